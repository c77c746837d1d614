/*
 * Shows a paged, searchable list of custom entries fetched from the server, a dropdown of locally
 * stored templates, and an action sheet per entry that opens card-management screens. Every load
 * goes through getMycustoMBorad with the current key and page. onRefresh resets page to 1 and
 * onMore increments it, and the success handler clears the list only when page is 1, so later
 * pages are appended. The search box, the template dropdown and onCreate each reset page to 1
 * before fetching. The adapter callback onShowCustomManeger stores the tapped entry, so the
 * sheet's buttons can pass its id and name onward.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.actionsheet.ActionSheet;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.TemplateDB;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mycustomborad)
public class Activity_MyCustomBorad extends BaseActivity implements PullDownView.OnPullDownListener, View.OnKeyListener, ResourceAdapter.ManegerCustomShow, ActionSheet.ActionSheetListener {
    /**
     * Backing rows for the list adapter. The success handler clears and appends this list in place
     * and then calls notifyDataSetChanged.
     */
    private List<MainHotCustomEntity> datas = new ArrayList<MainHotCustomEntity>();
    private CommonAdapter adapter, adapter_region;
    @ViewInject(R.id.lv_images)
    private PullDownView pullDownView;
    private ListView mListview;
    /**
     * One-based page number sent with each request. A value of 1 marks a fresh load, which clears
     * the rows and ends a pull-to-refresh; any higher value marks a fetch-more.
     */
    private int page = 0;
    /**
     * Search text. onKey rereads it from the edit box on every key event, so it is current before
     * Enter triggers a load.
     */
    private String key = "";
    @ViewInject(R.id.include_resource_et_search)
    private EditText editText;
    @ViewInject(R.id.layout)
    private RelativeLayout layout;
    @ViewInject(R.id.myview)
    private View myview;
    /**
     * Read from the "state" intent extra, defaulting to 0.
     */
    private int state = 0;
    private String mid = "";
    /**
     * Passed to runOnMyUIThread so that response handling runs through it.
     */
    private Handler handler = new Handler();
    /**
     * Footer that shows the total count. The success handler attaches it only once every record
     * has been loaded.
     */
    private LinearLayout footview;
    private TextView foot_total;
    private LinearLayout layout_select_time;
    private TextView textview_hotel_time_in;
    public PopupWindow popupWindow;
    private View popView;
    private ListView listview;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("卡券管理");
        // Clears any template choice left over from earlier, before the first fetch runs.
        Constant.CURRENTRTEMPLATEID = "";
        state = getIntent().getIntExtra("state", 0);
        page = 1;
        initView();
        pullDownView.autoRefresh();
        getMycustoMBorad();
        // The footer is inflated here but attached only later, by the success handler.
        footview = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_alldata_foot, null);
        foot_total = (TextView) footview.findViewById(R.id.textview_total);
    }


    public void initView() {
        mListview = pullDownView.getListView();
        adapter = ResourceAdapter.getCustomPassAdapter(this, datas, this);
        mListview.setAdapter(adapter);
        pullDownView.setOnPullDownListener(this);
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setShowHeader();
        pullDownView.setHideFooter();
        editText.setOnKeyListener(this);


        layout_select_time = (LinearLayout) findViewById(R.id.layout_select_time);
        layout_select_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping while the popup is showing closes it. Otherwise, whether or not it
                // exists yet, the template list is rebuilt from the database and shown.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        // The list is reread on each opening. An entity priced "0" is inserted at
                        // position 0, which the item click labels as the free package.
                        TemplateDB db = new TemplateDB(getApplicationContext());
                        ArrayList<MainHotTemplateEntity> lists = db.searchAllTemplate();
                        MainHotTemplateEntity entity = new MainHotTemplateEntity();
                        entity.setPrice("0");
                        lists.add(0, entity);
                        showPopupWindow(lists);
                    }

                } else {
                    TemplateDB db = new TemplateDB(getApplicationContext());
                    ArrayList<MainHotTemplateEntity> lists = db.searchAllTemplate();
                    MainHotTemplateEntity entity = new MainHotTemplateEntity();
                    entity.setPrice("0");
                    lists.add(0, entity);
                    showPopupWindow(lists);
                }
            }
        });
        textview_hotel_time_in = (TextView) findViewById(R.id.textview_hotel_time_in);

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        key = editText.getText().toString().trim();
        // Only Enter on key-down reloads. Other keys return false so the edit box handles them
        // normally.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Both branches reset to page 1 and fetch, so an empty search also reloads the list.
            if (Utils.isnotNull(key)) {
                page = 1;
                pullDownView.autoRefresh();
                getMycustoMBorad();
            } else {
                pullDownView.autoRefresh();
                page = 1;
                getMycustoMBorad();
            }
            disMissKeyBorad();
            // Consuming Enter stops the edit box from handling it further.
            return true;
        }
        return false;
    }

    public void getMycustoMBorad() {
        HttpResponse.getMyTaskForAppProduct(key, page + "", "1", new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false tells xUtils not to use the cached result, so the network
                // request still runs.
                return false;
            }

            @Override
            public void onSuccess(final String result) {
                runOnMyUIThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A fresh load drops the old rows and detaches the total footer, so
                            // stale data never mixes with page one.
                            if (page == 1) {
                                datas.clear();
                                mListview.removeFooterView(footview);
                            }
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            if (Utils.isnotNull(jsonObject)) {
                                Gson gson = new Gson();
                                // Each element of "datas" is turned back into a JSON string and
                                // mapped by Gson into an entity, which is appended to the rows.
                                JSONArray jsonArray_custom = jsonObject.getJSONArray("datas");
                                for (int i = 0; i < jsonArray_custom.size(); i++) {
                                    MainHotCustomEntity entity = gson.fromJson(jsonArray_custom.get(i).toString(), MainHotCustomEntity.class);
                                    datas.add(entity);
                                }
                                if (datas.size() == 0) {
                                    SVProgressHUD.showInfoWithStatus(Activity_MyCustomBorad.this, "暂无数据");
                                }
                                adapter.notifyDataSetChanged();
                                // Compares the loaded count with page.shops.total. For example,
                                // with a total of 25, the first page of 20 keeps the loading
                                // footer shown; after a second page of 5 the counts match, so the
                                // loader is hidden and the footer reads 25. The remove before the
                                // add keeps the footer from being attached twice. A missing or
                                // non-numeric total throws, and the catch below handles it.
                                if (datas.size() == Integer.valueOf(jsonObject.getJSONObject("page").getJSONObject("shops").getString("total"))) {
                                    pullDownView.setHideFooter();
                                    mListview.removeFooterView(footview);
                                    mListview.addFooterView(footview);
                                    foot_total.setText(datas.size() + "");
                                } else {
                                    pullDownView.setShowFooter();
                                }
                                // Ends whichever gesture started this request: the refresh for
                                // page 1, the fetch-more otherwise.
                                if (page == 1) {
                                    pullDownView.RefreshComplete();
                                } else {
                                    pullDownView.notifyDidMore();
                                }
                            } else {
                                SVProgressHUD.showInfoWithStatus(Activity_MyCustomBorad.this, "数据解析错误");
                                if (page == 1) {
                                    pullDownView.RefreshComplete();
                                } else {
                                    pullDownView.notifyDidMore();
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or lookup failure ends the current gesture without a
                            // message. Rows already added stay in the list.
                            if (page == 1) {
                                pullDownView.RefreshComplete();
                            } else {
                                pullDownView.notifyDidMore();
                            }
                        }
                    }
                }, handler);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed fetch-more steps page back, so the next one asks for the same page.
                if (page == 1) {
                    pullDownView.RefreshComplete();
                } else {
                    page--;
                    pullDownView.notifyDidMore();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getMycustoMBorad();
    }

    @Override
    public void onMore() {
        // The page is advanced before the request; onError steps it back if the request fails.
        page++;
        getMycustoMBorad();
    }


    private void showPopupWindow(final ArrayList<MainHotTemplateEntity> datas) {
        // The popup and its list view are built once and reused. The adapter and click listener
        // are replaced on every call so they match the new template list.
        if (popView == null || popupWindow == null) {
            popView = getLayoutInflater().inflate(R.layout.popupwindow_region, null);
            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            listview = (ListView) popView.findViewById(R.id.listview);
        }
        //加上数据
        adapter_region = ResourceAdapter.getRegionAdapter(this, datas);

        listview.setAdapter(adapter_region);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // A price of "0" is shown as the free package; any other price is shown as
                // "<price>元套餐", so "99" becomes "99元套餐". The chosen id then goes into
                // Constant.CURRENTRTEMPLATEID and the list reloads from page 1.
                textview_hotel_time_in.setText(datas.get(position).getPrice().equals("0") ? "免费套餐" : datas.get(position).getPrice() + "元套餐");
                Constant.CURRENTRTEMPLATEID = datas.get(position).getId();
                pullDownView.autoRefresh();
                page = 1;
                getMycustoMBorad();
            }
        });


        //固定在layout_select_time的正下方
        popupWindow.showAsDropDown(layout_select_time);
    }


    /**
     * Entry last handed over by onShowCustomManeger. It stays an empty entity until a row asks for
     * the sheet.
     */
    private MainHotCustomEntity mainHotCustomEntity = new MainHotCustomEntity();

    public void setCardManegerShow() {
        // Applied before the sheet is built so that the sheet takes this style.
        setTheme(R.style.ActionSheetStyleiOS7);
        // The price must parse as an integer, or Integer.valueOf throws. Both branches build the
        // same two-button sheet.
        if (Integer.valueOf(mainHotCustomEntity.getPrice()) == 99) {
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("抵用券管理", "打折卡管理")
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        } else {
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("抵用券管理", "打折卡管理")
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        }

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The index counts only the non-cancel buttons: 0 opens Activity_ManegerCard with type
        // "hong" and 1 opens it with type "ka". Both pass the stored entry's id and name.
        switch (index) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putString("type", "hong");
                bundle.putString("shopid", mainHotCustomEntity.getId());
                bundle.putString("shopName", mainHotCustomEntity.getName());
                goToOtherClass(Activity_ManegerCard.class, bundle);
                break;
            case 1:
                Bundle bundle_ka = new Bundle();
                bundle_ka.putString("type", "ka");
                bundle_ka.putString("shopid", mainHotCustomEntity.getId());
                bundle_ka.putString("shopName", mainHotCustomEntity.getName());
                goToOtherClass(Activity_ManegerCard.class, bundle_ka);
                break;
            case 2:
                Bundle bundle_tuan = new Bundle();
                bundle_tuan.putString("type", "tuan");
                bundle_tuan.putString("shopid", mainHotCustomEntity.getId());
                bundle_tuan.putString("shopName", mainHotCustomEntity.getName());
                goToOtherClass(Activity_Menagertuan.class, bundle_tuan);
                break;
        }
    }


    @Override
    public void onShowCustomManeger(MainHotCustomEntity data) {
        // The entry is stored first, so the sheet's button handler reads this row.
        mainHotCustomEntity = data;
        setCardManegerShow();
    }


}
