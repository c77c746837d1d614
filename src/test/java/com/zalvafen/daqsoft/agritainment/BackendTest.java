package com.zalvafen.daqsoft.agritainment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import com.zalvafen.daqsoft.agritainment.ui.LoginActivity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the backend stand-in runs in-process on a free port and the app points
 * at it; helpers let the main looper run until the app shows what a test waits for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(0).start();
        System.setProperty("agritainment.server", "http://127.0.0.1:" + backend.getPort() + "/");
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("agritainment.server");
    }

    /**
     * Taps a view as a person would: xUtils drops a click that comes within 300 ms of the one
     * before, so a tap waits that long first, while the main looper goes on handling what is due.
     */
    public static void tap(View view) throws InterruptedException {
        long end = System.currentTimeMillis() + 350;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        view.performClick();
    }

    /** Runs the main looper (clock included) until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Waits until a dialog shows the given text somewhere in it. */
    public static void waitForDialogText(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The next screen the activity started, passing over permission requests; null when none. */
    public static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Logs in through the login screen with the site at siteIndex of the phone's sites. */
    public static LoginActivity logIn(String phone, int siteIndex, String pwd) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edittext_username)).setText(phone);
        final TextView button = (TextView) login.findViewById(R.id.login_textview_login);
        tap(button);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.getText().toString().equals("登录");
            }
        });
        // The sites arrive from the server after the step changes; until then a tap reports none.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                login.findViewById(R.id.login_tv_choose_site).performClick();
                PopupWindow popup = shadowOf(login.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.rg_filter_window) != null;
            }
        });
        RadioGroup sites = (RadioGroup) shadowOf(login.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rg_filter_window);
        ((RadioButton) sites.getChildAt(siteIndex)).setChecked(true);
        ((EditText) login.findViewById(R.id.login_edittext_password)).setText(pwd);
        tap(button);
        return login;
    }

    /** Waits until the activity has started the given screen, and gives its intent. */
    public static Intent waitForStarted(final Activity activity, final Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = nextStarted(activity);
                if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Picks the template at index in the popup that 创建新客户 or a row's action opens. */
    public static void pickTemplate(final Activity screen, int index) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            }
        });
        ListView templates = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(templates).performItemClick(index);
    }

    /** Lets delayed work (animations, HUDs) run its course. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the view showing exactly this text in the newest dialog (a sheet, a picker, a question). */
    public static void tapInDialog(String text) throws Exception {
        View found = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (found == null) {
            fail("no " + text + " in the dialog");
        }
        found.performClick();
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
