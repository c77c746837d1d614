/*
 * Runs the first step of user registration. The code button checks the phone number's format, asks
 * the server whether the number is already registered, and if not, requests an SMS code and starts
 * a 120-second countdown on the button label. The verify button checks the phone and the typed
 * code and opens Activity_UserRegisterUpload with both as extras. The countdown uses a shared
 * Timer that the back button, the back key and onDestroy cancel. checkPhoneNum opens the progress
 * dialog, and sendMessage's onFinished closes it once the chain reaches the code request.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_userregister)
public class Activity_UserRegister extends BaseActivity {
    @ViewInject(R.id.login_edittext_username)
    private EditText login_edittext_username;

    @ViewInject(R.id.textView_getMessagecode)
    private TextView tv_code;
    @ViewInject(R.id.custom_textview_verifivation)
    private TextView custom_textview_verifivation;
    @ViewInject(R.id.edittext_checkcode)
    private EditText edittext_checkcode;

    private String phone, code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isToolBar(0);
        setTitle("用户注册");

        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                finish();
            }
        });
    }

    @Event({R.id.textView_getMessagecode, R.id.custom_textview_verifivation})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_getMessagecode:
                // 倒计时期间不可重复获取
                if (!tv_code.getText().toString().equals("验证码")) return;
                disMissKeyBorad();
                checkPhoneNum();
                break;
            case R.id.custom_textview_verifivation:
                disMissKeyBorad();
                checkCustom();
                break;
        }
    }

    /**
     * The phone must pass Utils.isnotNull and match 11 digits: a 1, then 3, 4, 5, 7 or 8, then
     * nine more digits. Any other length fails.
     */
    public void checkPhoneNum() {
        phone = login_edittext_username.getEditableText().toString();
        if (!Utils.isnotNull(phone)) {
            SVProgressHUD.showErrorWithStatus(this, "请输入电话号码");
        } else {
            if (!phone.matches("^(1(([34578][0-9])))\\d{8}$")) {
                SVProgressHUD.showErrorWithStatus(this, "请输入正确电话号码");
            } else {
                // On success the dialog stays open because sendMessage's onFinished dismisses it.
                // Every other branch here dismisses it itself, since this callback's onFinished is
                // empty.
                showDialog();
                HttpResponse.checkPhoneNumOne(phone, new Callback
                        .CacheCallback<String>() {

                    @Override
                    public boolean onCache(String result) {
                        return false;
                    }

                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // errcode "00000" marks success, and data "false" means the number is not
                        // registered yet, so the code request goes ahead.
                        if (jsonObject.getString("errcode").equals("00000")) {
                            if (jsonObject.getString("data").equals("false")) {
                                sendMessage();
                            } else {
                                SVProgressHUD.showErrorWithStatus(Activity_UserRegister.this,
                                        "手机号已经注册");
                                dismissDialog();
                            }
                        } else {
                            SVProgressHUD.showErrorWithStatus(Activity_UserRegister.this,
                                    jsonObject.getString("errmsg"));
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        SVProgressHUD.showErrorWithStatus(Activity_UserRegister.this, "服务器连接失败");
                        dismissDialog();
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
    }

    /**
     * Reads and checks the phone again, so the method also works when called on its own; it does
     * not repeat the registration check.
     */
    public void sendMessage() {
        phone = login_edittext_username.getEditableText().toString();
        if (!Utils.isnotNull(phone)) {
            SVProgressHUD.showErrorWithStatus(this, "请输入电话号码");
        } else {
            if (!phone.matches("^(1(([34578][0-9])))\\d{8}$")) {
                SVProgressHUD.showErrorWithStatus(this, "请输入正确电话号码");
            } else {
                HttpResponse.getCheckCodeRegister(phone, new Callback
                        .CacheCallback<String>() {

                    @Override
                    public boolean onCache(String result) {
                        return false;
                    }

                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject.getString("errcode").equals("00000")) {
                            // Starts at 120 and shows "120s" at once. After the first one-second
                            // delay the task shows 119s, and 120 seconds in it shows 0s and then
                            // the idle label.
                            count = 120;
                            tv_code.setText(count + "s");
                            // Cancelling the old timer first keeps two tasks from decrementing the
                            // shared count.
                            if (timer != null) {
                                timer.cancel();
                            }
                            // The timer thread is a daemon. Views are touched only through handler
                            // posts, which run on the main thread because the activity and its
                            // handler field are created there.
                            timer = new Timer(true);
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    count--;
                                    handler.post(new Runnable() {
                                        public void run() {
                                            tv_code.setText(count + "s");
                                        } //更新UI
                                    });
                                    if (count == 0) {
                                        // Cancelling the task stops further runs. Both posts go
                                        // through one handler, so "0s" appears before the label is
                                        // reset.
                                        task.cancel();
                                        handler.post(new Runnable() {
                                            public void run() {
                                                tv_code.setText("验证码");
                                            }   //更新UI
                                        });
                                    }
                                }

                            };
                            timer.schedule(task, 1000, 1000);
                        } else {
                            SVProgressHUD.showErrorWithStatus(Activity_UserRegister.this,
                                    jsonObject.getString("errmsg"));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        SVProgressHUD.showErrorWithStatus(Activity_UserRegister.this, "服务器连接失败");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // Closes the dialog opened in checkPhoneNum, whatever the outcome of the
                        // code request.
                        dismissDialog();
                    }
                });
            }
        }
    }

    /**
     * The checks run in this order: phone empty, phone format, code empty. The first failure shows
     * its message and stops.
     */
    public void checkCustom() {
        phone = login_edittext_username.getEditableText().toString();
        code = edittext_checkcode.getEditableText().toString();
        if (!Utils.isnotNull(phone)) {
            SVProgressHUD.showErrorWithStatus(this, "请输入电话号码");
        } else {
            if (!phone.matches("^(1(([34578][0-9])))\\d{8}$")) {
                SVProgressHUD.showErrorWithStatus(this, "请输入正确电话号码");
            } else {
                if (!Utils.isnotNull(code)) {
                    SVProgressHUD.showErrorWithStatus(this, "请输入验证码");
                } else {
                    // The server checks the code when Activity_UserRegisterUpload registers.
                    Intent intent = new Intent(this, Activity_UserRegisterUpload.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("code", code);
                    goToOtherClass(intent);
                }
            }
        }
    }

    /**
     * Countdown state shared by sendMessage and its TimerTask. count is decremented on the timer
     * thread and read in the posted runnables.
     */
    Timer timer;
    TimerTask task;
    private Handler handler = new Handler();
    int count = 0;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so the task no longer posts label updates after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the back key is pressed, the countdown is cancelled and the activity finished, and
        // the event is still passed to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent
                .KEYCODE_BACK) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                }
            }).start();

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            finish();
        }
        return super.dispatchKeyEvent(event);
    }
}
