/*
 * Shows a list of templates in a full-width white popup and hands the tapped template to a
 * callback. Each row's label is built from the held template list into titles, and titles backs
 * the adapter. The constructor builds the labels once. After setDatas, the caller must call
 * updatePop before the rows follow the new list.
 */
package com.zalvafen.daqsoft.agritainment.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐选择弹窗：列出套餐，选中后回调。
 */
public class TemplatePopupWindow extends PopupWindow {

    public interface OnTemplatePopupWindowClick {
        /**
         * isclick is true from every call made here; data is the template at the tapped row.
         */
        void onTemplatePopupWindowClick(boolean isclick, MainHotTemplateEntity data);
    }

    private List<MainHotTemplateEntity> datas;
    private final List<String> titles = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public TemplatePopupWindow(Activity context, List<MainHotTemplateEntity> datas, final OnTemplatePopupWindowClick click) {
        super(context);
        this.datas = datas;
        ListView listView = new ListView(context);
        listView.setId(R.id.listview);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the current datas directly, so titles and datas must
                // stay in the same order and length.
                click.onTemplatePopupWindowClick(true, TemplatePopupWindow.this.datas.get(position));
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background set, so a touch outside the popup or
        // the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        updatePop();
    }

    public void setDatas(List<MainHotTemplateEntity> datas) {
        this.datas = datas;
    }

    public void updatePop() {
        titles.clear();
        for (MainHotTemplateEntity entity : datas) {
            // A price of exactly "0" reads 免费 and any other price gets 元: title 采摘 with price 30
            // gives 采摘（30元）.
            titles.add(entity.getTitle() + "（" + (entity.getPrice().equals("0") ? "免费" : entity.getPrice() + "元") + "）");
        }
        adapter.notifyDataSetChanged();
    }
}
