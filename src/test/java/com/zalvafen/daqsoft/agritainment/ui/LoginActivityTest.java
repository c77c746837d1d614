/*
 * Drives LoginActivity under Robolectric against the backend that BackendTest provides. The tests
 * cover a successful login and the session values it stores, the server's message for a wrong
 * password, refusal of empty, badly shaped and unknown phone numbers, the back key, and the
 * location permission flow. Each test builds its own activity. It then waits for a started intent
 * or for dialog text. Where the test needs a button to come back, it idles for a fixed time
 * instead.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.BackendTest;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends BackendTest {

    @Test
    public void phoneAndSiteAndPasswordLogIn() throws Exception {
        // The middle argument picks the site by its position in the site list. Index 0 must come
        // out as the site name that is checked two lines below.
        LoginActivity login = logIn("13800000001", 0, "123456");
        // The session values are read only after the main screen has started, so they are checked
        // once the login has gone all the way through.
        waitForStarted(login, TabMainActivity.class);
        assertEquals("贵阳市乡村旅游站", ((TextView) login.findViewById(R.id.login_tv_choose_site)).getText().toString());
        // userId and userCode stay in SpFile after this activity finishes. The fresh start below
        // depends on that.
        assertEquals("1", SpFile.getString("userId"));
        assertEquals("520000", SpFile.getString("userCode"));
        assertTrue(login.isFinishing());

        // The next start finds the stored session and skips the form.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A second LoginActivity has to send the user straight on during setup, because SpFile
        // still holds the userId stored above.
        assertEquals(TabMainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndBringsTheButtonBack() throws Exception {
        LoginActivity login = logIn("13800000001", 1, "000000");
        waitForDialogText("密码错误");
        // After the error text appears, the test idles for one second before checking that the
        // login button is visible again. nextStarted returning null then shows that no screen was
        // opened.
        idle(1000);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_textview_login).getVisibility());
        assertNull(nextStarted(login));
    }

    @Test
    public void malformedOrUnknownPhoneIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.login_textview_login));
        // An empty phone field is refused before anything else is checked.
        waitForDialogText("请输入电话号码");
        ((EditText) login.findViewById(R.id.login_edittext_username)).setText("2380000000");
        tap(login.findViewById(R.id.login_textview_login));
        // A ten-digit number starting with 2 gets a different message from the empty field.
        waitForDialogText("请输入正确电话号码");

        ((EditText) login.findViewById(R.id.login_edittext_username)).setText("13712345678");
        tap(login.findViewById(R.id.login_textview_login));
        // A number with the right shape that no account uses is refused with the server's
        // account-not-found text.
        waitForDialogText("账号不存在，请检查");
    }

    @Test
    public void backExitsTheApp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only an ACTION_DOWN event is sent, so the activity has to finish on the down event
        // alone.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
    }

    @Test
    public void locationIsAskedForAtStartAndTheFixKeptWhenGranted() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The permission request is made during setup with request code 1002. Both results below
        // are delivered with that same code.
        assertEquals(1002, shadowOf(login).getLastRequestedPermission().requestCode);

        // The grant, the enabled GPS provider and the simulated fix are all in place before the
        // result arrives, so a fix is already there when the grant is handled.
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) login.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.647);
        fix.setLongitude(106.63);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        login.onRequestPermissionsResult(1002, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The coordinates are stored as strings in their plain decimal form, so 26.647 reads back
        // exactly as "26.647".
        assertEquals("26.647", SpFile.getString("userLat"));
        assertEquals("106.63", SpFile.getString("userLng"));

        // Delivering a denial with the same code shows a toast instead.
        login.onRequestPermissionsResult(1002, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("定位权限未授权"));
    }
}
