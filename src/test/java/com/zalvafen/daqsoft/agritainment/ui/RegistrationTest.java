/*
 * Exercises the registration screens and the password reset against the test backend. It covers
 * the newer one-screen registration and the older two-screen pair, whose second screen uploads the
 * details. It also covers what both show when the backend is stopped, and replacing a forgotten
 * password through a code. Each successful path ends with a real logIn using the new password, so
 * it passes only if the backend stored the account. Codes are read back with backend.getSentCode
 * rather than typed as constants.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.BackendTest;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends BackendTest {

    /**
     * setText fires the field's text watchers but sends no key events and moves no focus.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the site popup with a tap on the given view and picks the site at index. */
    private static void pickSite(final Activity activity, final int anchor, int index) throws Exception {
        // The popup can open after the tap has returned, so the test polls until Robolectric's
        // latest popup window is showing before it reads the list.
        tap(activity.findViewById(anchor));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            }
        });
        ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // The shadow's performItemClick fires the list's item click listener for that position, as
        // a tap on the row would.
        shadowOf(list).performItemClick(index);
    }

    @Test
    public void newUserRegistersAndCanLogIn() throws Exception {
        Activity_UserRegisternew screen = Robolectric.buildActivity(Activity_UserRegisternew.class).setup().get();
        final TextView getCode = (TextView) screen.findViewById(R.id.textView_getMessagecode);
        type(screen, R.id.edit_phonenum, "13800000001");
        tap(getCode);
        // A number that is already registered is refused as soon as a code is requested.
        waitForDialogText("手机号已经注册");

        type(screen, R.id.edit_phonenum, "13712345678");
        tap(getCode);
        // A get-code label that ends in "s" shows that the countdown has begun, which means the
        // request was accepted.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return getCode.getText().toString().endsWith("s");
            }
        });
        pickSite(screen, R.id.login_code, 2);
        assertEquals("昆明市乡村旅游站", ((TextView) screen.findViewById(R.id.login_code)).getText().toString());
        // Reading the code the backend sent keeps the test independent of the generated value.
        type(screen, R.id.edit_code, backend.getSentCode("13712345678"));
        type(screen, R.id.edit_pwd1, "abcde");
        tap(screen.findViewById(R.id.custom_textview_verifivation));
        // "abcde" has five characters and is refused by the format check. The six-character
        // "abcdef" below passes it.
        waitForDialogText("密码格式不正确");
        type(screen, R.id.edit_pwd1, "abcdef");
        type(screen, R.id.edit_pwd2, "abcdeg");
        tap(screen.findViewById(R.id.custom_textview_verifivation));
        // The second password field differs from the first in its last character, which brings the
        // mismatch message.
        waitForDialogText("2次输入密码不一致");
        type(screen, R.id.edit_pwd2, "abcdef");
        type(screen, R.id.edit_name, "王五");
        tap(screen.findViewById(R.id.custom_textview_verifivation));
        waitForDialogText("注册成功");
        // The screen is expected to be finishing only after a two-second idle that follows the
        // success text.
        idle(2000);
        assertTrue(screen.isFinishing());

        // The new account logs in with site 0 and the password chosen above.
        waitForStarted(logIn("13712345678", 0, "abcdef"), TabMainActivity.class);
    }

    @Test
    public void wrongCodeIsRefusedByTheServer() throws Exception {
        Activity_UserRegisternew screen = Robolectric.buildActivity(Activity_UserRegisternew.class).setup().get();
        type(screen, R.id.edit_phonenum, "13712345678");
        tap(screen.findViewById(R.id.textView_getMessagecode));
        // This test waits for the backend to record a sent code instead of watching the countdown
        // label.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.getSentCode("13712345678") != null;
            }
        });
        pickSite(screen, R.id.login_code, 0);
        // Whichever of "000000" and "111111" differs from the sent code is typed, so the code is
        // wrong whatever value was generated.
        type(screen, R.id.edit_code, "000000".equals(backend.getSentCode("13712345678")) ? "111111" : "000000");
        type(screen, R.id.edit_pwd1, "abcdef");
        type(screen, R.id.edit_pwd2, "abcdef");
        type(screen, R.id.edit_name, "王五");
        tap(screen.findViewById(R.id.custom_textview_verifivation));
        waitForDialogText("验证码错误");
    }

    @Test
    public void olderRegistrationPairRegistersWithTheErrcodeAnswers() throws Exception {
        Activity_UserRegister first = Robolectric.buildActivity(Activity_UserRegister.class).setup().get();
        type(first, R.id.login_edittext_username, "13712345678");
        final TextView getCode = (TextView) first.findViewById(R.id.textView_getMessagecode);
        tap(getCode);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return getCode.getText().toString().endsWith("s");
            }
        });
        // The answer holds no code: the server checks the one typed when the next screen registers.
        type(first, R.id.edittext_checkcode, "x");
        tap(first.findViewById(R.id.custom_textview_verifivation));
        upload(waitForStarted(first, Activity_UserRegisterUpload.class));
        waitForDialogText("验证码错误");
        // Back on the first screen, the real code starts a new upload screen. Submitting that
        // screen leads to LoginActivity.
        type(first, R.id.edittext_checkcode, backend.getSentCode("13712345678"));
        tap(first.findViewById(R.id.custom_textview_verifivation));
        waitForStarted(upload(waitForStarted(first, Activity_UserRegisterUpload.class)), LoginActivity.class);

        // The password is the value that upload typed into login_edittext_username.
        waitForStarted(logIn("13712345678", 0, "qwerty"), TabMainActivity.class);
    }

    /**
     * The upload screen is built from the intent the first screen started, so whatever that screen
     * put in the extras reaches it. The helper picks site index 1, fills the fields and submits,
     * and returns the screen so its next start can be awaited.
     */
    private static Activity upload(Intent next) throws Exception {
        Activity_UserRegisterUpload upload = Robolectric.buildActivity(Activity_UserRegisterUpload.class, next).setup().get();
        pickSite(upload, R.id.layout_code, 1);
        type(upload, R.id.login_edittext_username, "qwerty");
        type(upload, R.id.login_username, "赵六");
        tap(upload.findViewById(R.id.custom_textview_verifivation));
        return upload;
    }

    @Test
    public void phoneCheckThatCannotReachTheServerSaysSoAndClosesItsLoadingDialog() throws Exception {
        // The backend is stopped before any screen is built, so every request in this test fails
        // to connect.
        backend.stop();
        Activity_UserRegisternew screen = Robolectric.buildActivity(Activity_UserRegisternew.class).setup().get();
        type(screen, R.id.edit_phonenum, "13712345678");
        tap(screen.findViewById(R.id.textView_getMessagecode));
        waitForDialogText("服务器连接失败");
        // The failure must also dismiss the loading dialog that the request opened.
        assertFalse(loadingShown());
        idle(2000);

        Activity_UserRegister first = Robolectric.buildActivity(Activity_UserRegister.class).setup().get();
        type(first, R.id.login_edittext_username, "13712345678");
        tap(first.findViewById(R.id.textView_getMessagecode));
        waitForDialogText("服务器连接失败");
        assertFalse(loadingShown());
    }

    private static boolean loadingShown() {
        // getShownDialogs also returns dialogs that have been dismissed, so each one is checked
        // with isShowing before its view tree is searched for the loading text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && withText(dialog.getWindow().getDecorView(), "加载中…") != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void forgottenPasswordIsReplacedThroughTheCode() throws Exception {
        CustomVerificationActivity verify = Robolectric.buildActivity(CustomVerificationActivity.class).setup().get();
        type(verify, R.id.login_edittext_username, "13900000002");
        tap(verify.findViewById(R.id.textView_getMessagecode));
        waitForDialogText("验证码发送成功");
        type(verify, R.id.edittext_checkcode, backend.getSentCode("13900000002"));
        tap(verify.findViewById(R.id.custom_textview_verifivation));
        // The reset screen receives the phone number under the "phone" extra.
        Intent next = waitForStarted(verify, LoginPasswordSettingActivity.class);
        assertEquals("13900000002", next.getStringExtra("phone"));

        // The password screen is built from that exact intent, so the phone number comes along
        // with it.
        LoginPasswordSettingActivity setting = Robolectric.buildActivity(LoginPasswordSettingActivity.class, next).setup().get();
        type(setting, R.id.edit_pwd1, "newpass1");
        type(setting, R.id.edit_pwd2, "newpass2");
        tap(setting.findViewById(R.id.tv_sure));
        waitForDialogText("2次输入密码不一致");
        type(setting, R.id.edit_pwd2, "newpass1");
        tap(setting.findViewById(R.id.tv_sure));
        waitForStarted(setting, LoginActivity.class);

        // Only the new password is used to log in, which shows the old one was replaced.
        waitForStarted(logIn("13900000002", 0, "newpass1"), TabMainActivity.class);
    }
}
