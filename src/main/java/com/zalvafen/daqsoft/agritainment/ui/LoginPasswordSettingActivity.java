/*
 * Sets a new password after verification: onCreate keeps the phone and code extras, and the
 * tv_sure click checks the two entries, then posts phone, code and the new password. On a "0"
 * reply a success notice appears, and once it is dismissed the login screen is brought forward and
 * this screen finishes.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置新密码：用验证页面带来的 "phone" 和 "code"，成功后回到登录。
 */
@ContentView(R.layout.activity_loginpasswordsetting)
public class LoginPasswordSettingActivity extends BaseActivity {
    @ViewInject(R.id.edit_pwd1)
    private EditText edit_pwd1;
    @ViewInject(R.id.edit_pwd2)
    private EditText edit_pwd2;
    private String phone;
    private String code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isToolBar(0);
        setTitle("设置新密码");
        // Kept in fields because the click handler sends both, unchanged, with the new password.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
    }

    @Event(R.id.tv_sure)
    private void onClick(View v) {
        // Hides the keyboard before any error notice so the notice is not covered.
        disMissKeyBorad();
        String pwd = edit_pwd1.getText().toString();
        String pwd2 = edit_pwd2.getText().toString();
        if (!Utils.isnotNull(pwd)) {
            SVProgressHUD.showErrorWithStatus(this, "请输入密码");
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            SVProgressHUD.showErrorWithStatus(this, "密码格式不正确");
        } else if (!pwd.equals(pwd2)) {
            // Checked only after the first entry is valid, so a bad first entry reports its own
            // error rather than a mismatch.
            SVProgressHUD.showErrorWithStatus(this, "2次输入密码不一致");
        } else {
            // The progress dialog opened here is closed in onFinished, whatever the outcome.
            showDialog();
            HttpResponse.setNewPassword(phone, code, pwd, new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    // Returning false ignores cached replies, so only the live server answer
                    // decides success.
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject.getString("code").equals("0")) {
                        SVProgressHUD.showSuccessWithStatus(LoginPasswordSettingActivity.this, "密码设置成功", new SVProgressHUD.OnSVHUDdismissListener() {
                            @Override
                            public void onHudDismiss() {
                                Intent intent = new Intent(LoginPasswordSettingActivity.this, LoginActivity.class);
                                // CLEAR_TOP removes any screens above an existing login screen in
                                // the back stack and returns to it instead of stacking a new one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                goToOtherClass(intent);
                                // Finishing also removes this screen when no login screen was
                                // below it.
                                finish();
                            }
                        });
                    } else {
                        // Shows the server's message text unchanged.
                        SVProgressHUD.showErrorWithStatus(LoginPasswordSettingActivity.this, jsonObject.getString("message"));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    SVProgressHUD.showErrorWithStatus(LoginPasswordSettingActivity.this, "网络连接失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    dismissDialog();
                }
            });
        }
    }
}
