/*
 * Exercises the ShowDialog builders on a themed AppCompatActivity: each case builds a dialog,
 * shows it, reads its text views and clicks its buttons. Listeners made by record append a label
 * to the shared clicked list. The final list therefore checks both which buttons reached a
 * listener and the order they fired in. JUnit makes a fresh instance for each test method, so each
 * test starts with an empty list.
 */
package com.zalvafen.daqsoft.agritainment.common;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.natasa.progresspercent.LineProgress;
import com.zalvafen.daqsoft.agritainment.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowDialogTest {
    /**
     * Host activity built fresh before each test; every dialog is built with it as context.
     */
    private Activity activity;
    private final List<String> clicked = new ArrayList<>();

    @Before
    public void open() {
        activity = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        // Sets the app theme on the activity whose context the dialogs are built from.
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * Returns a listener that appends name to clicked when fired, which records both that the
     * button was wired and when it fired.
     */
    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(name);
            }
        };
    }

    /**
     * Creates and shows the dialog. An AlertDialog installs its content on show, so findViewById
     * finds the custom views only after this.
     */
    private static AlertDialog show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Reads the text of the TextView with the given id in a shown dialog; an id the layout lacks
     * gives a NullPointerException here.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void tipsDialogsShowTheirTextAndCallTheirButtons() {
        // The tips builder gets a listener for each of sure, notsure and save, so its save button
        // is expected to be visible.
        AlertDialog tips = show(ShowDialog.getV7DialogTips(activity, "确定要提交吗？", record("sure"), record("notsure"), record("save")));
        assertEquals("确定要提交吗？", text(tips, R.id.text_tips));
        assertEquals(View.VISIBLE, tips.findViewById(R.id.save).getVisibility());
        tips.findViewById(R.id.sure).performClick();
        tips.findViewById(R.id.notsure).performClick();
        tips.findViewById(R.id.save).performClick();

        // Given an empty message, the save builder is expected to show its default prompt. A null
        // save listener leaves both the save button and its divider line gone.
        AlertDialog save = show(ShowDialog.getV7DialogSave(activity, "", record("sure"), record("notsure"), null));
        assertEquals("      亲，确定要保存吗？", text(save, R.id.text_tips));
        assertEquals(View.GONE, save.findViewById(R.id.save).getVisibility());
        assertEquals(View.GONE, save.findViewById(R.id.view_line).getVisibility());

        // The exit builder also falls back to its own default text when the message is empty.
        AlertDialog exit = show(ShowDialog.getV7DialogExitLogin(activity, "", record("exit"), null));
        assertEquals("确定要退出登录吗？", text(exit, R.id.text_tips));
        // Only the builders given a save listener show 保存.
        assertEquals(View.GONE, exit.findViewById(R.id.save).getVisibility());
        // The WeChat builder shows its default text even with both listeners null.
        assertEquals("确定要打开微信吗？", text(show(ShowDialog.getV7DialogWXUI(activity, "", null, null)), R.id.text_tips));
        AlertDialog delete = show(ShowDialog.getV7DialogDeleteData(activity, "", record("delete"), null));
        assertEquals("确定要删除吗？", text(delete, R.id.text_tips));
        // Clicking sure on the delete dialog must reach the delete listener. The save and exit
        // dialogs' buttons are never clicked, so they add nothing.
        delete.findViewById(R.id.sure).performClick();
        // The custom-type builder shows the given text unchanged.
        assertEquals("自定义类型", text(show(ShowDialog.getV7DialogTipsCustomType(activity, "自定义类型", null, null)), R.id.text_tips));
        // Four entries: the three tips buttons in click order, then the one from the delete
        // dialog.
        assertEquals("[sure, notsure, save, delete]", clicked.toString());
    }

    @Test
    public void checkTitleFollowsTheTypeAndOtherDialogsWireTheirButtons() {
        // Type 0 gives one check title and type 1 gives another, so both values are covered.
        AlertDialog audit = show(ShowDialog.getV7DialogTipsCheck(activity, 0, "照片不清晰", record("dismiss")));
        assertEquals("审核不通过原因", text(audit, R.id.tv_check_title));
        assertEquals("照片不清晰", text(audit, R.id.tv_info));
        // Runs the main looper's pending work so layout happens. Only then does the sure button
        // have a width, which shows it was given room in the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audit.findViewById(R.id.sure).getWidth() > 0);
        audit.findViewById(R.id.sure).performClick();
        assertEquals("验证不通过原因", text(show(ShowDialog.getV7DialogTipsCheck(activity, 1, "", null)), R.id.tv_check_title));

        // The voice dialog wires its cancel and ok buttons to the third and fourth arguments, in
        // that order.
        AlertDialog voice = show(ShowDialog.getV7DialogVoice(activity, "", record("cancel"), record("ok")));
        voice.findViewById(R.id.voice_cancel).performClick();
        voice.findViewById(R.id.voice_ok).performClick();
        AlertDialog map = show(ShowDialog.getV7DialogMapTips(activity, record("map"), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.findViewById(R.id.sure).getWidth() > 0);
        map.findViewById(R.id.sure).performClick();
        // dismiss comes from the first check dialog, cancel and ok from the voice dialog, and map
        // from the map dialog. The second check dialog and the map's second listener were null.
        assertEquals("[dismiss, cancel, ok, map]", clicked.toString());

        // These builders take only a message, shown in text_tips or dialog_content depending on
        // the builder.
        assertEquals("上传中", text(show(ShowDialog.getV7DialogSaveing(activity, "上传中")), R.id.text_tips));
        assertEquals("请等", text(show(ShowDialog.getV7Dialog(activity, "请等")), R.id.dialog_content));
        assertEquals("只有内容", text(show(ShowDialog.getV7DialogMyTips(activity, "只有内容")), R.id.dialog_content));
        // The progress dialog holds a LineProgress under the id line.
        assertNotNull(show(ShowDialog.getV7DialogProgress(activity, "")).findViewById(R.id.line));
        assertEquals(LineProgress.class, show(ShowDialog.getV7DialogProgress(activity, "")).findViewById(R.id.line).getClass());
        // getDialog returns a framework android.app.AlertDialog builder rather than the v7 one, so
        // it is created and shown here without the show helper.
        android.app.AlertDialog loading = ShowDialog.getDialog(activity, "旧式").create();
        loading.show();
        assertEquals("旧式", ((TextView) loading.findViewById(R.id.dialog_content)).getText().toString());
    }
}
