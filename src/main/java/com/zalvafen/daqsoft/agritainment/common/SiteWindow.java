/*
 * Shows a drop-down PopupWindow under an anchor view, as wide as the anchor, listing sites as
 * radio buttons and reporting the picked site's name and code through WindowCallBack. While it is
 * open, the activity window is dimmed to alpha 0.7. The dismiss listener restores alpha 1 and
 * calls windowDismiss. A selection calls windowCallBack, restores alpha and dismisses the popup,
 * so windowDismiss also follows every selection. callBack must not be null, because the dismiss
 * listener calls it without a check.
 */
package com.zalvafen.daqsoft.agritainment.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.entity.SiteEntity;
import com.zalvafen.daqsoft.agritainment.view.taskview.LogUtils;

import java.util.List;

/**
 * 自定义站点列表
 */
public class SiteWindow {

    /**
     * Static scratch values overwritten for each list item while buttons are built. Every call
     * shares them, and afterwards they hold the last site's values.
     */
    static String name = "";
    static String key = "";

    public static void setSiteWindow(final Activity context, final View viewLine, final List<SiteEntity> siteList, String selectTag, final WindowCallBack callBack) {
        setWindowAlpha(context, 0.7f);
        final LayoutInflater inflater = LayoutInflater.from(context);
        LogUtils.e(viewLine.getWidth() + "----");
        View contentView = inflater.inflate(R.layout.activity_site_window, null, false);
        // Width is read from the anchor now; if the anchor has not been laid out yet it is 0. The
        // true flag makes the popup focusable, which together with outside touch lets a tap
        // outside dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView, viewLine.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set because older Android versions only handle outside touches
        // on a PopupWindow that has one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(context, 1f);
                callBack.windowDismiss();
            }

        });
        final RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.rg_filter_window);

        // If the list or the group is null, no buttons or listener are added and an empty popup is
        // still shown below.
        if (Utils.isnotNull(siteList) && Utils.isnotNull(radioGroup)) {
            radioGroup.removeAllViews();
            for (int i = 0, size = siteList.size(); i < size; i++) {
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.item_filter, null);
                SiteEntity siteEntity = siteList.get(i);
                name = siteEntity.getName();
                key = siteEntity.getSiteCode();
                // A site with a null name gets no text and no tag. It can then never be
                // preselected, and choosing it reports an empty name and the id string "null",
                // since a null tag plus "" gives "null".
                if (Utils.isnotNull(name)) {
                    radioButton.setText(name);
                    radioButton.setTag(key);
                }
                radioButton.setGravity(Gravity.LEFT);
                // tag与选中值一致则设置默认选中
                radioButton.setChecked(radioButton.getTag() != null && radioButton.getTag().toString().equals(selectTag) ? true : false);
                // Ids are the list indexes 0 to size-1. onCheckedChanged uses them to find the
                // clicked button in the group.
                radioButton.setId(i);
                radioGroup.addView(radioButton, lp);

            }

            // Attached only after all buttons are added, so building the list never triggers a
            // selection.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // 通过选中的id找到对应的button
                    RadioButton radiobuttonID = (RadioButton) group
                            .findViewById(checkedId);
                    // With a null callBack the selection is ignored and the popup stays open.
                    if (Utils.isnotNull(callBack)) {
                        callBack.windowCallBack(radiobuttonID.getText().toString().trim(), radiobuttonID.getTag() + "");
                        setWindowAlpha(context, 1f);
                        popupWindow.dismiss();
                    }
                }
            });
        }
        // Shown only after the contents and listeners are in place, anchored at the lower-left
        // corner of viewLine.
        popupWindow.showAsDropDown(viewLine);
    }


    /**
     * 设置窗口透明度
     */
    public static void setWindowAlpha(Activity context, float bgAlpha) {
        // bgAlpha applies to the whole activity window. 0.7 dims it while the popup is open and 1
        // restores it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }


    //=================setWindow回调============================================
    public interface WindowCallBack {
        /**
         * 站点点击回调
         *
         * @param name 站点名字
         * @param id   站点id
         */
        void windowCallBack(String name, String id);

        /**
         * 窗口消失回调
         */
        void windowDismiss();
    }
}
