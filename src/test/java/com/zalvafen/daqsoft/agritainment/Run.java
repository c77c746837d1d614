/*
 * Drives the app interactively. It starts the backend server, opens the manifest's launcher
 * activity under Robolectric, then reads one command per line from standard input until quit or
 * the end of input. It keeps its own stack of activity controllers, opening screens the top one
 * starts and popping, destroying and passing results back from those that finish. After each
 * command, settle runs the main looper, announcing new dialogs and toasts, and the view tree is
 * printed when the top screen changes. Views are found by resource id name or exact text in the
 * showing popup, then the top screen's dialogs newest first, then the screen.
 */
package com.zalvafen.daqsoft.agritainment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a person uses it: the backend stand-in on this machine, then the launcher
 * activity of the manifest under Robolectric, driven by commands read from standard input (see the
 * README). It is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Run {
    /**
     * Controllers of the open screens with the top screen first; open pushes them and settle pops
     * finished ones.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** How each screen was started by the one below it: a result goes back only when it was asked for. */
    private final Map<Activity, ShadowActivity.IntentForResult> startedBy = new HashMap<>();
    /**
     * Counts of dialogs and toasts already printed: the first one not yet printed sits at this
     * index of the shown lists.
     */
    private int dialogsSeen;
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        // The port comes from the backend.port system property, and is 8080 when that is not set.
        BackendServer backend = new BackendServer(Integer.getInteger("backend.port", 8080)).start();
        // A phone is used by touch: lists keep their place as they change, as they do on a device.
        new Instrumentation().setInTouchMode(true);
        // Set before the launcher screen is built.
        System.setProperty("agritainment.server", "http://127.0.0.1:" + backend.getPort() + "/");
        System.out.println("backend on port " + backend.getPort() + "; commands: screen, type ID TEXT, tap ID|TEXT, touch ID|TEXT,"
                + " enter ID, item LIST-ID INDEX, scroll LIST-ID, choose OPTION, start CLASS, back, wait MS, quit");
        System.out.println("the device's storage, where the image picker finds photos: " + android.os.Environment.getExternalStorageDirectory());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity of this package that answers MAIN with LAUNCHER; get(0) throws when
        // there is none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        open(main.setClassName(RuntimeEnvironment.getApplication(), launcher.activityInfo.name));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        announce();
        print();
        // The loop ends at quit, or when standard input runs out.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            Activity before = screens.peek().get();
            try {
                command(line.trim());
            } catch (Exception e) {
                // A failing command is only printed; the loop still settles and takes the next
                // line.
                System.out.println("! " + e);
            }
            settle();
            if (screens.isEmpty()) {
                System.out.println("(the app has closed)");
                break;
            }
            // The tree is reprinted for the screen command, or whenever a command left a different
            // top screen.
            if (line.trim().equals("screen") || screens.peek().get() != before) {
                print();
            }
        }
        backend.stop();
    }

    private void command(String line) throws Exception {
        // Split into at most three parts so the last keeps its spaces: type note see you soon
        // gives type, note and see you soon.
        String[] words = line.split(" ", 3);
        Activity top = screens.peek().get();
        // Words not listed here, screen among them, do nothing in this switch.
        switch (words[0]) {
            // type with no text after the id clears the field.
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "tap":
                // Real time passes first so taps come at least 350 ms apart, the same gap
                // BackendTest.tap keeps.
                Thread.sleep(350);
                // Everything after tap is the key, so a text containing spaces can be tapped.
                find(line.substring(4).trim()).performClick();
                break;
            case "touch":
                View view = find(line.substring(6).trim());
                long now = android.os.SystemClock.uptimeMillis();
                // A down and an up at the same instant and point; these reach touch listeners that
                // performClick does not.
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
                break;
            case "enter":
                // The keyboard's action key on the field (search, done): what a person presses to search.
                TextView field = (TextView) find(words[1]);
                field.requestFocus();
                // Masking the options leaves only the action, so a field set to search with extra
                // flags still sends search.
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            case "item":
                AdapterView<?> list = adapterView(find(words[1]));
                int index = Integer.parseInt(words[2]);
                // The row view is built fresh from the adapter with no view to reuse, and the
                // index also serves as the id.
                list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
                break;
            case "scroll":
                AbsListView scrolled = (AbsListView) adapterView(find(words[1]));
                // Scrolls to the last row: a list of 20 rows goes to position 19.
                scrolled.smoothScrollToPosition(scrolled.getCount() - 1);
                break;
            case "choose":
                choose(line.substring(7).trim());
                break;
            case "start":
                String name = line.substring(6).trim();
                String app = RuntimeEnvironment.getApplication().getPackageName();
                // A name starting with a dot is taken within the app's package, so
                // .ui.LoginActivity becomes the package name followed by .ui.LoginActivity. The
                // screen goes on top with no result owed to the one below.
                open(new Intent().setClassName(app, name.startsWith(".") ? app + name : name));
                break;
            case "back":
                // A focusable popup takes the back key before the screen, as on a device.
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                // A showing popup that is not focusable is passed over, and the key goes to a
                // dialog or the screen.
                if (popup != null && popup.isShowing() && popup.isFocusable()) {
                    popup.dismiss();
                    break;
                }
                // So does the newest dialog: it closes when it can be cancelled.
                Window.Callback target = dialogs().isEmpty() ? top : dialogs().get(0);
                // Down then up, as a key press arrives; the dialog or activity handles back in its
                // own way.
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                // Only real time passes here; the looper's clock moves in the settle that follows.
                Thread.sleep(Long.parseLong(words[1]));
                break;
        }
    }

    /** Runs the app's work for a while, following the screens it opens and closes. */
    private void settle() throws InterruptedException {
        // Forty rounds of 100 ms of looper time, four seconds on the app's clock, stopping early
        // once every screen is closed.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
            announce();
            Activity top = screens.peek().get();
            // One started intent is taken per round, and one with no component opens nothing.
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null) {
                open(started.intent);
                // Kept under the new screen so its result can go back when it finishes.
                startedBy.put(screens.peek().get(), started);
            }
            // Pops every finishing screen on top, so a chain of screens finishing together is
            // closed in one round.
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = screens.pop();
                ShadowActivity shadow = shadowOf(done.get());
                // The shadow was taken before destroy so the result code and intent can still be
                // read.
                done.pause().stop().destroy();
                ShadowActivity.IntentForResult how = startedBy.remove(done.get());
                if (!screens.isEmpty()) {
                    // A negative request code marks a plain startActivity, which owes no result.
                    if (how != null && how.requestCode >= 0) {
                        shadowOf(screens.peek().get()).receiveResult(how.intent, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    // The revealed screen resumes and takes the window focus again.
                    screens.peek().resume().windowFocusChanged(true);
                }
            }
            if (screens.isEmpty()) {
                return;
            }
        }
    }

    private void open(Intent intent) {
        if (!screens.isEmpty()) {
            // The screen being covered pauses and loses focus before the new one is built.
            screens.peek().pause().windowFocusChanged(false);
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The top screen's window has the focus, so the keyboard's keys reach its fields.
            screens.push(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true));
        } catch (ClassNotFoundException e) {
            // An intent naming a class that is not on the classpath fails here as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** A view of a showing dialog, popup or the top screen, by id name or by its text. */
    private View find(String key) {
        // Roots are searched in the order roots gives, so a match in the popup or a dialog wins
        // over the screen.
        for (View root : roots()) {
            View found = find(root, key);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no view " + key);
    }

    private View find(View view, String key) {
        // Hidden subtrees are never searched.
        if (!view.isShown()) {
            return null;
        }
        // A view matches by resource entry name or by its exact whole text; it is checked before
        // its children, depth first.
        if (key.equals(idName(view)) || (view instanceof TextView && ((TextView) view).getText().toString().equals(key))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                View found = offPage(view, child) ? null : find(child, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A pager shows only its current page: its other pages are left out of what is found and printed. */
    private static boolean offPage(View parent, View child) {
        return parent instanceof android.support.v4.view.ViewPager
                && child.getLeft() != ((android.support.v4.view.ViewPager) parent).getCurrentItem() * parent.getWidth();
    }

    /** Sets the wheel of a showing picker that offers this option to it, as turning the wheel does. */
    private void choose(String option) {
        for (View root : roots()) {
            NumberPicker wheel = wheel(root, option);
            if (wheel != null) {
                // The value counts from the wheel's minimum: minimum 1 with options a, b, c makes
                // c value 3.
                int value = wheel.getMinValue() + Arrays.asList(wheel.getDisplayedValues()).indexOf(option);
                // The true argument asks the wheel to notify its value-change listener, as a turn
                // by hand does.
                ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                        ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
                return;
            }
        }
        throw new IllegalArgumentException("no option " + option);
    }

    private static NumberPicker wheel(View view, String option) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof NumberPicker) {
            String[] options = ((NumberPicker) view).getDisplayedValues();
            // Only wheels with displayed text values match, so a purely numeric wheel is never
            // chosen here.
            return options != null && Arrays.asList(options).contains(option) ? (NumberPicker) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = wheel(((ViewGroup) view).getChildAt(i), option);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A wheel's options, the chosen one in brackets. */
    private static String options(NumberPicker wheel) {
        String[] options = wheel.getDisplayedValues();
        StringBuilder text = new StringBuilder();
        for (int value = wheel.getMinValue(); value <= wheel.getMaxValue(); value++) {
            // Without displayed values the number itself is shown: minimum 0, maximum 2 and value
            // 1 print 0 [1] 2.
            String option = options == null ? String.valueOf(value) : options[value - wheel.getMinValue()];
            text.append(text.length() == 0 ? "" : " ").append(value == wheel.getValue() ? "[" + option + "]" : option);
        }
        return text.toString();
    }

    /** Prints each dialog and toast the app has shown since the last look, once, even when it has closed since. */
    private void announce() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The counter advances past each printed entry, so an entry is not printed again on a
        // later look.
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            List<String> texts = new ArrayList<>();
            texts(dialogs.get(dialogsSeen).getWindow().getDecorView(), texts);
            System.out.println("[dialog] " + String.join(" | ", texts));
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The toast's text is read by reflection from its shadow's text field.
            System.out.println("[toast] " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
    }

    private static void texts(View view, List<String> texts) {
        // Checks the view's own visibility rather than isShown, so a dialog that has closed since
        // it appeared can still be read.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof NumberPicker) {
            // A wheel is one entry, its options with the chosen one in brackets, and its inner
            // views are not read.
            texts.add(options((NumberPicker) view));
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The view itself when it is a list, else the first list inside it (a pull-down list's). */
    private static AdapterView<?> adapterView(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Children of a pager that are off the current page are skipped; when no list is
                // found the result is null and the calling command fails.
                AdapterView<?> found = offPage(view, child) ? null : adapterView(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The showing dialogs of the top screen, the newest first: a closed screen's go with its window, as on a device. */
    private List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // Unwraps wrapper contexts, such as a themed one, down to the activity that owns the
            // dialog.
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == screens.peek().get()) {
                // Each match goes in front of those found before it.
                dialogs.add(0, dialog);
            }
        }
        return dialogs;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : dialogs()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            // The popup goes first, ahead of every dialog, and the screen's window goes last.
            roots.add(0, popup.getContentView());
        }
        roots.add(screens.peek().get().getWindow().getDecorView());
        return roots;
    }

    private void print() {
        // A header line with the top screen's simple class name, then each root's tree.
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
        if (view instanceof NumberPicker) {
            System.out.println(indent + "NumberPicker " + options((NumberPicker) view));
            return;
        }
        if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null) {
            // An empty field shows its hint in parentheses instead.
            text = "(" + ((EditText) view).getHint() + ")";
        }
        // Views with neither id nor text are left out, but their children are still printed.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (!offPage(view, child)) {
                    // Indentation deepens only under a view with an id.
                    print(child, indent + (id.isEmpty() ? "" : "  "));
                }
            }
        }
    }

    private static String idName(View view) {
        // Values below 0x01000000 carry no resource package and get no name; a failed lookup also
        // gives an empty name.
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
