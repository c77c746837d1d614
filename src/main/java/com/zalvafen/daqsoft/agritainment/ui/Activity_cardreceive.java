/*
 * Shows the receipt records for one card or coupon passed in through the intent, under a header
 * with its value, its issued count and the number of records loaded. Records come from the server
 * page by page: page is set to 1 for a refresh and incremented for load-more, and the response
 * handler clears the list only for page 1 before appending. After each response the pull-down
 * view's refresh or load-more state is ended, and an empty or failed result swaps the list for a
 * no-data view whose tap starts again from page 1.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.entity.CradReceiveEntity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.entity.MyUploadCardEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_cardreceive)
public class Activity_cardreceive extends BaseActivity implements PullDownView.OnPullDownListener {
    @ViewInject(R.id.pulldownview)
    private PullDownView pullDownView;
    private ListView mListview;
    private CommonAdapter adapter;
    /**
     * Rows shared with the adapter; cleared only when a page-1 response is handled.
     */
    private List<CradReceiveEntity> datas = new ArrayList<>();
    /**
     * Page last requested, counted from 1; onRefresh resets it, onMore advances it and a failed
     * load-more steps it back.
     */
    private int page=0;
    private String key="";
    @ViewInject(R.id.layout_nodata)
    private LinearLayout layout_nodata;
    private Handler handler = new Handler();
    private MainHotCustomEntity mainHotCustomEntity = new MainHotCustomEntity();
    private String shopName="";
    @ViewInject(R.id.tv_money_name)
    private TextView tv_money_name;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_num_all)
    private TextView tv_num_all;
    @ViewInject(R.id.tv_num_already)
    private TextView tv_num_already;
    private String type="";
    private MyUploadCardEntity data=new MyUploadCardEntity();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("领取记录");
        data = (MyUploadCardEntity) getIntent().getSerializableExtra("data");
        type = getIntent().getStringExtra("type");
        // "hong" labels the value as a cash voucher and "ka" as a discount card; any other type
        // leaves the layout's label.
        if (type.equals("hong")) {
            tv_money_name.setText("元现金抵用券");
        } else if(type.equals("ka")){
            tv_money_name.setText("折打折卡券");
        }
        // Shows money unless it is "0" or "0.0", in which case money1 is shown; for example money
        // "0.0" and money1 "8.5" display 8.5.
        tv_money.setText((data.getMoney().equals("0")||data.getMoney().equals("0.0"))?(data.getMoney1()+""):(data.getMoney()+""));
        tv_num_already.setText("");
        // The issued total comes from the entity; the received count is filled in once rows load.
        tv_num_all.setText(data.getNum());
        page = 1;
        initView();
        pullDownView.autoRefresh();
        getMycustoMBorad();
    }
    public void initView(){
        mListview=pullDownView.getListView();
        adapter= ResourceAdapter.getCardReceiveList(this,datas);
        mListview.setAdapter(adapter);
        pullDownView.setOnPullDownListener(Activity_cardreceive.this);
        pullDownView.enableAutoFetchMore(true,2);
        pullDownView.setShowHeader();
        pullDownView.setHideFooter();
        // Tapping the no-data view brings the list back and reloads from page 1.
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page=1;
                setListView();
                pullDownView.autoRefresh();
                getMycustoMBorad();
            }
        });
    }

    public void getMycustoMBorad(){
        // Requests one page of records for this card's id; page is read both when sending and
        // again when the response is handled.
        HttpResponse.getCardReceiveList(data.getId(),page, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(final String result) {
                LogUtil.e(result);
                // Handling is passed to runOnMyUIThread with handler because it updates the
                // adapter and views.
                runOnMyUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(page==1){
                            datas.clear();
                        }
                        JSONObject jsonObject=JSONObject.parseObject(result);
                        if(jsonObject.getIntValue("code")==0){
                            Gson gson=new Gson();
                            JSONArray jsonArray_custom=jsonObject.getJSONArray("datas");

                            for(int i=0;i<jsonArray_custom.size();i++){
                                CradReceiveEntity entity=gson.fromJson(jsonArray_custom.get(i).toString(),CradReceiveEntity.class);
                                // Marks the first row of each returned page as selected.
                                if(i==0){
                                    entity.setSelect(true);
                                }
                                datas.add(entity);
                            }
                            if (datas.size() == 0) {
                                SVProgressHUD.showInfoWithStatus(Activity_cardreceive.this, "暂无数据");
                                setNoDataView();
                                pullDownView.RefreshComplete();
                            } else {
                                setListView();
                                // The footer stays while fewer rows are loaded than the server's
                                // page.total; with a total of 25 and 20 loaded it is shown, and at
                                // 25 it is hidden.
                                if (datas.size() == Integer.valueOf(jsonObject.getJSONObject("page").getString("total"))) {
                                    pullDownView.setHideFooter();
                                } else {
                                    pullDownView.setShowFooter();
                                }
                                if (page == 1) {
                                    pullDownView.RefreshComplete();
                                } else {
                                    pullDownView.notifyDidMore();
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // Shows how many rows are loaded so far, not the server total.
                            tv_num_already.setText(datas.size()+"");
                        }else{
                            // A non-zero code shows the server's message and the no-data view,
                            // even when earlier pages were already on screen.
                            SVProgressHUD.showInfoWithStatus(Activity_cardreceive.this,jsonObject.getString("message"));
                            setNoDataView();
                            if (page == 1) {
                                pullDownView.RefreshComplete();
                            } else {
                                pullDownView.notifyDidMore();
                            }
                        }
                    }
                },handler);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error, the refresh or load-more indicator is still ended so the list does not
                // stay stuck spinning. A failed load-more steps page back, so the next one asks for
                // the same page again.
                if (page == 1) {
                    pullDownView.RefreshComplete();
                } else {
                    page--;
                    pullDownView.notifyDidMore();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onRefresh() {
        page=1;
        getMycustoMBorad();
    }

    @Override
    public void onMore() {
        page++;
        getMycustoMBorad();
    }
    public void setNoDataView(){
        pullDownView.setVisibility(View.GONE);
        layout_nodata.setVisibility(View.VISIBLE);
    }
    public void setListView(){
        try {
            pullDownView.setVisibility(View.VISIBLE);
            layout_nodata.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
