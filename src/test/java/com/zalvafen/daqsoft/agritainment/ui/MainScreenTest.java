/*
 * Checks TabMainActivity's entry buttons, its logout confirmation and its back key under
 * Robolectric. The first test puts a user id and domain into SpFile so the screen starts as if
 * logged in. It follows each button to the activity that button starts. It then confirms logout
 * through the dialog, which must clear userId and go back to LoginActivity.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends BackendTest {

    @Test
    public void entriesOpenTheirScreensAndLogoutEndsTheSession() throws Exception {
        // SpFile is filled before the activity is built, so the session already exists at the
        // first lifecycle call.
        SpFile.putString("userId", "1");
        SpFile.putString("userDoMain", "guiyang");
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        tap(main.findViewById(R.id.btn_hotel));
        // The hotel and service buttons both open BoradTaskListActivity. Only the PARAMS_TYPE
        // extra tells them apart.
        Intent list = waitForStarted(main, BoradTaskListActivity.class);
        assertEquals("hotel", list.getStringExtra(BoradTaskListActivity.PARAMS_TYPE));
        tap(main.findViewById(R.id.btn_service));
        assertEquals("service", waitForStarted(main, BoradTaskListActivity.class).getStringExtra(BoradTaskListActivity.PARAMS_TYPE));
        tap(main.findViewById(R.id.btn_uploaded));
        waitForStarted(main, Activity_TaskUploaded.class);
        tap(main.findViewById(R.id.btn_card));
        waitForStarted(main, Activity_MyCustomBorad.class);

        tap(main.findViewById(R.id.btn_logout));
        // The latest dialog is the confirmation that the logout tap opened. Its sure button is
        // clicked directly rather than through tap.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) exit.findViewById(R.id.text_tips)).getText().toString());
        exit.findViewById(R.id.sure).performClick();
        waitForStarted(main, LoginActivity.class);
        // After logout the test expects userId to read back as an empty string.
        assertEquals("", SpFile.getString("userId"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backExitsTheApp() {
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        // onKeyDown is called directly instead of dispatching the event through the window.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
