/*
 * Edits the M16 section of a service board: ID card number and name, bank number, bank type and
 * credit, all held by the host activity. The type options are JSON cached in SpFile under
 * "abcbanktype", which dealJson parses into options1Items. When that cache is missing or invalid,
 * getABCBankType fetches it, stores it and re-parses it on a worker thread. Tapping the type field
 * opens a one-level picker once a parse has succeeded, and the chosen id goes into shop_class_id
 * while its name is shown. Every pause writes all fields back through saveData.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.AbcTypeEntity;
import com.zalvafen.daqsoft.agritainment.entity.Borad16Entity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class TaskServiceFragmentABCBank extends BaseFragment implements View.OnClickListener {

    private EditText tv_abcbanktype;
    private EditText tv_abcbankcredit;
    private EditText tv_abcbanknum;
    private TextView text_previous;
    private TextView text_next;
    /**
     * setData replaces this initial instance with the host's M16 object.
     */
    private Borad16Entity entity = new Borad16Entity();
    /**
     * Becomes true after a cache parse with errcode "00000" and is never reset to false
     * afterwards; it controls whether a tap opens the picker.
     */
    private boolean isLoad = false;
    private OptionsPickerView pvOptions;
    /**
     * Rebuilt by dealJson; its indices are the option1 indices the picker reports.
     */
    private ArrayList<AbcTypeEntity> options1Items = new ArrayList<>();
    private EditText tv_idcardnum;
    private EditText tv_idcardname;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must come first, because setData fills the fields it binds.
        setData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_abcbank, null);
    }


    public void initView(View view) {
        tv_idcardnum=(EditText)view.findViewById(R.id.tv_idcardnum);
        tv_idcardname=(EditText)view.findViewById(R.id.tv_idcardname);
        tv_abcbanknum = (EditText) view.findViewById(R.id.tv_abcbanknum);
        tv_abcbanktype = (EditText) view.findViewById(R.id.tv_abcbanktype);
        tv_abcbankcredit = (EditText) view.findViewById(R.id.tv_abcbankcredit);
        text_previous = (TextView) view.findViewById(R.id.text_previous);
        text_next = (TextView) view.findViewById(R.id.text_next);
        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);
    }

    public void setData() {
        entity = getMyServiceActivity().getMyBoradEntuty().getM16();

        if (Utils.isnotNull(entity.getIdcard())) {
            tv_idcardnum.setText(entity.getIdcard());
        }
        if (Utils.isnotNull(entity.getIdcardname())) {
            tv_idcardname.setText(entity.getIdcardname());
        }
        if (Utils.isnotNull(entity.getAbcbanknum())) {
            tv_abcbanknum.setText(entity.getAbcbanknum());
        }
        // Parsing the cache before matching the saved type lets its name be shown when it is
        // already cached.
        dealJson();
        if (Utils.isnotNull(entity.getAbcbanktype())) {
            // shop_class_id keeps the saved type id, and the field shows its name once the id is
            // found in the cached list.
            shop_class_id=entity.getAbcbanktype();
            for (int i = 0; i < options1Items.size(); i++) {
                if (options1Items.get(i).getShop_class_id().equals(entity.getAbcbanktype())) {
                    shop_class_id=options1Items.get(i).getShop_class_id();
                    tv_abcbanktype.setText(options1Items.get(i).getShop_class_name());
                    break;
                }
            }
        }
        if (Utils.isnotNull(entity.getAbcbankcredit())) {
            tv_abcbankcredit.setText(entity.getAbcbankcredit());
        }
        // A touch listener rather than a click listener; returning false lets the EditText go on
        // with its normal touch handling.
        tv_abcbanktype.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts once per tap, on ACTION_UP only.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    ((Activity_MakeBoradService)getActivity()).checkClean();
                    // There are three outcomes: loaded and non-empty opens the picker, loaded but
                    // empty re-parses the cache, and not loaded shows a wait message, starting a
                    // fetch only if isReLoad is set.
                    if (isLoad) {
                        if (Utils.isnotNull(options1Items) && options1Items.size() > 0) {
                            initOptionPicker();
                        }else {
                            dealJson();
                        }
                    } else {
                        // isReLoad is true from the start of a request until it succeeds, and
                        // again after an error or a parse failure; it starts false, so a tap alone
                        // never starts the first request.
                        if (isReLoad){
                            getABCBankType();
                        }
                        SVProgressHUD.showInfoWithStatus(getActivity(),"数据解析中,请稍后");
                    }
                }
                return false;
            }
        });
    }

    private void initOptionPicker() {
        // The last picked index, saved under "options1abc", is restored so the picker opens on it.
        int myoption1 = SpFile.getInt("options1abc");
        pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                SpFile.putInt("options1abc", options1);
                try {
                    shop_class_id =options1Items.get(options1).getShop_class_id();
                    tv_abcbanktype.setText(options1Items.get(options1).getShop_class_name());
                } catch (Exception e) {
                    // If reading the chosen index fails, an error is shown and the list is fetched
                    // again.
                    SVProgressHUD.showErrorWithStatus(getActivity(), "数据错误，请重试");
                    getABCBankType();
                }
            }
        })
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(myoption1)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0)
                .build();
        pvOptions.setPicker(options1Items);//一级选择器
        pvOptions.show();
    }


    /**
     * Synchronized because it runs both on the UI thread and on the worker thread started in
     * getABCBankType, so the clear and refill do not interleave.
     */
    public synchronized void dealJson() {
        try {
            // Cleared first so refills never duplicate entries, and a failed parse leaves the list
            // empty.
            options1Items.clear();
                String result = SpFile.getString("abcbanktype");
            JSONObject jsonObject = JSONObject.parseObject(result);
            // The cache counts only when it parses and errcode is "00000"; otherwise a fetch is
            // started.
            if (Utils.isnotNull(jsonObject) && jsonObject.getString("errcode").equals("00000")) {
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("root");
                Gson gson = new Gson();
                if (Utils.isnotNull(jsonArray)) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        AbcTypeEntity entity = gson.fromJson(jsonArray.get(i).toString(), AbcTypeEntity.class);
                        options1Items.add(entity);
                    }
                }
                // Set even when "root" is absent and the list stays empty; a tap then re-parses
                // instead of opening the picker.
                isLoad = true;
            } else {
                getABCBankType();
            }
        } catch (Exception e) {
            getABCBankType();
        }
    }

    private boolean isReLoad=false;

    public void getABCBankType() {
        isReLoad=true;
        // This refreshes the "abcbanktype" cache, and dealJson rebuilds options1Items from it.
        HttpResponse.getAbcbanktype(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(final String s) {
                isReLoad=false;
                // Parsing runs off the main thread, so dealJson runs here on the worker thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            ArrayList<AbcTypeEntity> datas = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("root");
                            Gson gson = new Gson();
                            // The cache is overwritten only when "root" has entries; otherwise the
                            // old cache and list stay as they are.
                            if (Utils.isnotNull(jsonArray) && jsonArray.size() > 0) {
                                SpFile.putString("abcbanktype", s);
                                dealJson();
                            }
                        }catch (Exception e){
                            Log.e("d","d");
                            // A parse failure marks the load for a retry on the next tap of the
                            // type field.
                            isReLoad=true;
                        }
                    }
                }).start();

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                     // A failed request marks the load for a retry on the next tap.
                     isReLoad=true;
                if (throwable.toString().contains("UnKnownHostException")) {
                }
                LogUtil.e("");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Id of the selected type. It stays "" until the user picks one or setData reads a saved one.
     */
    String shop_class_id="";

    @Override
    public void onPause() {
        super.onPause();
        saveData();
    }

    public void saveData() {
        // M16 is re-read from the host each time so the values land on its current object.
        entity = getMyServiceActivity().getMyBoradEntuty().getM16();
        entity.setIdcard(tv_idcardnum.getText().toString());
        entity.setIdcardname(tv_idcardname.getText().toString());
        // Stores the type id rather than the displayed name; it stays "" if no type was ever
        // picked or saved.
        entity.setAbcbanktype(shop_class_id);
        entity.setAbcbanknum(tv_abcbanknum.getText().toString());
        entity.setAbcbankcredit(tv_abcbankcredit.getText().toString());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_previous:
                getMyServiceActivity().turnBack();
                break;
            case R.id.text_next:
                getMyServiceActivity().gotoNextPage();
                break;
        }
    }
}
