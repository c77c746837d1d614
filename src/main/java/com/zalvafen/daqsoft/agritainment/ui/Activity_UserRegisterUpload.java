/*
 * Completes a phone-based sign-up: the phone number and verification code arrive as intent extras,
 * and the user picks a region, types a password and a nickname, then submits. Region choices are
 * fetched the first time the region row is tapped, kept in site_list and shown in a drop-down
 * popup that is built once and reused. Picking a row sets MySiteEntity, which setNewPassword
 * requires before it hashes the password with MD5 and sends the registration request. Each request
 * opens a progress dialog first and closes it in its onFinished callback.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.MapPoiEntity;
import com.zalvafen.daqsoft.agritainment.entity.SiteEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_userregisterupload)
public class Activity_UserRegisterUpload extends BaseActivity {
    /**
     * phone and code are replaced in onCreate by the intent extras. getStringExtra returns null
     * when an extra is absent, and those values go straight into the registration request.
     */
    private String phone = "", code = "", pwd = "", name = "";
    @ViewInject(R.id.custom_textview_verifivation)
    private TextView custom_textview_verifivation;
    @ViewInject(R.id.textView)
    private TextView textView;
    /**
     * True while the password field is masked. The toggle label names the action the next tap will
     * perform.
     */
    private boolean isHidden = true;
    @ViewInject(R.id.login_edittext_username)
    private EditText login_edittext_username;
    @ViewInject(R.id.login_username)
    private EditText login_username;
    /**
     * Filled by getCodeList and indexed by the popup's item clicks. Whether it is empty decides if
     * a tap on the region row fetches from the server or only shows the popup.
     */
    private ArrayList<SiteEntity> site_list = new ArrayList<>();
    private Handler handler = new Handler();
    private ArrayList<MapPoiEntity> mapPoiEntities = new ArrayList<>();
    /**
     * Stays null until a popup row is picked, and setNewPassword refuses to submit while it is
     * unset.
     */
    private SiteEntity MySiteEntity;


    private ListView listview;
    public PopupWindow popupWindow;
    private View popView;
    private CommonAdapter adapter_region;
    @ViewInject(R.id.login_code)
    private TextView login_code;
    @ViewInject(R.id.layout_code)
    private LinearLayout layout_code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("用户注册");
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");


        textView.setText("显示字符");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHidden) {
                    textView.setText("隐藏字符");
                    //显示成明文
                    login_edittext_username.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    textView.setText("显示字符");
                    //显示成暗文
                    login_edittext_username.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
                // The flag flips only after the field and label are updated, so the next tap takes
                // the other branch.
                isHidden = !isHidden;
                login_edittext_username.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = login_edittext_username.getText();
                // Changing the transformation method can move the cursor. Setting the selection to
                // the text length puts it after the last character, so 8 typed characters give
                // position 8. Text that is not Spannable is left as it is.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });
        custom_textview_verifivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNewPassword();
            }
        });
        layout_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap fetches the regions, and getCodeList opens the popup itself on
                // success. Later taps reuse the cached list with no network call. If the server
                // returns no entries, the list stays empty and the next tap fetches again.
                if (site_list.size() == 0) {
                    getCodeList();
                } else {
                    showPopupWindow(site_list);
                }

            }
        });

    }

    public void setNewPassword() {
        // Region, password and nickname are checked in that order. The first missing one shows an
        // error and returns before the dialog opens, so no request is sent.
        if (!Utils.isnotNull(MySiteEntity)) {
            SVProgressHUD.showErrorWithStatus(this, "请选择所属区域");
            return;
        }
        String pid = MySiteEntity.getSiteCode();

        pwd = login_edittext_username.getEditableText().toString();
        if (!Utils.isnotNull(pwd)) {
            SVProgressHUD.showErrorWithStatus(this, "请输入密码");
            return;
        }

        name = login_username.getEditableText().toString();
        if (!Utils.isnotNull(name)) {
            SVProgressHUD.showErrorWithStatus(this, "请输入昵称");
            return;
        }
        showDialog();
        // Hashing happens after the empty check, so the request carries the MD5 digest instead of
        // the typed text. The pwd field keeps the digest from then on.
        pwd = MD5.md5(pwd);
        HttpResponse.userRegister(pid, phone, code, pwd, name, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // "00000" marks success. The stored userId is cleared, this screen finishes and
                // the login screen opens. Any other code shows the server's errmsg text.
                if (jsonObject.getString("errcode").equals("00000")) {
                    SpFile.putString("userId", "");
                    finish();
                    goToOtherClass(LoginActivity.class);
                } else {
                    SVProgressHUD.showErrorWithStatus(Activity_UserRegisterUpload.this, jsonObject.getString("errmsg"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SVProgressHUD.showErrorWithStatus(Activity_UserRegisterUpload.this, "服务器连接失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Closes the dialog opened by showDialog before the request, whichever way the
                // call ended.
                dismissDialog();
            }
        });

    }

    private void showPopupWindow(ArrayList<SiteEntity> datas) {
        // Only the first call inflates the view, creates the adapter from datas and attaches the
        // listeners. Later calls do not bind the datas argument again; they refresh the adapter if
        // the popup is showing, or show it once more below the region row.
        if (popView == null || popupWindow == null) {
            popView = getLayoutInflater().inflate(R.layout.popupwindow_code, null);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            listview = (ListView) popView.findViewById(R.id.listview);

            adapter_region = ResourceAdapter.getCodeListAdapter(this, datas);
            listview.setAdapter(adapter_region);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    // The bounds check keeps a click from reading past the end of site_list if the
                    // list has become shorter than the rows on screen.
                    if (site_list.size() > position) {
                        MySiteEntity = site_list.get(position);
                        login_code.setText(MySiteEntity.getName());
                    }
                }
            });

            // A tap on the popup's root view outside the list also closes the popup.
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });

            popupWindow.showAsDropDown(layout_code);
        } else {
            if (popupWindow.isShowing()) {
                adapter_region.notifyDataSetChanged();
            } else {
                popupWindow.showAsDropDown(layout_code);
            }
        }

    }

    public void getCodeList() {
        showDialogCancelbel();
        HttpResponse.getRegisterCodeList(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // The list is cleared before parsing, so a repeated fetch replaces the entries
                // instead of adding them a second time.
                site_list.clear();
                JSONObject data = JSONObject.parseObject(result);
                // The response must nest the entries as data.root. The popup opens only when root
                // passes Utils.isnotNull; otherwise a request-error message is shown.
                JSONArray root = data.getJSONObject("data").getJSONArray("root");
                Gson gson = new Gson();
                if(Utils.isnotNull(root)){
                    for (int i = 0; i < root.size(); i++) {
                        // Each fastjson element is turned back into a string and parsed by Gson
                        // into a SiteEntity.
                        SiteEntity siteEntity = gson.fromJson(root.get(i).toString(), SiteEntity.class);
                        site_list.add(siteEntity);
                    }
                    showPopupWindow(site_list);
                }else{
                    SVProgressHUD.showErrorWithStatus(Activity_UserRegisterUpload.this, "数据请求错误");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The handler was created with the activity, so the error HUD is queued on that
                // thread's looper instead of being shown directly from the callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SVProgressHUD.showErrorWithStatus(Activity_UserRegisterUpload.this, "服务器连接失败");
                    }
                });

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Closes the cancelable dialog opened by showDialogCancelbel at the start of the
                // fetch.
                dismissDialog();
            }
        });
    }


}
