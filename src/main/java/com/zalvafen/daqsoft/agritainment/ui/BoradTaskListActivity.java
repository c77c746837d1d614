/*
 * Shows a paged, searchable list of customers for one report type, and opens a report-making
 * screen for a new customer or for an existing row. onCreate, onResume, the search key, the
 * no-data layout and the pull-down widget all reset or advance page and then call
 * getMycustoMBorad. Its response fills the shared datas list that the adapter reads, switches
 * between the list and the no-data layout, and decides whether the total footer or the load-more
 * footer shows. Making a report first needs a template, which comes from TemplateDB or, when that
 * is empty, from getTemplateList, and is offered in a TemplatePopupWindow. The popup's choice
 * comes back to onTemplatePopupWindowClick, which uses isnew and clickData, set earlier, to pick
 * the target screen and its bundle.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.MultiItemCommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.BitmapHelper;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.ShareCommon;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.TemplateDB;
import com.zalvafen.daqsoft.agritainment.entity.Borad1Entity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.gonglue.Activity_GongLue;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.Activity_MakeBoradService;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.MakeBoradActivity;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.MakeBoradTJActivity;
import com.zalvafen.daqsoft.agritainment.view.CenterDrawableEdittext;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;
import com.zalvafen.daqsoft.agritainment.view.TemplatePopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 报单客户列表
 */
@ContentView(R.layout.activity_boradlist)
public class BoradTaskListActivity extends BaseActivity implements PullDownView.OnPullDownListener, View.OnKeyListener, TemplatePopupWindow.OnTemplatePopupWindowClick, ResourceAdapter.OnMakeBoradClick {
    /**
     * 客户列表
     */
    private ListView mListview;
    /**
     * Built over datas in initView, so every change to datas has to be followed by
     * notifyDataSetChanged.
     */
    private MultiItemCommonAdapter adapter;
    /**
     * 客户数据集合
     */
    private List<MainHotCustomEntity> datas = new ArrayList<>();
    /**
     * Templates offered in the popup; replaced by the TemplateDB result or refilled by
     * getTemplateList before the popup is shown.
     */
    private List<MainHotTemplateEntity> datas_template = new ArrayList<>();
    /**
     * 下滑控件
     */
    @ViewInject(R.id.lv_images)
    private PullDownView pullDownView;
    /**
     * 查看第几页
     */
    private int page = 0;
    /**
     * 搜索关键字
     */
    @ViewInject(R.id.include_resource_et_search)
    private CenterDrawableEdittext editText;
    /**
     * Read from editText on every key event and sent with every list request, so later pages keep
     * the current filter.
     */
    private String key = "";
    /**
     * Total-count footer, inflated in onCreate after initView and used only inside the list
     * response callback.
     */
    private TextView foot_total;
    private LinearLayout footview;
    /**
     * Taken from the "state" intent extra (default 0) and sent as a string with each list request.
     */
    private int state = 0;
    /**
     * Passed to runOnMyUIThread so that list responses are applied on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * 创建新客户
     */
    @ViewInject(R.id.button_create_new_customer)
    private Button button_create_new_customer;
    @ViewInject(R.id.layout_nodata)
    private LinearLayout layout_nodata;
    private String titleName = "";
    /**
     * Compared with "service" and "hotel" to choose the template list and target screen, and sent
     * with the list request.
     */
    private String type = "";
    /**
     * Extra keys a caller uses to pass the title and the report type to this screen.
     */
    public static String PARAMS_TITLENAME = "titleName";
    public static String PARAMS_TYPE = "type";

    /**
     * Anchor the template popup is shown against; myview is made visible while the popup is open
     * and hidden again on dismiss.
     */
    @ViewInject(R.id.layout)
    private RelativeLayout layout;
    @ViewInject(R.id.myview)
    private View myview;
    private TemplatePopupWindow mPopupWindow;
    /**
     * True when the popup was opened from the create button, false when it came from a row;
     * onTemplatePopupWindowClick branches on it.
     */
    private boolean isnew = false;
    /**
     * Set true at the end of onCreate and false in onPause.
     */
    private boolean once = false;

    /**
     * Row picked in onMakeBoradClick; its id and name are sent when an existing report is
     * continued.
     */
    private MainHotCustomEntity clickData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleName = getIntent().getStringExtra(PARAMS_TITLENAME);
        type = getIntent().getStringExtra(PARAMS_TYPE);
        setTitle(titleName);
        image_other.setVisibility(View.GONE);
        text_other.setVisibility(View.VISIBLE);
        state = getIntent().getIntExtra("state", 0);
        Constant.CURRENTRTEMPLATEID = "";
        // Pages start at 1, and page 1 means the response replaces the list instead of appending
        // to it.
        page = 1;

        // initView has to run first, because it fetches the list view and registers this as the
        // pull-down listener that autoRefresh relies on.
        initView();

        pullDownView.autoRefresh();
        getMycustoMBorad();
        editText.setFoucusedView(text_back);
        footview = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_alldata_foot, null);
        foot_total = (TextView) footview.findViewById(R.id.textview_total);
        button_create_new_customer.setOnClickListener(createNewCustomer);
        // Tapping the empty-state layout retries from page 1 and brings the list back.
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                setListView();
                pullDownView.autoRefresh();
                getMycustoMBorad();
            }
        });

        // The spare title-bar text becomes the tutorial entry, which opens Activity_GongLue.
        text_other.setText("教程");
        text_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToOtherClass(Activity_GongLue.class);

            }
        });
        once = true;
    }

    /**
     * Every type falls back to getTemplateList only when the local table gives nothing. For the
     * service type the free entry (id "5", price "0") is appended before the popup shows;
     * getTemplateList appends it itself.
     */
    private View.OnClickListener createNewCustomer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isnew = true;
            if (type.equals("service")) {
                TemplateDB db = new TemplateDB(getApplicationContext());
                datas_template = db.searchAllTemplate();
                if (!Utils.isnotNull(datas_template) || datas_template.size() == 0) {
                    getTemplateList();
                } else {
                    MainHotTemplateEntity entity = new MainHotTemplateEntity();
                    entity.setId("5");
                    entity.setPrice("0");
                    entity.setTitle("免费套餐");
                    datas_template.add(entity);
                    showTemplatePop();

                }
            } else {
                TemplateDB db = new TemplateDB(getApplicationContext());
                datas_template = db.searchAllTemplate();
                if (!Utils.isnotNull(datas_template) || datas_template.size() == 0) {
                    getTemplateList();
                } else {
                    showTemplatePop();
                }
            }
        }
    };


    /**
     * setNoDataView and setListView are exact opposites, so exactly one of the pull-down list and
     * the no-data layout is visible.
     */
    public void setNoDataView() {
        pullDownView.setVisibility(View.GONE);
        layout_nodata.setVisibility(View.VISIBLE);
    }

    public void setListView() {
        // Any exception from the visibility changes is only printed.
        try {

            pullDownView.setVisibility(View.VISIBLE);
            layout_nodata.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化布局文件
     */
    public void initView() {


        mListview = pullDownView.getListView();
        // Passing this as the row callback makes each row's make-report action call
        // onMakeBoradClick.
        adapter = ResourceAdapter.getTaskListNewAdapter(this, 0, datas, this);
        mListview.setAdapter(adapter);
        pullDownView.setOnPullDownListener(this);
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setShowHeader();
        pullDownView.setHideFooter();

        editText.setOnKeyListener(this);
    }


    /**
     * key is refreshed on every key event, but only an Enter key-down reloads. Both branches do
     * the same thing, so an empty key reloads the unfiltered list from page 1. Returning true
     * consumes Enter, and every other key passes through to the edit text.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        key = editText.getText().toString().trim();
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (Utils.isnotNull(key)) {
                setListView();
                page = 1;
                pullDownView.autoRefresh();
                getMycustoMBorad();
            } else {
                setListView();
                pullDownView.autoRefresh();
                page = 1;
                getMycustoMBorad();
            }
            disMissKeyBorad();
            return true;
        }
        return false;
    }


    /**
     * 获取客户列表
     */
    public void getMycustoMBorad() {
        // page and state are sent as decimal strings, for example page 3 becomes "3".
        HttpResponse.getMyTaskForApp(key, page + "", state + "", type, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                LogUtil.e("");
                // Returning false from the xUtils cache callback means a cached value is not used,
                // so only the network result reaches onSuccess.
                return false;
            }

            @Override
            public void onSuccess(final String s) {
                // Parsing and view updates are posted through the handler because they touch views
                // and the adapter's list.
                runOnMyUIThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A first page clears old rows and drops the footer, and later pages
                            // append to what is already held.
                            if (page == 1) {
                                datas.clear();
                                mListview.removeFooterView(footview);
                            }
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            Gson gson = new Gson();
                            // Each element of the "datas" array is turned back into text and
                            // mapped by Gson onto MainHotCustomEntity.
                            JSONArray jsonArray_custom = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < jsonArray_custom.size(); i++) {
                                MainHotCustomEntity entity = gson.fromJson(jsonArray_custom.get(i).toString(), MainHotCustomEntity.class);
                                datas.add(entity);
                            }
                            if (datas.size() == 0) {
                                setNoDataView();
                            } else {
                                setListView();
                            }
                            adapter.notifyDataSetChanged();
                            // "total" in the page object is parsed to an int and compared with the
                            // rows held. For example, with total "25" and 25 rows, load-more is
                            // hidden and the footer shows "25". The footer is removed before it is
                            // added so that it never appears twice.
                            if (datas.size() == Integer.valueOf(jsonObject.getJSONObject("page").getString("total"))) {
                                pullDownView.setHideFooter();
                                mListview.removeFooterView(footview);
                                mListview.addFooterView(footview);
                                foot_total.setText(datas.size() + "");
                            } else if (datas.get(0).isnull()) {
                                pullDownView.setHideFooter();
                                mListview.removeFooterView(footview);
                            } else {
                                pullDownView.setShowFooter();
                            }
                            // A first page ends the header refresh, and any later page ends the
                            // load-more state.
                            if (page == 1) {
                                pullDownView.RefreshComplete();
                            } else {
                                pullDownView.notifyDidMore();
                            }
                        } catch (Exception e) {
                            // A parse failure still updates the empty or list view and ends the
                            // spinner, so the pull widget is not left waiting.
                            if (datas.size() == 0) {
                                setNoDataView();
                            } else {
                                setListView();
                            }
                            adapter.notifyDataSetChanged();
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
            public void onError(Throwable throwable, boolean b) {
                // On a network error only the spinner stops, and datas keeps its previous rows. A
                // failed load-more steps page back, so the next one asks for the same page again.
                if (page == 1) {
                    pullDownView.RefreshComplete();
                } else {
                    page--;
                    pullDownView.notifyDidMore();
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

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

    /**
     * page is advanced before the request, so the response appends the next page.
     */
    @Override
    public void onMore() {
        page++;
        getMycustoMBorad();
    }

    /**
     * Records the row and clears isnew, so the template chosen next continues this customer's
     * report rather than starting a new one.
     */
    @Override
    public void onMakeBoradClick(MainHotCustomEntity data) {
        clickData = data;
        isnew = false;
        if (type.equals("service")) {
            TemplateDB db = new TemplateDB(getApplicationContext());
            datas_template = db.searchAllTemplate();
            if (!Utils.isnotNull(datas_template) || datas_template.size() == 0) {
                getTemplateList();
            } else {
                MainHotTemplateEntity entity = new MainHotTemplateEntity();
                entity.setId("5");
                entity.setPrice("0");
                entity.setTitle("免费套餐");
                datas_template.add(entity);
                showTemplatePop();
            }
        } else {
            TemplateDB db = new TemplateDB(getApplicationContext());
            datas_template = db.searchAllTemplate();
            if (!Utils.isnotNull(datas_template) || datas_template.size() == 0) {
                getTemplateList();
            } else {
                showTemplatePop();
            }
        }
    }

    /**
     * Loads the existing report for customer id and opens MakeBoradActivity with it, together with
     * the customer name, the chosen template id as "mid", the type and the caller's "state_name"
     * extra. It then stores "-1" under "myborad" and closes the popup.
     */
    public void getNotBeginBorad(final String id, final String name, final String mid) {
        showDialog();
        HttpResponse.getNotBeginBorad(id, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSONObject.parseObject(s);
                JSONObject.parseObject(jsonObject.getJSONObject("data").getString("modelinfo"));
                Gson gson = new Gson();
                Borad1Entity entity = gson.fromJson(jsonObject.getJSONObject("data").toString(), Borad1Entity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("isnew", "no");
                bundle.putString("id", id);
                bundle.putSerializable("borad1", entity);
                bundle.putString("mid", mid);
                bundle.putString("myType", type);
                bundle.putInt("state_name", getIntent().getIntExtra("state_name", 0));

                SpFile.putString("myborad", "-1");
                goToOtherClass(MakeBoradActivity.class, bundle);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs on success, error and cancel alike, so the dialog opened by showDialog is
                // always closed.
                dismissDialog();
            }
        });
    }

    /**
     * Same flow as getNotBeginBorad, but it skips the modelinfo parse and opens
     * Activity_MakeBoradService.
     */
    public void getNotBeginBoradService(final String id, final String name, final String mid) {
        showDialog();
        HttpResponse.getNotBeginBorad(id, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSONObject.parseObject(s);
                Gson gson = new Gson();
                Borad1Entity entity = gson.fromJson(jsonObject.getJSONObject("data").toString(), Borad1Entity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("isnew", "no");
                bundle.putString("id", id);
                bundle.putSerializable("borad1", entity);
                bundle.putString("mid", mid);
                bundle.putString("myType", type);
                bundle.putInt("state_name", getIntent().getIntExtra("state_name", 0));
                SpFile.putString("myborad", "-1");
                goToOtherClass(Activity_MakeBoradService.class, bundle);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Closes the progress dialog whatever the outcome of the request.
                dismissDialog();
            }
        });
    }

    /**
     * Fetches the template list with the arguments "" and "1", refills datas_template in place,
     * stores it in TemplateDB, adds the free entry for the service type and then shows the popup. On error or a parse
     * failure no popup appears, and only the dialog closes.
     */
    public void getTemplateList() {
        showDialog();
        HttpResponse.getHotBoradList("", "1", new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(String s) {
                try {
                    datas_template.clear();
                    JSONObject jsonObject = JSONObject.parseObject(s);
                    Gson gson = new Gson();
                    JSONArray jsonArray = jsonObject.getJSONArray("datas");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        MainHotTemplateEntity entity = gson.fromJson(jsonArray.get(i).toString(), MainHotTemplateEntity.class);
                        datas_template.add(entity);
                    }
                    new TemplateDB(getApplicationContext()).saveAllTemplate(datas_template);
                    if (type.equals("service")) {
                        MainHotTemplateEntity entity = new MainHotTemplateEntity();
                        entity.setId("5");
                        entity.setPrice("0");
                        entity.setTitle("免费套餐");
                        datas_template.add(entity);
                    }
                    showTemplatePop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Closes the progress dialog whether or not the template list arrived.
                dismissDialog();
            }
        });
    }

    /**
     * New reports open Activity_MakeBoradService for the service type, MakeBoradTJActivity for the
     * hotel type when the stored userCode equals "520000", and MakeBoradActivity otherwise, each
     * with "mid" set to the chosen template id. An existing row instead loads its report first
     * through one of the getNotBeginBorad variants. isclick is not read.
     */
    @Override
    public void onTemplatePopupWindowClick(boolean isclick, MainHotTemplateEntity data) {
        if (isnew) {
            if (type.equals("service")) {
                Bundle bundle_service = new Bundle();
                bundle_service.putString("isnew", "yes");
                bundle_service.putString("mid", data.getId());
                bundle_service.putString("myType", type);
                SpFile.putString("myborad", "-1");
                goToOtherClass(Activity_MakeBoradService.class, bundle_service);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            } else if (type.equals("hotel") && SpFile.getString("userCode").equals("520000")) {
                Bundle bundle = new Bundle();
                bundle.putString("isnew", "yes");
                bundle.putString("mid", data.getId());
                bundle.putString("myType", type);
                bundle.putInt("state_name", getIntent().getIntExtra("state_name", 0));
                SpFile.putString("myborad", "-1");
                goToOtherClass(MakeBoradTJActivity.class, bundle);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("isnew", "yes");
                bundle.putString("mid", data.getId());
                bundle.putString("myType", type);
                bundle.putInt("state_name", getIntent().getIntExtra("state_name", 0));
                SpFile.putString("myborad", "-1");
                goToOtherClass(MakeBoradActivity.class, bundle);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }

        } else {
            if (type.equals("service")) {
                getNotBeginBoradService(clickData.getId(), clickData.getName(), data.getId());

            } else {
                getNotBeginBorad(clickData.getId(), clickData.getName(), data.getId());

            }
        }
    }

    /**
     * Reuses one popup: later calls push the current template list and refresh it, and only the
     * first call creates it and registers the dismiss listener that hides myview.
     */
    public void showTemplatePop() {
        if (mPopupWindow != null) {
            mPopupWindow.setDatas(datas_template);
            mPopupWindow.updatePop();

        } else {

            mPopupWindow = new TemplatePopupWindow(this, datas_template, this);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    myview.setVisibility(View.GONE);

                }
            });
        }

        // Shown centred at the bottom of the layout, with myview made visible alongside it until
        // dismiss.
        mPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        myview.setVisibility(View.VISIBLE);

    }

    /**
     * Source image that both share listeners scale before sharing.
     */
    Bitmap bmp;

    /**
     * Scales bmp to 300 by 200 and shares data's name, address, logo and a link built from its id.
     * The two listeners differ only in the first int argument, 5 here and 4 below.
     */
    private View.OnClickListener firstListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bitmap bitmap = BitmapHelper.scaleImageTo(bmp, 300, 200);
            ShareCommon.onlyTextImage(BoradTaskListActivity.this, 5, data.getName(), data.getAddress(), Utils.createBoradUrl(data.getId()), data.getLogo(), bitmap);
        }
    };
    private View.OnClickListener secondListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bitmap bitmap = BitmapHelper.scaleImageTo(bmp, 300, 200);
            ShareCommon.onlyTextImage(BoradTaskListActivity.this, 4, data.getName(), data.getAddress(), Utils.createBoradUrl(data.getId()), data.getLogo(), bitmap);
        }
    };
    /**
     * Entity whose fields the share listeners read.
     */
    private MainHotCustomEntity data;

    /**
     * Reloads page 1 every time the screen returns to the front, so changes made in the report
     * screens appear in the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setListView();
        pullDownView.autoRefresh();
        page = 1;
        getMycustoMBorad();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared whenever the activity leaves the foreground.
        once = false;
    }
}
