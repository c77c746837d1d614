package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.BackendTest;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends BackendTest {

    private LoginActivity login;

    private void toPasswordStep(String phone) throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edittext_username)).setText(phone);
        final TextView button = (TextView) login.findViewById(R.id.login_textview_login);
        button.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.getText().toString().equals("登录");
            }
        });
    }

    private void chooseSite(int index) throws Exception {
        // The sites arrive from the server after the step changes; until then a tap reports none.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                login.findViewById(R.id.login_tv_choose_site).performClick();
                return shadowOf(login.getApplication()).getLatestPopupWindow() != null;
            }
        });
        RadioGroup sites = (RadioGroup) shadowOf(login.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rg_filter_window);
        ((RadioButton) sites.getChildAt(index)).setChecked(true);
    }

    private void submit(String pwd) {
        ((EditText) login.findViewById(R.id.login_edittext_password)).setText(pwd);
        login.findViewById(R.id.login_textview_login).performClick();
    }

    @Test
    public void phoneAndSiteAndPasswordLogIn() throws Exception {
        toPasswordStep("13800000001");
        chooseSite(0);
        assertEquals("贵阳市乡村旅游站", ((TextView) login.findViewById(R.id.login_tv_choose_site)).getText().toString());
        submit("123456");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = nextStarted(login);
                return next != null && next.getComponent().getClassName().equals(TabMainActivity.class.getName());
            }
        });
        assertEquals("1", SpFile.getString("userId"));
        assertEquals("520000", SpFile.getString("userCode"));
        assertTrue(login.isFinishing());

        // The next start finds the stored session and skips the form.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(TabMainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndBringsTheButtonBack() throws Exception {
        toPasswordStep("13800000001");
        chooseSite(1);
        submit("000000");
        waitForDialogText("密码错误");
        idle(1000);
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.login_textview_login).getVisibility());
        assertNull(nextStarted(login));
    }

    @Test
    public void malformedOrUnknownPhoneIsRefused() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_textview_login).performClick();
        waitForDialogText("请输入电话号码");
        ((EditText) login.findViewById(R.id.login_edittext_username)).setText("2380000000");
        login.findViewById(R.id.login_textview_login).performClick();
        waitForDialogText("请输入正确电话号码");

        toPasswordStep("13712345678");
        waitForDialogText("账号不存在，请检查");
    }

    @Test
    public void backExitsTheApp() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
    }
}
