/*
 * Lets a user send corrections for a merchant entry given by the "pid" extra: name, address,
 * phone, free text and a code chosen in a region picker of up to three columns. Region data is the
 * "region" string in SpFile, and dealJson parses it on a background thread into three parallel
 * option lists. When that string is missing or unusable, getRegionCode2 fetches it, stores it and
 * runs dealJson again. Tapping the type field opens initOptionPicker over those lists, and the
 * choice sets did and the label. Tapping upload runs setUpload, which checks the phone and posts
 * every field through HttpResponse.uploadErrorCustom.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.database.CustomTypeDB;
import com.zalvafen.daqsoft.agritainment.entity.CustomTypeEntity;
import com.zalvafen.daqsoft.agritainment.entity.Region2Entity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_changebasemsg)
public class Activity_ChangeBaseMsg extends BaseActivity implements PopupWindow.OnDismissListener {
    @ViewInject(R.id.fragment_main0_tv_customgps)
    private EditText fragment_main0_tv_customgps;

    @ViewInject(R.id.fragment_main0_tv_customtype)
    private TextView fragment_main0_tv_customtype;

    @ViewInject(R.id.fragment_main0_tv_customname)
    private EditText fragment_main0_tv_customname;

    @ViewInject(R.id.fragment_main0_tv_customphone)
    private EditText fragment_main0_tv_customphone;

    @ViewInject(R.id.fragment_main0_tv_custommsg )
    private EditText fragment_main0_tv_custommsg;

    @ViewInject(R.id.upload)
    private TextView upload;

    @ViewInject(R.id.myview)
    private View myView;
    /**
     * Code sent as the first upload field. It is first set by the type-name match in onCreate, and
     * the region picker overwrites it with the chosen region code.
     */
    private String did="";
    /**
     * Merchant key from the launching intent, passed unchanged with each upload.
     */
    private String pid="";
    /**
     * Form values kept across taps. setUpload replaces name, address and telphone only when their
     * field passes Utils.isnotNull, so after a field is cleared its earlier value is still sent.
     */
    private String name = "";
    private String address = "";
    private String telphone = "";
    private String info = "";
    private String type = "";
    private Handler handler = new Handler();
    private OptionsPickerView pvOptions;
    /**
     * Parallel picker columns: options2Items[i] holds the second-level entries under
     * options1Items[i], and options3Items[i][j] the third-level entries under options2Items[i][j].
     * dealJson fills them in step and initOptionPicker reads them.
     */
    private ArrayList<Region2Entity> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<Region2Entity>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Region2Entity>>> options3Items = new ArrayList<>();
    /**
     * Set true only after dealJson parses the data successfully.
     */
    private boolean isLoad = false;
    /**
     * Deepest level dealJson found, from 0 to 3; below 3 the third column is dropped.
     */
    private int level = 0;//要纠正的地区的等级
    private ArrayList<CustomTypeEntity> list_type;
    CustomTypeDB db;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("商家纠错");
        pid = getIntent().getStringExtra("pid");
        db = new CustomTypeDB(this);
        list_type = db.selectCustomType();
        // type still holds its initial value here, so did takes the id of a stored type whose name
        // equals it; with several matches the last one wins.
        for(int ii = 0; ii<list_type.size(); ii++){
            if (list_type.get(ii).getName().equals(type)){
                did = list_type.get(ii).getId()+"";
            }
        }
        fragment_main0_tv_customtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on every tap, so it shows the lists as they stand at that
                // moment.
                initOptionPicker();
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpload();
            }
        });
        if (!isLoad) {
            // Region parsing runs off the UI thread. It fills the same option lists that
            // initOptionPicker reads; both hold this activity's lock, so the picker never opens on
            // half-filled lists.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dealJson();
                }
            }).start();
        }
    }

    @Override
    public void onDismiss() {
        // Hides the overlay view when a popup this activity listens to is dismissed.
        myView.setVisibility(View.GONE);
    }

    /**
     * Reads the form, checks the phone, and posts only when at least one value is present;
     * otherwise shows a notice and sends nothing.
     */
    public void setUpload() {
        if (Utils.isnotNull(fragment_main0_tv_customname.getText().toString())) {
            name = fragment_main0_tv_customname.getText().toString();
        }
        if (Utils.isnotNull(fragment_main0_tv_customgps.getText().toString())) {
            address = fragment_main0_tv_customgps.getText().toString();
        }
        if (Utils.isnotNull(fragment_main0_tv_customphone.getText().toString())) {
            telphone = fragment_main0_tv_customphone.getText().toString();
            // The format check runs on the number as Utils.getTelNum returns it. If
            // Utils.isnotNull rejects that result, the check is skipped and the value is still
            // sent.
            telphone = Utils.getTelNum(telphone);
            if (Utils.isnotNull(telphone)) {
                if (!Utils.isPhoneOrTel(telphone)) {
                    SVProgressHUD.showErrorWithStatus(this, "联系电话格式不正确");
                    return;
                }
            }
        }
        info = fragment_main0_tv_custommsg.getEditableText().toString();
        // did counts as a value, so choosing only a region is enough to submit.
        if (Utils.isnotNull(did) || Utils.isnotNull(name) || Utils.isnotNull(address) || Utils.isnotNull(telphone) || Utils.isnotNull(info)) {
            // The progress dialog opened here is closed in onFinished, which runs after success or
            // error.
            showDialog();

            HttpResponse.uploadErrorCustom(did, name, address, telphone, info,pid, new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    // Returning false rejects any cached reply, so the result handled is the one
                    // from the network.
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // A code of "0" means the server accepted the correction. The activity closes
                    // only after the success notice is dismissed; any other code shows the
                    // server's message and keeps the form open.
                    if (jsonObject.getString("code").equals("0")){
                        SVProgressHUD.showSuccessWithStatus(Activity_ChangeBaseMsg.this, "提交纠错信息成功", new SVProgressHUD.OnSVHUDdismissListener() {
                            @Override
                            public void onHudDismiss() {
                                Activity_ChangeBaseMsg.this.finish();
                            }
                        });

                    }else{
                        SVProgressHUD.showErrorWithStatus(Activity_ChangeBaseMsg.this, jsonObject.getString("message"));

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    SVProgressHUD.showErrorWithStatus(Activity_ChangeBaseMsg.this, "服务器连接失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    dismissDialog();
                }
            });
        }else{
            SVProgressHUD.showErrorWithStatus(this, "还未进行纠错不能提交");
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("destroy");

    }

    /**
     * Builds and shows the region picker and preselects the indices saved from the last choice. A
     * selection writes those indices back and sets did and the label from the deepest column
     * present.
     */
    private synchronized void initOptionPicker() {
        int myoption1 = SpFile.getInt("options1");
        int myoption2 = SpFile.getInt("options2");
        int myoption3 = SpFile.getInt("options3");
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Saved so the next opening starts at the same entries.
                SpFile.putInt("options1", options1);
                SpFile.putInt("options2", options2);
                SpFile.putInt("options3", options3);
                try {
                    // Chooses the same depth as the setPicker call below, so the three indices
                    // always address the lists the picker actually showed.
                    if (Utils.isnotNull(options3Items) && options3Items.size() > 0) {
                        myView.setVisibility(View.GONE);
                        did = options3Items.get(options1).get(options2).get(options3).getRegion();
                        fragment_main0_tv_customtype.setText(options3Items.get(options1).get(options2).get(options3).getName());
                    } else if (Utils.isnotNull(options2Items) && options2Items.size() > 0) {
                        myView.setVisibility(View.GONE);
                        did = options2Items.get(options1).get(options2).getRegion();
                        fragment_main0_tv_customtype.setText(options2Items.get(options1).get(options2).getName());

                    } else {
                        myView.setVisibility(View.GONE);
                        did = options1Items.get(options1).getRegion();
                        fragment_main0_tv_customtype.setText(options1Items.get(options1).getName());

                    }
                } catch (Exception e) {
                    // Reached when the entries at the chosen indices cannot be read; the notice is
                    // shown and region data is requested again.
                    SVProgressHUD.showErrorWithStatus(Activity_ChangeBaseMsg.this, "数据错误，请重试");
                    getRegionCode2();
                }
            }
        })
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(myoption1, myoption2, myoption3)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0)
                .build();
        // Column count follows the data: three columns when options3Items has entries, two when
        // only options2Items does, otherwise one.
        if (Utils.isnotNull(options3Items) && options3Items.size() > 0) {
            pvOptions.setPicker(options1Items, options2Items, options3Items);
        } else if (Utils.isnotNull(options2Items) && options2Items.size() > 0) {
            pvOptions.setPicker(options1Items, options2Items);
        } else {
            pvOptions.setPicker(options1Items);
        }
        pvOptions.show();
    }

    /**
     * 解析本地缓存的地区数据，失败时重新请求
     */
    public synchronized void dealJson() {
        // Clearing first makes a repeat run, after a fresh fetch, rebuild the lists rather than
        // append to them. level restarts at 0 for the same reason.
        try {
            options1Items.clear();
            options2Items.clear();
            options3Items.clear();
            level = 0;
            String result = SpFile.getString("region");
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (Utils.isnotNull(jsonObject) && jsonObject.getString("code").equals("0")) {
                ArrayList<Region2Entity> list_region = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                Gson gson = new Gson();
                if (Utils.isnotNull(jsonArray)) {
                    // For datas [A{child:[B{child:[C,D]}]}, E] this gives options1Items [A,E],
                    // options2Items [[B],[E]], options3Items [[[C,D]],[[E]]] and level 3.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        Region2Entity region2Entity = gson.fromJson(jsonArray.get(i).toString(), Region2Entity.class);
                        // Top-level entries get an empty parent and level "1"; the lower loops set
                        // the parent to the enclosing region code and the level to "2" or "3".
                        region2Entity.setParent("");
                        region2Entity.setLevel("1");
                        if (level < 1) {
                            level = 1;
                        }
                        options1Items.add(region2Entity);
                        ArrayList<Region2Entity> mylist = new ArrayList<>();
                        ArrayList<ArrayList<Region2Entity>> last = new ArrayList<>();

                        JSONArray jsonArray2 = null;
                        // If reading "child" fails, jsonArray2 stays null and the entry is treated
                        // as childless, not as an error.
                        try {
                            jsonArray2 = JSONObject.parseObject(jsonArray.get(i).toString()).getJSONArray("child");
                        } catch (Exception e) {

                        }
                        if (Utils.isnotNull(jsonArray2) && jsonArray2.size() > 0) {
                            for (int j = 0; j < jsonArray2.size(); j++) {
                                Region2Entity region = gson.fromJson(jsonArray2.get(j).toString(), Region2Entity.class);
                                region.setParent(region2Entity.getRegion());
                                region.setLevel("2");
                                if (level < 2) {
                                    level = 2;
                                }
                                mylist.add(region);
                                JSONArray jsonArray3 = null;
                                try {
                                    jsonArray3 = JSONObject.parseObject(jsonArray2.get(j).toString()).getJSONArray("child");
                                } catch (Exception e) {

                                }
                                if (Utils.isnotNull(jsonArray3) && jsonArray3.size() > 0) {
                                    ArrayList<Region2Entity> extlist = new ArrayList<Region2Entity>();
                                    if (Utils.isnotNull(jsonArray3)) {
                                        for (int k = 0; k < jsonArray3.size(); k++) {
                                            Region2Entity region3 = gson.fromJson(jsonArray3.get(k).toString(), Region2Entity.class);
                                            region3.setParent(region.getRegion());
                                            region3.setLevel("3");
                                            if (level < 3) {
                                                level = 3;
                                            }
                                            extlist.add(region3);

                                        }
                                    }
                                    last.add(extlist);
                                } else {
                                    // A childless second-level entry (such as 441900, or a child
                                    // of 820000) is repeated as its own single child, so the third
                                    // column stays in step with the second.
                                    ArrayList<Region2Entity> extlist = new ArrayList<Region2Entity>();
                                    extlist.add(region);
                                    last.add(extlist);
                                }
                            }
                            options2Items.add(mylist);
                            options3Items.add(last);
                        } else {
                            // A childless top-level entry (such as 710000 or 810000) is repeated as
                            // its own child in the lower columns, so they stay in step with the
                            // first.
                            mylist.add(region2Entity);
                            ArrayList<Region2Entity> extlist = new ArrayList<Region2Entity>();
                            extlist.add(region2Entity);
                            last.add(extlist);
                            options2Items.add(mylist);
                            options3Items.add(last);
                        }
                    }
                }
                // Data with no third level gets a two-column picker.
                if (level < 3) {
                    // With datas [A{child:[B]}] level stays 2, so options3Items, which held
                    // [[[B]]], is emptied and the picker shows two columns.
                    options3Items.clear();
                }
                // isLoad is set only when parsing finishes; any exception skips this line.
                isLoad = true;
            } else {
                // A missing or unsuccessful cached answer starts a new request. The lists stay
                // empty until its reply has been parsed.
                getRegionCode2();
            }
        } catch (Exception e) {
            // Any exception during parsing also starts a fresh request. The request runs
            // asynchronously, so this call returns at once and still holds the lock only briefly.
            getRegionCode2();
        }
    }

    /**
     * Requests region data. On success, the result is stored under "region" and dealJson runs
     * again on a new thread to parse it. An answer that is not usable is not stored, since dealJson
     * would request again for it without end; a notice is shown instead.
     */
    public void getRegionCode2() {
        HttpResponse.getRegionCode2(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(final String result) {
                // Checking, storing and dealJson run on a new thread rather than the callback's.
                // dealJson waits for the activity's lock, and that wait stays off the callback's
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            ArrayList<Region2Entity> list_region = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            Gson gson = new Gson();
                            // Only a reply with code "0" and a "datas" array is stored. Any other
                            // reply throws and lands in the catch below.
                            if (!jsonObject.getString("code").equals("0") || jsonArray == null) {
                                throw new IllegalStateException(jsonObject.getString("message"));
                            }
                            SpFile.putString("region", result);
                            dealJson();
                        } catch (Exception e) {
                            // handler was created with the activity on the main thread, so the
                            // notice is shown there rather than from this worker thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SVProgressHUD.showErrorWithStatus(Activity_ChangeBaseMsg.this, "数据请求错误");
                                }
                            });
                        }
                    }
                }).start();
            }

            // A failed request is only logged. No notice or retry follows, and the picker keeps
            // whatever lists it had.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex.toString().contains("UnKnownHostException")) {
                }
                LogUtil.e("");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }
}
