/*
 * Login screen with a two-step flow driven by the main button. The first tap checks the phone
 * number and loads the sites tied to it; the second tap sends the phone number and password. The
 * isLogin flag picks the step the button runs and which views are visible. The site picker writes
 * the chosen code to the stored "userSiteCode" value, which the second step requires. A successful
 * login stores the user's fields through SpFile, and on a later launch setData goes straight to
 * TabMainActivity when "userId" and "userDoMain" are both stored. Back exits the app, and the
 * location and audio permission requests are chained through onRequestPermissionsResult.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.SiteWindow;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.SiteEntity;
import com.zalvafen.daqsoft.agritainment.helps_gdmap.HelpMaps;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;
import com.zalvafen.daqsoft.agritainment.view.circularanim.CircularAnim;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录页面
 */
@ContentView(value = R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.login_edittext_username)
    private EditText login_edittext_username;//账号
    @ViewInject(R.id.login_edittext_password)
    private EditText login_edittext_password;//密码
    @ViewInject(R.id.login_textview_login)
    private TextView login_textview_login;//登录
    @ViewInject(R.id.login_textview_back)
    private ImageView login_textview_back;//返回输入账号
    @ViewInject(R.id.progressBar2)
    private ProgressBar progressbar;//加载进度
    @ViewInject(R.id.user_register)
    private TextView user_register;//手机号注册
    @ViewInject(R.id.custom_verification)
    private TextView custom_verification;//忘记密码
    @ViewInject(R.id.login_tv_choose_site)
    private TextView tvChooseSite;//站点选择
    @ViewInject(R.id.login_ll_login)
    private LinearLayout llLogin;
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    private String phone;
    private String pwd;
    private Handler handler = new Handler();
    /**
     * false means step one, with only the phone field shown. true means step two, with the
     * password and site row shown, and the next tap logs in.
     */
    private boolean isLogin = false;//是否显示密码登录
    /**
     * Sites returned for the entered phone number. It is replaced by each getSiteListPhone reply
     * and must be non-empty before the picker opens.
     */
    private List<SiteEntity> siteList = new ArrayList<>();
    /**
     * Code of the site picked in the popup, passed back to SiteWindow so it can show the current
     * choice.
     */
    private String select = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If this launch only brought an existing task to the front, this extra instance
            // closes at once and the setup below is skipped.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        isToolBar(2);
        initView();
        setData();
        // The result arrives in onRequestPermissionsResult with request code 1002, which then
        // chains the audio request.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1002);
    }
    //监听返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // Back on its down event is consumed and exits the whole app through IApplication.exit,
        // rather than returning to an earlier screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN){
            IApplication.exit();
            result = true;
        }else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same back handling as dispatchKeyEvent; other keys get the default handling.
        boolean result = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN){
            IApplication.exit();
            result = true;
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //    点击空白处关闭键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gets touches that no child view consumed, so a tap on blank space closes the keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean result;
        try {
            // With no focused view, getCurrentFocus() is null. The NullPointerException is caught
            // and the touch is reported as handled without touching the keyboard.
            getCurrentFocus().getWindowToken();
        }catch (NullPointerException e){
            return true;
        }
        // Returns whether the keyboard was actually hidden.
        result = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return result;
    }

    public void initView() {
        login_edittext_username.setText(SpFile.getString("userLoginPhone"));
    }

    public void setData() {
        custom_verification.setOnClickListener(this);
        login_textview_login.setOnClickListener(this);
        user_register.setOnClickListener(this);
        tvChooseSite.setOnClickListener(this);
        login_textview_back.setOnClickListener(this);
        // A stored session needs both "userId" and "userDoMain", which only a successful login()
        // writes. If both are there, the login screen is skipped and closed. The listeners above
        // are already set either way.
        if (Utils.isnotNull(SpFile.getString("userId"))&&Utils.isnotNull(SpFile.getString("userDoMain"))) {
            goToOtherClass(TabMainActivity.class);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_textview_back:
                // Returns to step one. The password text is kept, and the stored site code is
                // cleared again the next time step two opens.
                llLogin.setVisibility(View.GONE);
                login_textview_back.setVisibility(View.GONE);
                login_edittext_username.setVisibility(View.VISIBLE);
                login_textview_login.setText("下一步");
                isLogin = false;
                break;
            case R.id.login_textview_login:
                closeInputBorad();
                phone = login_edittext_username.getEditableText().toString();
                pwd = login_edittext_password.getEditableText().toString();
                if (!Utils.isnotNull(phone)) {
                    showHUDErrorDialog("请输入电话号码");
                } else if (!phone.matches("^(1(([0123456789][0-9])))\\d{8}$")) {
                    showHUDErrorDialog("请输入正确电话号码");
                } else {
                    // In step two, the password and a chosen site are checked before the animation
                    // starts, so a failed check leaves the button visible.
                    if (isLogin) {
                        if (!Utils.isnotNull(pwd)) {
                            showHUDErrorDialog("请输入密码");
                        } else if(!Utils.isnotNull(SpFile.getString("userSiteCode"))) {
                            showHUDErrorDialog("请选择站点");
                        }else {
                            // The button shrinks into the progress bar, and the bar appears once
                            // the animation ends.
                            CircularAnim.hide(login_textview_login).endRadius(progressbar.getHeight() / 2).go(new CircularAnim.OnAnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    progressbar.setVisibility(View.VISIBLE);
                                    // This runnable reads isLogin when it fires 500 ms later, not
                                    // when the button was tapped. The step-one branch below shares
                                    // the same body.
                                    progressbar.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isLogin) {
                                                login();
                                            } else {
                                                llLogin.setVisibility(View.VISIBLE);
                                                login_textview_back.setVisibility(View.VISIBLE);
                                                login_edittext_username.setVisibility(View.GONE);
                                                login_textview_login.setText("登录");
                                                isLogin = true;
                                                SpFile.putString("userSiteCode","");
                                                // Clears any earlier site choice, then loads the
                                                // site list for the phone number just entered.
                                                // getSiteListPhone's onFinished brings the button
                                                // back.
                                                getSiteListPhone();
                                            }
                                        }
                                    }, 500);
                                }
                            });
                        }
                    } else {
                        CircularAnim.hide(login_textview_login).endRadius(progressbar.getHeight() / 2).go(new CircularAnim.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                progressbar.setVisibility(View.VISIBLE);
                                progressbar.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isLogin) {
                                            login();
                                        } else {
                                            llLogin.setVisibility(View.VISIBLE);
                                            login_textview_back.setVisibility(View.VISIBLE);
                                            login_edittext_username.setVisibility(View.GONE);
                                            login_textview_login.setText("登录");
                                            isLogin = true;
                                            SpFile.putString("userSiteCode","");
                                            getSiteListPhone();
                                        }
                                    }
                                }, 500);
                            }
                        });
                    }
                }
                break;
            case R.id.login_tv_choose_site:
                // An empty list means the last lookup found no sites for this phone number (or
                // none has run yet), so the popup is not opened.
                if(siteList.size()<=0){
                    SVProgressHUD.showErrorWithStatus(this,"账号不存在，请检查");
                }else {
                    SiteWindow.setSiteWindow(this, tvChooseSite, siteList, select, new SiteWindow.WindowCallBack() {
                        @Override
                        public void windowCallBack(String name, String code) {
                            select = code;
                            tvChooseSite.setText(name);
                            // Stores the choice where the step-two check and the server side of
                            // login() can read it.
                            SpFile.putString("userSiteCode", code);
                        }

                        @Override
                        public void windowDismiss() {

                        }
                    });
                }
                break;
            case R.id.custom_verification:
                goToOtherClass(CustomVerificationActivity.class);
                break;
            case R.id.user_register:
                goToOtherClass(Activity_UserRegisternew.class);
                break;
        }
    }

    //登录
    public void login() {
        HttpResponse.login(this, phone, pwd, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (Utils.isnotNull(jsonObject)) {
                    // A "code" of "1" is treated as failure and shows the server's message. Any
                    // other code is treated as success and its "data" object is saved.
                    if (jsonObject.getString("code").equals("1")) {
                        CircularAnim.hide(progressbar).go();
                        CircularAnim.show(login_textview_login).go();
                        SVProgressHUD.showErrorWithStatus(LoginActivity.this, jsonObject.getString("message"));
                    } else {
                        SpFile.putString("userLoginPhone", phone);
                        JSONObject object = JSONObject.parseObject(jsonObject.getString("data"));
                        SpFile.putString("userId", object.getString("id"));
                        SpFile.putString("userType", object.getString("type"));
                        SpFile.putString("userPhone", object.getString("phone"));
                        SpFile.putString("userName", object.getString("name"));
                        SpFile.putString("userHeadimg", object.getString("headimg"));
                        // Stores an empty string instead of a missing or empty "code" field.
                        SpFile.putString("userCode", Utils.isnotNull(object.getString("code")) ? object.getString("code") : "");
                        SpFile.putString("userSiteCode", object.getString("siteCode"));
                        // Together with "userId", this value lets setData skip the login screen on
                        // the next launch.
                        SpFile.putString("userDoMain", object.getString("domain"));
                        SVProgressHUD.showSuccessWithStatus(LoginActivity.this, "登录成功", new SVProgressHUD.OnSVHUDdismissListener() {
                            @Override
                            public void onHudDismiss() {
                                // The full-screen animation, push resume and move to
                                // TabMainActivity wait until the success HUD has been dismissed.
                                CircularAnim.fullActivity(LoginActivity.this, progressbar).go(new CircularAnim.OnAnimationEndListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        JPushInterface.resumePush(getApplicationContext());
                                        startActivity(new Intent(LoginActivity.this, TabMainActivity.class));
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onError(final Throwable ex, boolean isOnCallback) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The wording is chosen by text match. An exception whose text contains
                        // "404" shows the server-failure message; any other shows the
                        // network-failure message.
                        if (ex.toString().contains("404")) {
                            SVProgressHUD.showErrorWithStatus(LoginActivity.this, "服务器连接失败");
                        } else {
                            SVProgressHUD.showErrorWithStatus(LoginActivity.this, "网络连接失败");
                        }
                        // The button is restored here as well as in onFinished, so it comes back
                        // on error either way.
                        CircularAnim.hide(progressbar).go();
                        CircularAnim.show(login_textview_login).go();
                    }
                });
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after onSuccess or onError, so the button is shown again and the progress
                // bar hidden in both cases.
                CircularAnim.hide(progressbar).go();
                CircularAnim.show(login_textview_login).go();
            }
        });
    }

    //站点列表
    public void getSiteListPhone() {
        HttpResponse.getSiteListPhone(phone, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (Utils.isnotNull(jsonObject)) {
                    // Same reply convention as login(): a "code" of "1" is an error carrying a
                    // "message".
                    if (jsonObject.getString("code").equals("1")) {
                        CircularAnim.hide(progressbar).go();
                        CircularAnim.show(login_textview_login).go();
                        SVProgressHUD.showErrorWithStatus(LoginActivity.this, jsonObject.getString("message"));
                    } else {
                        Gson gson = new Gson();
                        // The "datas" array is parsed with Gson into SiteEntity objects and
                        // replaces the previous list.
                        siteList = gson.fromJson(jsonObject.getString("datas"), new TypeToken<List<SiteEntity>>() {
                        }.getType());
                        // A successful reply with no sites still leaves the screen in step two, so
                        // the picker will refuse to open until another lookup finds sites.
                        if (siteList.size() <= 0) {
                            SVProgressHUD.showErrorWithStatus(LoginActivity.this, "账号不存在，请检查");
                        }
                    }
                }
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onError(final Throwable ex, boolean isOnCallback) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ex.toString().contains("404")) {
                            SVProgressHUD.showErrorWithStatus(LoginActivity.this, "服务器连接失败");
                        } else {
                            SVProgressHUD.showErrorWithStatus(LoginActivity.this, "网络连接失败");
                        }
                        CircularAnim.hide(progressbar).go();
                        CircularAnim.show(login_textview_login).go();
                    }
                });
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                CircularAnim.hide(progressbar).go();
                CircularAnim.show(login_textview_login).go();
            }
        });
    }

    //关闭键盘
    public void closeInputBorad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        try {
            // The same null-focus check as in onTouchEvent.
            getCurrentFocus().getWindowToken();
        }catch (NullPointerException e){
            // 没有获得焦点的控件时无需关闭键盘
            return;
        }
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
    private MP3Recorder mRecorder = new MP3Recorder(new File(Environment.getExternalStorageDirectory(),"test.mp3"),null,null);
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // After the location answer, whether granted or not, audio permission is requested with
        // code 10021 if it is not already held.
        if(requestCode==1002){
            // grantResults can be empty when the request was interrupted, so the length is checked
            // before reading the first entry.
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                HelpMaps.setlntlat("",null);
            }else {
                Toast.makeText(LoginActivity.this,"定位权限未授权",Toast.LENGTH_SHORT).show();
            }

            if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10021);
            }
        }
        if(requestCode==10021){
            // An empty or denied result is treated as not granted.
            if(grantResults.length == 0 || grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                Toast.makeText(LoginActivity.this,"语音权限未授权",Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
