/*
 * Collects a phone number and an SMS code and hands both to LoginPasswordSettingActivity. The
 * phone field starts with the stored "userPhone" value. Tapping the code link asks the server to
 * send an SMS through HttpResponse.getCheckCodeRegister. On a "0" reply, a 120-second countdown
 * runs on the link's own label. The label text also acts as state: a new request is sent only
 * while it reads "获取验证码". The countdown Timer is shared and is cancelled on each new request, on
 * both back paths and in onDestroy.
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
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_customverification)
public class CustomVerificationActivity extends BaseActivity {
    @ViewInject(R.id.custom_textview_verifivation)
    private TextView custom_textview_verifivation;//下一步
    @ViewInject(R.id.login_edittext_username)
    private EditText login_edittext_username;//手机号输入框
    @ViewInject(R.id.edittext_checkcode)
    private EditText edittext_checkcode;//验证码输入框
    @ViewInject(R.id.textView_getMessagecode)
    private TextView tv_code;//获取验证码
    /**
     * Both hold the values last read from the inputs and are overwritten on every sendMessage or
     * checkCustom call.
     */
    private String phone;
    private String code;

    /**
     * Created during construction on the main thread, so posted runnables run there. Timer ticks
     * run on the Timer's own thread and must go through this handler to touch the label.
     */
    private Handler handler = new Handler();
    Timer timer;
    /**
     * Seconds left in the countdown. It is set to 120 on a successful send and lowered by one on
     * each tick.
     */
    int count = 0;
    TimerTask task;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isToolBar(0);
        setTitle("手机验证");
        login_edittext_username.setText(SpFile.getString("userPhone"));
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown before closing, so no tick keeps posting label updates for a
                // finished screen.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                finish();
            }
        });
    }

    @Event({R.id.custom_textview_verifivation, R.id.textView_getMessagecode})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_textview_verifivation:
                disMissKeyBorad();
                checkCustom();
                break;
            case R.id.textView_getMessagecode:
                // During a countdown the label shows something like "87s", so taps do nothing
                // until it is reset to "获取验证码".
                if (tv_code.getText().toString().equals("获取验证码")) {
                    disMissKeyBorad();
                    sendMessage();
                }
                break;
        }
    }

    //获得短信验证码
    public void sendMessage() {
        phone = login_edittext_username.getEditableText().toString();
        if(!Utils.isnotNull(phone)){
            SVProgressHUD.showErrorWithStatus(this, "请输入电话号码");
        } else if(!phone.matches("^(1(([34578][0-9])))\\d{8}$")) {
            SVProgressHUD.showErrorWithStatus(this,"请输入正确电话号码");
        } else {
            // The progress dialog opened here is closed in onFinished, which runs after either
            // onSuccess or onError.
            showDialog();
            HttpResponse.getCheckCodeRegister(phone, new Callback.CacheCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject = JSONObject.parseObject(result) ;
                    // A "code" of "0" means the SMS was sent. Any other code shows the server's
                    // "message" text instead.
                    if(jsonObject.getString("code").equals("0")){
                        SVProgressHUD.showSuccessWithStatus(CustomVerificationActivity.this,"验证码发送成功");
                        count = 120;
                        tv_code.setText(count + "s");
                        // Cancels an earlier countdown so that two timers never decrement the same
                        // count.
                        if (timer != null) {
                            timer.cancel();
                        }
                        // A daemon Timer, so its thread does not keep the process alive.
                        timer = new Timer(true);
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                count--;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_code.setText(count + "s");
                                    }
                                });
                                if (count == 0) {
                                    // Cancelling the task stops further ticks at zero, so count
                                    // never goes negative. The Timer itself is cancelled on the
                                    // next request, on back or in onDestroy.
                                    task.cancel();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_code.setText("获取验证码");
                                        }
                                    });
                                }
                            }
                        };
                        // The first tick comes after 1 s and then one every second, so the label
                        // reads 120s, 119s … 0s and then returns to the link text about 120 s
                        // after the send.
                        timer.schedule(task, 1000, 1000);
                    }else {
                        SVProgressHUD.showErrorWithStatus(CustomVerificationActivity.this,jsonObject.getString("message"));
                    }
                }

                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    SVProgressHUD.showErrorWithStatus(CustomVerificationActivity.this, "服务器连接失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    dismissDialog();
                }
            });

        }
    }
    public void checkCustom(){
        phone = login_edittext_username.getEditableText().toString();
        code = edittext_checkcode.getEditableText().toString();
        // Uses the same phone checks as sendMessage, plus a non-empty code. The code is not
        // checked against the server here; it is only forwarded.
        if(!Utils.isnotNull(phone)){
            SVProgressHUD.showErrorWithStatus(this, "请输入电话号码");
        } else if(!phone.matches("^(1(([34578][0-9])))\\d{8}$")){
            SVProgressHUD.showErrorWithStatus(this,"请输入正确电话号码");
        } else if(!Utils.isnotNull(code)){
            SVProgressHUD.showErrorWithStatus(this,"请输入验证码");
        }else {
            // LoginPasswordSettingActivity receives the number and the code as the extras "phone"
            // and "code".
            Intent intent = new Intent(this, LoginPasswordSettingActivity.class);
            intent.putExtra("phone",phone);
            intent.putExtra("code",code);
            goToOtherClass(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers exits that skip both back handlers, so the timer thread never outlives the
        // activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                }
            }).start();
            // On the back key's down event, stops the countdown and finishes. The event is still
            // passed to super, whose result is returned.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

}
