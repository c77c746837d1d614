/*
 * Shows and edits one page of a multi-page form whose data object, a Borad17Entity, belongs to the
 * hosting activity. The page holds an identity number and name, a card number, an open toggle, a
 * two-level type, two cities, a registration text and three photos. setData copies the entity into
 * the views and fills the picker lists from JSON cached in SpFile. saveData, run from onPause,
 * writes the views and picker fields back. When a cache key is missing or bad, the matching getyz
 * method fetches the JSON, stores it under that key and reparses it on a worker thread; the isLoad
 * and isReLoad flags tell each touch handler whether to open a picker, reparse, or refetch.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.actionsheet.ActionSheet;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.GlideCircleTransform;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.GlideRoundTransform;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.ImageDB;
import com.zalvafen.daqsoft.agritainment.entity.Borad17Entity;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;
import com.zalvafen.daqsoft.agritainment.entity.RegionEntity;
import com.zalvafen.daqsoft.agritainment.entity.YzTypeEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.PictureActivity;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * Registers itself as the click listener for its own views and as the listener for every action
 * sheet it opens, so onClick and onOtherButtonClick share currentSelect to know which photo slot
 * is being worked on.
 */
public class TaskFragmentYZBank extends BaseFragment implements View.OnClickListener, ActionSheet.ActionSheetListener{
    private EditText tv_idcardnum, tv_idcardname,tv_yzbanknum,tv_yzbanktype,tv_yzbankbusteg;
    private TextView text_previous, text_next;
    private ImageView imageview_open, imageview_busreg, imageview_IDcard_front , imageview_IDcard_behind;
    private LinearLayout layout_open;
    /**
     * Replaced by the activity's object in setData and saveData, so this initial instance is only
     * used until setData runs; onClick and onOtherButtonClick read image values from it.
     */
    private Borad17Entity entity = new Borad17Entity();
    /**
     * Each picker is built anew every time it is opened, so these fields only hold the most
     * recently shown instance.
     */
    private OptionsPickerView pvOptions,pvOptions2,pvOptions3;
    //true表示已加载过数据
    private boolean isLoad=false;
    //需要重新加载数据
    private boolean isReLoad=false;
    /**
     * isLoadcity becomes true once dealJson2 has parsed a cached response; isReLoadcity is set
     * when getyzBank starts and cleared on success, so a touch refetches only while a request is
     * outstanding or after one failed.
     */
    private boolean isLoadcity=false;
    //需要重新加载数据
    private boolean isReLoadcity=false;
    /**
     * Same pair of flags for the company-city list, driven by dealJson3 and getyzBankcity.
     */
    private boolean isLoadshopcity=false;
    //需要重新加载数据
    private boolean isReLoadshopcity=false;
    /**
     * Both fields are filled only through pickers opened from touch handlers set up in setData.
     */
    private EditText tv_yzbankcity,tv_yzbankshopcity;
    /**
     * Holds only types with at least one child, and options2Items at index i holds the children of
     * options1Items at index i; initOptionPicker depends on these two lists staying index-aligned.
     */
    private ArrayList<YzTypeEntity> options1Items = new ArrayList<>();//二级联动第一层
    private ArrayList<ArrayList<YzTypeEntity>> options2Items = new ArrayList<>();//二级联动第二层
    /**
     * The city picker stores the selected entry's code in city, while the company-city picker
     * stores the entry's name in shopcity.
     */
    private ArrayList<RegionEntity> options1city = new ArrayList<>();//城市
    private ArrayList<RegionEntity> options1shopcity = new ArrayList<>();//企业所在城市
    /**
     * These four values are what saveData writes for type and cities; they are set by the pickers,
     * not read back from the EditText text.
     */
    private String shoptype = "";
    private String shoptag = "";
    private String city = "";
    private String shopcity = "";
    /**
     * 0 is the registration photo, 1 the front of the identity card and 2 the back; set in onClick
     * and read by onOtherButtonClick and showImage after the selector returns.
     */
    int currentSelect = 0;//选择的是第几张

    private String img1 = "";
    private String img2 = "";
    private String img3 = "";
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setData();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent view, so the fragment framework attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_yzbank, null);
    }

    /**
     * Only the three image views, the two navigation texts and layout_open get click listeners;
     * the type and city EditTexts get touch listeners in setData instead.
     */
    public void initView(View view) {
        tv_idcardnum = (EditText) view.findViewById(R.id.tv_idcardnum);
        tv_idcardname = (EditText) view.findViewById(R.id.tv_idcardname);
        tv_yzbanknum  = (EditText) view.findViewById(R.id.tv_yzbanknum);
        tv_yzbanktype = (EditText) view.findViewById(R.id.tv_yzbanktype);
        tv_yzbankbusteg = (EditText) view.findViewById(R.id.tv_yzbankbusteg);
        tv_yzbankcity = (EditText) view.findViewById(R.id.tv_yzbankcity);
        tv_yzbankshopcity = (EditText) view.findViewById(R.id.tv_yzbankshopcity);
        text_previous = (TextView) view.findViewById(R.id.text_previous);
        text_next = (TextView) view.findViewById(R.id.text_next);
        imageview_open = (ImageView) view.findViewById(R.id.imageview_open);
        layout_open = (LinearLayout) view.findViewById(R.id.layout_open);
        imageview_busreg = (ImageView) view.findViewById(R.id.imageview_busreg);
        imageview_IDcard_front = (ImageView)view.findViewById(R.id.imageview_IDcard_front);
        imageview_IDcard_behind = (ImageView)view.findViewById(R.id.imageview_IDcard_behind);
        imageview_busreg.setOnClickListener(this);
        imageview_IDcard_front.setOnClickListener(this);
        imageview_IDcard_behind.setOnClickListener(this);
        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);
        layout_open.setOnClickListener(this);
    }

    /**
     * 设置数据
     */
    public void setData() {
        // Reading the activity's entity, not a copy, means edits saved later land in the same
        // object the other pages see.
        entity = getMyActivity().getMyBoradEntuty().getM17();

        if (Utils.isnotNull(entity.getIdcardnum()))
            tv_idcardnum.setText(entity.getIdcardnum());

        if (Utils.isnotNull(entity.getIdcardname()))
            tv_idcardname.setText(entity.getIdcardname());

        if (Utils.isnotNull(entity.getYzcardnum()))
            tv_yzbanknum.setText(entity.getYzcardnum());

        // Any isopen value other than "0" shows the toggle as selected.
        if (entity.getIsopen().equals("0")) {
            setImageviewPublish(false);
        } else {
            setImageviewPublish(true);
        }

        // The lists are parsed before the city lookup below, because that loop searches
        // options1city for the saved code.
        dealJson();
        dealJson2();
        dealJson3();

        // The type and tag are shown joined with a dash; for type "A" and tag "B" the field reads
        // "A-B", and initOptionPicker builds the same text.
        if (Utils.isnotNull(entity.getShoptype())) {
            shoptype = entity.getShoptype();
            shoptag = entity.getShoptag();
            tv_yzbanktype.setText(shoptype + "-" + shoptag);
        }

        if (Utils.isnotNull(entity.getBusreg())) {
            tv_yzbankbusteg.setText(entity.getBusreg());
        }

        if (Utils.isnotNull(entity.getImgxcybusreg())) {
            img1 = entity.getImgxcybusreg();
            if (entity.getImgxcybusreg().startsWith("file://")) {
                File imageFile = new File(entity.getImgxcybusreg().substring(7, entity.getImgxcybusreg().length()));
                if (imageFile.exists()) {
                    Glide.with(getActivity())
                            .load(imageFile)
                            .transform(new GlideRoundTransform(getActivity(), 3))
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.image_default_add_poverty)
                            .into(imageview_busreg);

                } else {
                    ImageDB db = new ImageDB(getActivity().getApplicationContext());
                    ImageEntity imageEntity = db.searchAImage(entity.getImgxcybusreg());
                    Glide.with(getActivity())
                            .load(Base64.decode(imageEntity.getData(), Base64.DEFAULT))
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.image_default_add_poverty)
                            .transform(new GlideCircleTransform(getActivity()))
                            .into(imageview_busreg);

                }
            } else {
                Glide.with(getActivity())
                        .load(Utils.getImageHttpUrl(entity.getImgxcybusreg()))
                        .placeholder(R.mipmap.default_list)
                        .error(R.mipmap.image_default_add_poverty)
                        .into(imageview_busreg);
            }
        }

        // Same three-way source choice as the registration photo, for the front of the identity
        // card, kept in img2.
        if (Utils.isnotNull(entity.getImgxcyidcardf())) {
            img2 = entity.getImgxcyidcardf();
            if (entity.getImgxcyidcardf().startsWith("file://")) {
                File imageFile = new File(entity.getImgxcyidcardf().substring(7,entity.getImgxcyidcardf().length()));
                if (imageFile.exists()) {
                    Glide.with(getActivity())
                            .load(imageFile)
                            .transform(new GlideRoundTransform(getActivity(), 3))
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.image_default_add_poverty)
                            .into(imageview_IDcard_front);

                } else {
                    ImageDB db = new ImageDB(getActivity().getApplicationContext());
                    ImageEntity imageEntity = db.searchAImage(entity.getImgxcyidcardf());
                    Glide.with(getActivity())
                            .load(Base64.decode(imageEntity.getData(), Base64.DEFAULT))
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.image_default_add_poverty)
                            .transform(new GlideCircleTransform(getActivity()))
                            .into(imageview_IDcard_front);

                }
            } else {
                Glide.with(getActivity())
                        .load(Utils.getImageHttpUrl(entity.getImgxcyidcardf()))
                        .placeholder(R.mipmap.default_list)
                        .error(R.mipmap.image_default_add_poverty)
                        .into(imageview_IDcard_front);
            }
        }


        // Same source choice again for the back of the identity card, kept in img3.
        if (Utils.isnotNull(entity.getImgxcyidcardb())) {
            img3 = entity.getImgxcyidcardb();
            if (entity.getImgxcyidcardb().startsWith("file://")) {
                File imageFile = new File(entity.getImgxcyidcardb().substring(7,entity.getImgxcyidcardb().length()));
                if (imageFile.exists()) {
                    Glide.with(getActivity())
                            .load(imageFile)
                            .transform(new GlideRoundTransform(getActivity(), 3))
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.image_default_add_poverty)
                            .into(imageview_IDcard_behind);

                } else {
                    ImageDB db = new ImageDB(getActivity().getApplicationContext());
                    ImageEntity imageEntity = db.searchAImage(entity.getImgxcyidcardb());
                    Glide.with(getActivity())
                            .load(Base64.decode(imageEntity.getData(), Base64.DEFAULT))
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.image_default_add_poverty)
                            .transform(new GlideCircleTransform(getActivity()))
                            .into(imageview_IDcard_behind);

                }
            } else {
                Glide.with(getActivity())
                        .load(Utils.getImageHttpUrl(entity.getImgxcyidcardb()))
                        .placeholder(R.mipmap.default_list)
                        .error(R.mipmap.image_default_add_poverty)
                        .into(imageview_IDcard_behind);
            }
        }

        // city keeps the saved code even when no entry matches, so saveData writes it back
        // unchanged; the text is shown only when the code is found in the parsed list.
        if (Utils.isnotNull(entity.getYzcity())) {
            city = entity.getYzcity();
            for (int i = 0; i < options1city.size(); i++) {
                if (options1city.get(i).getCode().equals(entity.getYzcity())) {
                    city= options1city.get(i).getCode();
                    tv_yzbankcity.setText(options1city.get(i).getName());
                    break;
                }
            }
        }
        // The company city is stored as a name, so it is shown as is with no lookup.
        if (Utils.isnotNull(entity.getShopcity())) {
            shopcity = entity.getShopcity();
            tv_yzbankshopcity.setText(shopcity);
        }

        // Acts only on ACTION_UP and returns false, so the EditText still receives the touch. A
        // loaded, non-empty list opens the picker, and a loaded but empty one is reparsed from
        // cache. If nothing was loaded, a refetch starts only when isReLoad is set, and the "data
        // is being parsed, please wait" toast shows either way.
        tv_yzbanktype.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    ((MakeBoradActivity) getActivity()).checkClean();
                    if (isLoad) {
                        if (Utils.isnotNull(options1Items) && options1Items.size() > 0) {
                            initOptionPicker();
                        }else {
                            dealJson();
                        }
                    } else {
                        if (isReLoad) {
                            getyzBankType();
                        }
                        SVProgressHUD.showInfoWithStatus(getActivity(), "数据解析中,请稍后");
                    }
                }
                return false;
            }
        });


        // Same decision flow for the city picker, using isLoadcity, dealJson2 and getyzBank.
        tv_yzbankcity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    ((MakeBoradActivity) getActivity()).checkClean();
                    if (isLoadcity) {
                        if (Utils.isnotNull(options1city) && options1city.size() > 0) {
                            initOptionPicker2();
                        }else {
                            dealJson2();
                        }
                    } else {
                        if (isReLoadcity) {
                            getyzBank();
                        }
                        SVProgressHUD.showInfoWithStatus(getActivity(), "数据解析中,请稍后");
                    }
                }
                return false;
            }
        });


        // Same decision flow for the company-city picker, using isLoadshopcity, dealJson3 and
        // getyzBankcity.
        tv_yzbankshopcity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    ((MakeBoradActivity) getActivity()).checkClean();
                    if (isLoadshopcity) {
                        if (Utils.isnotNull(options1shopcity) && options1shopcity.size() > 0) {
                            initOptionPicker3();
                        }else {
                            dealJson3();
                        }
                    } else {
                        if (isReLoadshopcity) {
                            getyzBankcity();
                        }
                        SVProgressHUD.showInfoWithStatus(getActivity(), "数据解析中,请稍后");
                    }
                }
                return false;
            }
        });

    }


    private void initOptionPicker3() {//条件选择器初始化
         // The last chosen index is restored from SpFile as the default, so the wheel reopens on
         // the previous choice.
         int myoption1 = SpFile.getInt ("options1yzshopcity");
        pvOptions3 = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                SpFile.putInt ("options1yzshopcity",options1);
                // If the saved index no longer fits the list, the get throws; the catch shows
                // "data error, please retry" and refetches the company-city list.
                try {
                    shopcity = options1shopcity.get(options1).getName();
                    tv_yzbankshopcity.setText(options1shopcity.get(options1).getName());
                } catch (Exception e) {
                    //避免数据获取失败导致崩溃
                    SVProgressHUD.showErrorWithStatus(getActivity(),"数据错误，请重试");
                    getyzBankcity();
                }
            }
        }).setTitleText("")
                .setContentTextSize(20)//设置滚轮文字大小
                .setSelectOptions(myoption1)//设置默认选中项
                .isCenterLabel(false)
                .setLabels("","","")
                .setBackgroundId(0x0000000)
                .build();
        pvOptions3.setPicker(options1shopcity);//数据源
        pvOptions3.show();
    }



    private void initOptionPicker2() {//条件选择器初始化
         // Default position comes from the index saved under "options1yzcity" on the last
         // selection.
         int myoption1 = SpFile.getInt ("options1yzcity");
        pvOptions2 = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                SpFile.putInt ("options1yzcity",options1);
                try {
                    // The code, not the name, goes into city, which is what setData later matches
                    // against options1city.
                    city = options1city.get(options1).getCode();
                    tv_yzbankcity.setText(options1city.get(options1).getName());
                } catch (Exception e) {
                    //避免数据获取失败导致崩溃
                    SVProgressHUD.showErrorWithStatus(getActivity(),"数据错误，请重试");
                    getyzBank();
                }
            }
        }).setTitleText("")
                .setContentTextSize(20)//设置滚轮文字大小
                .setSelectOptions(myoption1)//设置默认选中项
                .isCenterLabel(false)
                .setLabels("","","")
                .setBackgroundId(0x0000000)
                .build();
        pvOptions2.setPicker(options1city);//数据源
        pvOptions2.show();
    }

    private void initOptionPicker() {//条件选择器初始化
        // Both wheel positions are restored from SpFile and saved again on each selection.
        int myoption1 = SpFile.getInt ("options1yztype");
        int myoption2 = SpFile.getInt ("options2yztype");
        pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                SpFile.putInt ("options1yztype",options1);
                SpFile.putInt ("options2yztype",options2);
                // Uses the aligned lists: with options1 = 2 and options2 = 0, shoptype is the name
                // of type 2 and shoptag is the name of its first child. Any index error is caught
                // and triggers a refetch of the type list.
                try {
                    shoptype = options1Items.get(options1).getName();
                    shoptag = options2Items.get(options1).get(options2).getName();
                    tv_yzbanktype.setText(shoptype + "-" + shoptag);
                } catch (Exception e) {
                    //避免数据获取失败导致崩溃
                    SVProgressHUD.showErrorWithStatus(getActivity(),"数据错误，请重试");
                    getyzBankType();
                }
            }
        }).setTitleText("")
                .setContentTextSize(20)//设置滚轮文字大小
                .setSelectOptions(myoption1, myoption2)//设置默认选中项
                .isCenterLabel(false)
                .setLabels("","","")
                .setBackgroundId(0x0000000)
                .build();
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }


    /**
     * Synchronized because it runs on the UI thread from setData and the touch handler, and on a
     * worker thread after a fetch. The lists are cleared first, so a failed parse leaves them
     * empty. Only a response whose errcode equals the expected string is read, and each data
     * element is converted with Gson. isLoad becomes true even when data is absent; a missing
     * cache, a different errcode or any exception starts getyzBankType.
     */
    public synchronized void dealJson() {
        try {
            options1Items.clear();
            options2Items.clear();
            String result = SpFile.getString("yzbanktype");
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (Utils.isnotNull(jsonObject) && jsonObject.getString("errcode").equals("00000")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                Gson gson = new Gson();
                if (Utils.isnotNull(jsonArray)) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        YzTypeEntity entity = gson.fromJson(jsonArray.get(i).toString(), YzTypeEntity.class);
                        // Types without children are dropped, so the second wheel always has an
                        // entry for every first-wheel item.
                        if (entity.getChildren() == null || entity.getChildren().size() == 0) {
                            continue;
                        }
                        options1Items.add(entity);
                        options2Items.add(entity.getChildren());
                    }
                }
                isLoad = true;
            } else {
                getyzBankType();
            }
        } catch (Exception e) {
            getyzBankType();
        }
    }
    /**
     * Same cache-parse-or-fetch flow as dealJson for the "yzbank" key into options1city, with no
     * child filtering; failure starts getyzBank.
     */
    public synchronized void dealJson2() {
        try {
            options1city.clear();
            String result = SpFile.getString("yzbank");
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (Utils.isnotNull(jsonObject) && jsonObject.getString("errcode").equals("00000")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                Gson gson = new Gson();
                if (Utils.isnotNull(jsonArray)) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        RegionEntity entity = gson.fromJson(jsonArray.get(i).toString(), RegionEntity.class);
                        options1city.add(entity);
                    }
                }
                isLoadcity = true;
            } else {
                getyzBank();
            }
        } catch (Exception e) {
            getyzBank();
        }
    }

    /**
     * 处理企业所在城市的地址数据
     */
    public synchronized void dealJson3() {
        // Reads the "yzbankcity" key into options1shopcity; any failure starts getyzBankcity, and
        // success sets isLoadshopcity.
        try {
            options1shopcity.clear();
            String result = SpFile.getString("yzbankcity");
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (Utils.isnotNull(jsonObject) && jsonObject.getString("errcode").equals("00000")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                Gson gson = new Gson();
                if (Utils.isnotNull(jsonArray)) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        RegionEntity entity = gson.fromJson(jsonArray.get(i).toString(), RegionEntity.class);
                        options1shopcity.add(entity);
                    }
                }
                isLoadshopcity = true;
            } else {
                getyzBankcity();
            }
        } catch (Exception e) {
            getyzBankcity();
        }
    }

    /**
     * Sets isReLoadshopcity before the request so a touch during or after a failed fetch will ask
     * again.
     */
    public void getyzBankcity(){
        isReLoadshopcity=true;
        HttpResponse.getyzcity(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false from onCache means a cached copy is not used, so the list comes
                // from the network result.
                return false;
            }

            @Override
            public void onSuccess(final String result) {
                // The flag is cleared as soon as a response arrives; parsing is moved to a new
                // thread, and dealJson3 fills the list from there.
                isReLoadshopcity = false;
                // The response is written to the cache here, and dealJson3 rebuilds the list from it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            ArrayList<RegionEntity> farmTypeEntities = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Gson gson = new Gson();
                            // Only a response with a non-empty data array replaces the cache, so
                            // an empty reply keeps the older cached copy.
                            if (Utils.isnotNull(jsonArray) && jsonArray.size() > 0) {
                                SpFile.putString("yzbankcity", result);
                                dealJson3();
                            }
                        } catch (Exception e) {
                            Log.e("d", "d");
                            // A parse failure sets the flag again so the next touch refetches.
                            isReLoadshopcity = true;
                        }
                    }
                }).start();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Marks the list for refetch; nothing else is done with the error.
                isReLoadshopcity = true;
                if (ex.toString().contains("UnKnownHostException")) {
                }
                LogUtil.e("");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success or error, so calling getyzBankcity always goes on
                // to fetch the city list and then the type list.
                getyzBank();
            }
        });
    }
    public void getyzBank(){
        // Same request pattern as getyzBankcity, for the list cached under "yzbank" and parsed by
        // dealJson2.
        isReLoadcity=true;
        HttpResponse.getyzbank(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(final String result) {
                isReLoadcity = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            ArrayList<RegionEntity> farmTypeEntities = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Gson gson = new Gson();
                            if (Utils.isnotNull(jsonArray) && jsonArray.size() > 0) {
                                SpFile.putString("yzbank", result);
                                dealJson2();
                            }
                        } catch (Exception e) {
                            Log.e("d", "d");
                            isReLoadcity = true;
                        }
                    }
                }).start();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isReLoadcity = true;
                if (ex.toString().contains("UnKnownHostException")) {
                }
                LogUtil.e("");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Continues the chain to the type list whether or not this request succeeded.
                getyzBankType();
            }
        });
    }

    /**
     * Last step of the fetch chain: its onFinished is empty, so calling it alone fetches only the
     * type list.
     */
    public void getyzBankType() {
        isReLoad=true;
        HttpResponse.getyztype(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(final String result) {
                isReLoad = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            ArrayList<YzTypeEntity> farmTypeEntities = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Gson gson = new Gson();
                            if (Utils.isnotNull(jsonArray) && jsonArray.size() > 0) {
                                // Caches the type JSON under "yzbanktype" and rebuilds both type
                                // lists through dealJson.
                                SpFile.putString("yzbanktype", result);
                                dealJson();
                            }
                        } catch (Exception e) {
                            Log.e("d", "d");
                            isReLoad = true;
                        }
                    }
                }).start();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isReLoad = true;
                if (ex.toString().contains("UnKnownHostException")) {
                }
                LogUtil.e("");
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
    public void onPause() {
        // Saving on pause keeps the page's values in the activity's entity when the user moves to
        // another page.
        super.onPause();
        saveData();
    }

    /**
     * 保存页面数据
     */
    public void saveData() {
        // isopen is written as "1" or "0" from the toggle's selected state, the same values
        // setData reads back.
        entity = getMyActivity().getMyBoradEntuty().getM17();
        entity.setIsopen(imageview_open.isSelected() ? "1" : "0");
        entity.setIdcardnum(tv_idcardnum.getText().toString());
        entity.setIdcardname(tv_idcardname.getText().toString());
        entity.setShoptype(shoptype);
        entity.setShoptag(shoptag);
        entity.setYzcity(city);
        entity.setShopcity(shopcity);
        entity.setYzcardnum(tv_yzbanknum.getText().toString());
        entity.setBusreg(tv_yzbankbusteg.getText().toString());
        entity.setImgxcybusreg(img1);
        entity.setImgxcyidcardf(img2);
        entity.setImgxcyidcardb(img3);

    }

    @Override
    public void onClick(View view) {
        // Each image case records its slot in currentSelect before showing the sheet. The theme is
        // set first so the sheet is built with that style. A slot that already has an image gets a
        // third "view large image" button after "photo library" and "take photo".
        switch (view.getId()) {
            case R.id.text_previous:
                getMyActivity().turnBack();
                break;
            case R.id.text_next:
                getMyActivity().gotoNextPage();
                break;
            case R.id.imageview_IDcard_front:
                currentSelect = 1;
                if (Utils.isnotNull(entity.getImgxcyidcardf())) {
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库", "拍照", "查看大图")
                            .setCancelableOnTouchOutside(true).setListener(this).show();
                } else {
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库", "拍照")
                            .setCancelableOnTouchOutside(true).setListener(this).show();
                }
                break;
            case R.id.imageview_IDcard_behind:
                currentSelect = 2;
                if (Utils.isnotNull(entity.getImgxcyidcardb())) {
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库", "拍照", "查看大图")
                            .setCancelableOnTouchOutside(true).setListener(this).show();
                } else {
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库", "拍照")
                            .setCancelableOnTouchOutside(true).setListener(this).show();
                }
                break;
            case R.id.layout_open:
                // Flips the toggle; the new state is saved only when saveData runs.
                setImageviewPublish(imageview_open.isSelected() ? false : true);
                break;
            case R.id.imageview_busreg:
                currentSelect = 0;
                if (Utils.isnotNull(entity.getImgxcybusreg())) {
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库", "拍照", "查看大图")
                            .setCancelableOnTouchOutside(true).setListener(this).show();
                } else {
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库", "拍照")
                            .setCancelableOnTouchOutside(true).setListener(this).show();
                }
                break;
        }
    }

    /**
     * The selected state of imageview_open is the only record of the open toggle until saveData
     * copies it into isopen.
     */
    public void setImageviewPublish(boolean bool) {
        if (bool) {
            imageview_open.setSelected(true);
        } else {
            imageview_open.setSelected(false);
        }
    }


    /**
     * 选择图片
     */
    public void selectImage(boolean isLaunchCamera) {
        // Sets the "myborad" key in SpFile to "-1" before the selector opens.
        SpFile.putString("myborad", "-1");
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // max select image amount
        intent.putExtra("max_select_count", 1);
        // true opens the camera directly; false opens the gallery, with one image at most either
        // way.
        intent.putExtra("launch_camera", isLaunchCamera);
        // select mode
        intent.putExtra("select_count_mode", 1);
        // Request code 1002 is the only one onActivityResult handles.
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Button indexes follow the sheet's button order: 0 photo library, 1 camera, 2 view large
        // image, and 2 is offered only when the slot already has an image.
        switch (index) {
            case 0://图片浏览
                selectImage(false);
                break;
            case 1://拍照
                selectImage(true);
                break;
            case 2:
                Intent intent = new Intent(getActivity(), PictureActivity.class);
                intent.putExtra("position", 0);
                ArrayList<String> arrayList = new ArrayList<>();
                String img = "";
                // Takes the image for the slot chosen in onClick, using the entity's value rather
                // than img1 to img3.
                if (currentSelect == 0) {
                    img = entity.getImgxcybusreg();
                } else if (currentSelect == 1) {
                    img = entity.getImgxcyidcardf();
                } else if (currentSelect == 2) {
                    img = entity.getImgxcyidcardb();
                }
                if (!img.startsWith("file://") && !img.startsWith("http")) {
                    img = Utils.getImageHttpUrl(img);
                }
                arrayList.add(img);
                intent.putStringArrayListExtra("imgList", arrayList);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selector returns a result other than RESULT_OK and leaves the page
        // unchanged.
        if (requestCode == 1002 && resultCode == getActivity().RESULT_OK) {
            LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
            showImage(data.getStringArrayListExtra("select_result"));
        }
    }



    public void showImage(ArrayList<String> list) {
        // A null or empty result is ignored; otherwise only the first entry is used, matching the
        // single-image limit set in selectImage.
        if (!Utils.isnotNull(list) || list.size() == 0) {
            return;
        }
        if (currentSelect == 0) {
            // Writing to the entity as well as img1 lets onClick offer "view large image" for this
            // slot straight away.
            img1 = list.get(0);
            entity.setImgxcybusreg(img1);
            File imageFile = new File(list.get(0).substring(7, list.get(0).length()));

            if (imageFile.exists()) {
                Glide.with(getActivity())
                        .load(imageFile)
                        .placeholder(R.mipmap.default_list)
                        .error(R.mipmap.image_default_add_poverty)
                        .into(imageview_busreg);
            }
        } else if (currentSelect == 1) {
            // Same storage and display steps for the front of the identity card.
            img2 = list.get(0);
            entity.setImgxcyidcardf(img2);
            File imageFile = new File(list.get(0).substring(7, list.get(0).length()));

            if (imageFile.exists()) {
                Glide.with(getActivity())
                        .load(imageFile)
                        .placeholder(R.mipmap.default_list)
                        .error(R.mipmap.image_default_add_poverty)
                        .into(imageview_IDcard_front);
            }
        } else if (currentSelect == 2) {
            // Same storage and display steps for the back of the identity card.
            img3 = list.get(0);
            entity.setImgxcyidcardb(img3);
            File imageFile = new File(list.get(0).substring(7, list.get(0).length()));
            if (imageFile.exists()) {
                Glide.with(getActivity())
                        .load(imageFile)
                        .placeholder(R.mipmap.default_list)
                        .error(R.mipmap.image_default_add_poverty)
                        .into(imageview_IDcard_behind);
            }
        }
    }

}
