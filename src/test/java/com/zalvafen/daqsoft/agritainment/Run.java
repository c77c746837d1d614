package com.zalvafen.daqsoft.agritainment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a person uses it: the backend stand-in on this machine, then the launcher
 * activity of the manifest under Robolectric, driven by commands read from standard input (see the
 * README). It is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Run {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        BackendServer backend = new BackendServer(Integer.getInteger("backend.port", 8080)).start();
        System.setProperty("agritainment.server", "http://127.0.0.1:" + backend.getPort() + "/");
        System.out.println("backend on port " + backend.getPort() + "; commands: screen, type ID TEXT, tap ID|TEXT, touch ID|TEXT, item LIST-ID INDEX, back, wait MS, quit");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        open(main.setClassName(RuntimeEnvironment.getApplication(), launcher.activityInfo.name));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        print();
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            Activity before = screens.peek().get();
            try {
                command(line.trim());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
            if (screens.isEmpty()) {
                System.out.println("(the app has closed)");
                break;
            }
            if (line.trim().equals("screen") || screens.peek().get() != before) {
                print();
            }
        }
        backend.stop();
    }

    private void command(String line) throws Exception {
        String[] words = line.split(" ", 3);
        Activity top = screens.peek().get();
        switch (words[0]) {
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "tap":
                Thread.sleep(350);
                find(line.substring(4).trim()).performClick();
                break;
            case "touch":
                View view = find(line.substring(6).trim());
                long now = android.os.SystemClock.uptimeMillis();
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
                break;
            case "item":
                AdapterView<?> list = adapterView(find(words[1]));
                int index = Integer.parseInt(words[2]);
                list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
                break;
            case "back":
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                Thread.sleep(Long.parseLong(words[1]));
                break;
        }
    }

    /** Runs the app's work for a while, following the screens it opens and closes. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
            Activity top = screens.peek().get();
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null) {
                open(started.intent);
            }
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = screens.pop();
                ShadowActivity shadow = shadowOf(done.get());
                done.pause().stop().destroy();
                if (!screens.isEmpty()) {
                    Activity parent = screens.peek().get();
                    shadowOf(parent).receiveResult(new Intent(done.get(), done.get().getClass()), shadow.getResultCode(), shadow.getResultIntent());
                    screens.peek().resume();
                }
            }
            if (screens.isEmpty()) {
                return;
            }
        }
    }

    private void open(Intent intent) {
        if (!screens.isEmpty()) {
            screens.peek().pause();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A view of a showing dialog, popup or the top screen, by id name or by its text. */
    private View find(String key) {
        for (View root : roots()) {
            View found = find(root, key);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no view " + key);
    }

    private View find(View view, String key) {
        if (!view.isShown()) {
            return null;
        }
        if (key.equals(idName(view)) || (view instanceof TextView && ((TextView) view).getText().toString().equals(key))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view itself when it is a list, else the first list inside it (a pull-down list's). */
    private static AdapterView<?> adapterView(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = adapterView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private java.util.List<View> roots() {
        java.util.List<View> roots = new java.util.ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(0, popup.getContentView());
        }
        roots.add(screens.peek().get().getWindow().getDecorView());
        return roots;
    }

    private void print() {
        System.out.println("== " + screens.peek().get().getClass().getSimpleName());
        for (View root : roots()) {
            print(root, "  ");
        }
    }

    private void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null) {
            text = "(" + ((EditText) view).getHint() + ")";
        }
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // A pager shows only its current page.
                if (!(view instanceof android.support.v4.view.ViewPager)
                        || child.getLeft() == ((android.support.v4.view.ViewPager) view).getCurrentItem() * view.getWidth()) {
                    print(child, indent + (id.isEmpty() ? "" : "  "));
                }
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() < 0x01000000) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
