/*
 * Lists one shop's cards of a single type, taken from the intent extras "type", "shopid" and
 * "shopName". onCreate sets the title and list adapter, then getCards posts to the shop-cards
 * endpoint; when the reply code is "0", the datas array is parsed with Gson into the datas list
 * that the adapter reads. Tapping a row opens the claim-record screen with that card and the same
 * type.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.entity.MyUploadCardEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家的卡券：type "hong" 为抵用券，"ka" 为打折卡；点一张查看领取记录。
 */
@ContentView(R.layout.activity_manegercard)
public class Activity_ManegerCard extends BaseActivity {
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.layout_nodata)
    private TextView layout_nodata;
    private final ArrayList<MyUploadCardEntity> datas = new ArrayList<>();
    private CommonAdapter adapter;
    private String type = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply a "type" extra, since type.equals is called on it on the next
        // line and in every row.
        type = getIntent().getStringExtra("type");
        // Any type other than "hong" is titled as a discount card, e.g. shop "A" with type "ka"
        // gives "A的打折卡".
        setTitle(getIntent().getStringExtra("shopName") + (type.equals("hong") ? "的抵用券" : "的打折卡"));
        adapter = new CommonAdapter<MyUploadCardEntity>(this, android.R.layout.simple_list_item_2, datas) {
            @Override
            public void convert(ViewHolder holder, MyUploadCardEntity card, int position) {
                holder.setText(android.R.id.text1, card.getName());
                // For "hong", money "20" and num "5" show "20元  共5张"; for other types money1 is
                // shown with 折 instead.
                holder.setText(android.R.id.text2, (type.equals("hong") ? card.getMoney() + "元" : card.getMoney1() + "折") + "  共" + card.getNum() + "张");
            }
        };
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Activity_ManegerCard.this, Activity_cardreceive.class);
                // The card object itself is passed as an extra, which works because
                // MyUploadCardEntity is Serializable.
                intent.putExtra("data", datas.get(position));
                intent.putExtra("type", type);
                goToOtherClass(intent);
            }
        });
        // Loads only after the adapter is attached, so notifyDataSetChanged has a list to refresh.
        getCards();
    }

    public void getCards() {
        showDialog();
        HttpResponse.getShopCards(getIntent().getStringExtra("shopid"), type, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false ignores any cached copy, so only the live reply fills the list.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getString("code").equals("0")) {
                    // Clears only on a "0" reply, so a failed reload leaves the previous cards on
                    // screen.
                    datas.clear();
                    JSONArray array = jsonObject.getJSONArray("datas");
                    Gson gson = new Gson();
                    for (int i = 0; i < array.size(); i++) {
                        // Each element is turned back into JSON text and parsed by Gson; fields
                        // missing from an element keep their "" defaults.
                        datas.add(gson.fromJson(array.get(i).toString(), MyUploadCardEntity.class));
                    }
                    adapter.notifyDataSetChanged();
                    // The empty-state text shows only when the parsed list has no cards.
                    layout_nodata.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    SVProgressHUD.showErrorWithStatus(Activity_ManegerCard.this, jsonObject.getString("message"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SVProgressHUD.showErrorWithStatus(Activity_ManegerCard.this, "网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the progress dialog opened in getCards
                // closes whatever the outcome.
                dismissDialog();
            }
        });
    }
}
