/*
 * Walks the report wizards page by page and reads back what reached the backend. The paths run
 * from new reports through saving a draft and reopening it. start opens a wizard as new.
 * waitForReport polls backend.getCustomer until the customer's state matches, then parses its
 * modelinfo JSON, whose m-numbered sections the assertions read. touchUntilPicker repeats touches
 * until the picker dialog shows, because picker fields fetch their options on the first visit.
 * pickImage goes through the real MultiImageSelectorActivity with a file created on external
 * storage. A userId of 1 is stored before every test.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalvafen.daqsoft.agritainment.BackendTest;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.entity.BackMusicEntity;
import com.zalvafen.daqsoft.agritainment.entity.Borad1Entity;
import com.zalvafen.daqsoft.agritainment.ui.Activity_TaskUploaded;
import com.zalvafen.daqsoft.agritainment.ui.BoradTaskListActivity;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WizardTest extends BackendTest {
    /** The id the backend gives the first customer added after its seed (101 to 121). */
    static final String NEW_ID = "122";

    @Before
    public void loggedIn() {
        SpFile.putString("userId", "1");
    }

    static <T extends MakeBoradActivity> T start(Class<T> wizard, String type) {
        // Unlike savedReport, this intent passes no id and no borad1, so the backend creates a new
        // customer, which the tests then look up under NEW_ID.
        Intent intent = new Intent().putExtra("isnew", "yes").putExtra("mid", "1").putExtra("myType", type);
        return Robolectric.buildActivity(wizard, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void touch(View view) {
        // A down/up pair at point (1,1) is dispatched so that touch listeners fire. performClick
        // would not reach them.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Touches a picker field of a page seen for the first time until its fetched list opens in a picker. */
    static void touchUntilPicker(final View field) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws InterruptedException {
                // Each try sleeps 300 ms and touches again, because a touch that comes before the
                // option list arrives opens nothing. A try succeeds once the latest showing dialog
                // holds a "确定" view.
                Thread.sleep(300);
                touch(field);
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != null && latest.isShowing() && withText(latest.getWindow().getDecorView(), "确定") != null;
            }
        });
    }

    /** Waits until the music page lists 无音乐 and the backend's two tracks. */
    static ListView waitForTracks(Activity wizard) throws Exception {
        final ListView music = (ListView) wizard.findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count is 3 because no-music and two tracks are all on the list.
                return music.getAdapter().getCount() == 3;
            }
        });
        return music;
    }

    /** Waits for the report the backend keeps for the new customer, submitted with the given state. */
    JSONObject waitForReport(final String state) throws Exception {
        return waitForReport(NEW_ID, state);
    }

    JSONObject waitForReport(final String id, final String state) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The customer may not exist yet, so a null result just means polling goes on.
                JSONObject customer = backend.getCustomer(id);
                return customer != null && state.equals(customer.getString("state"));
            }
        });
        // modelinfo is kept as a JSON string inside the customer record, so it is parsed again
        // into an object.
        return JSON.parseObject(backend.getCustomer(id).getString("modelinfo"));
    }

    static String pickImage(Activity wizard, String name) throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), name);
        // mkdirs creates the DCIM folder under external storage. An empty file is enough for the
        // selector to offer it as its first item.
        image.getParentFile().mkdirs();
        new FileOutputStream(image).close();
        // The wizard must already have started the selector, so this runs after the click that
        // opens it.
        Intent picker = shadowOf(wizard).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        Activity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, picker).setup().get();
        ListView list = findView(selector.getWindow().getDecorView(), ListView.class);
        shadowOf(list).performItemClick(0);
        withText(selector.getWindow().getDecorView(), "完成").performClick();
        // The selector's own result intent is handed back to the wizard as an OK result, as if the
        // selector had returned.
        shadowOf(wizard).receiveResult(picker, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        return "file://" + image.getAbsolutePath();
    }

    static <T extends View> T findView(View view, Class<T> type) {
        // The search is depth-first and checks the view itself before its children. It returns the
        // first match, or null if the tree holds none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void wizardTakesAReportFromFirstPageToTheBackend() throws Exception {
        final MakeBoradActivity wizard = start(MakeBoradActivity.class, "farm");
        // Page 1: background music.
        ListView music = waitForTracks(wizard);
        // The track at position 2 is clicked, and the report later records its music as "2".
        music.getAdapter().getView(2, null, music).performClick();
        wizard.findViewById(R.id.text_next).performClick();

        // Page 2: the postal bank account, with its type picker.
        type(wizard, R.id.tv_idcardnum, "520101199001011234");
        type(wizard, R.id.tv_yzbanknum, "6221000011112222");
        // Clicking the open layout is what makes the report hold isopen "1".
        wizard.findViewById(R.id.layout_open).performClick();
        touchUntilPicker(wizard.findViewById(R.id.tv_yzbanktype));
        // Each type is offered once, though the first visit fetches the type list three times.
        NumberPicker types = findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        assertArrayEquals(new String[] {"住宿", "餐饮"}, types.getDisplayedValues());
        tapInDialog("确定");
        // The label joins the two picker levels with a dash. The report keeps only the second
        // level as shoptag.
        assertEquals("住宿-客栈", ((TextView) wizard.findViewById(R.id.tv_yzbanktype)).getText().toString());
        wizard.findViewById(R.id.text_next).performClick();

        // Page 3: the farmers' bank account.
        type(wizard, R.id.tv_abcbanknum, "6228000033334444");
        touchUntilPicker(wizard.findViewById(R.id.tv_abcbanktype));
        // Confirming without moving the picker stores abcbanktype "01".
        tapInDialog("确定");
        wizard.findViewById(R.id.text_next).performClick();

        // After next on the last page, the customer is recorded with state "1".
        JSONObject report = waitForReport("1");
        assertEquals("2", report.getJSONObject("m9").getString("music"));
        assertEquals("520101199001011234", report.getJSONObject("m17").getString("idcardnum"));
        assertEquals("6221000011112222", report.getJSONObject("m17").getString("yzcardnum"));
        assertEquals("1", report.getJSONObject("m17").getString("isopen"));
        assertEquals("客栈", report.getJSONObject("m17").getString("shoptag"));
        assertEquals("01", report.getJSONObject("m16").getString("abcbanktype"));
        assertEquals("6228000033334444", report.getJSONObject("m16").getString("abcbanknum"));
        waitForDialogText("提交成功");
        idle(2000);
        // The wizard is expected to be finishing after the success text and a two-second idle.
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void hotelWizardTakesImagesRoomsAndMusicToTheBackend() throws Exception {
        MakeBoradTJActivity wizard = start(MakeBoradTJActivity.class, "hotel");
        // Page 1: appearance images, description and model.
        wizard.findViewById(R.id.people_headimg).performClick();
        // peekNextStartedActivity does not consume the intent, so pickImage can still take it.
        // Appearance images are limited to 6.
        assertEquals(6, shadowOf(wizard).peekNextStartedActivity().getIntExtra("max_select_count", 0));
        // The one picked image becomes both the appearance image in m3 and the logo in m9.
        String image = pickImage(wizard, "DCIM/front.jpg");
        type(wizard, R.id.fragment_main0_tv_customloginphone, "白墙青瓦");
        wizard.findViewById(R.id.text_next).performClick();

        // Page 2: rooms, one typed in and one added. A room takes the three photos of its row, and
        // deleting one keeps what was typed.
        ViewGroup rooms = (ViewGroup) wizard.findViewById(R.id.layout_poverty);
        rooms.getChildAt(0).findViewById(R.id.imageview).performClick();
        // A room row's image slot allows 3 photos.
        assertEquals(3, shadowOf(wizard).peekNextStartedActivity().getIntExtra("max_select_count", 0));
        pickImage(wizard, "DCIM/room.jpg");
        ((EditText) rooms.getChildAt(0).findViewById(R.id.et_roomtype)).setText("标间");
        ((EditText) rooms.getChildAt(0).findViewById(R.id.et_roomprice)).setText("168");
        ((EditText) rooms.getChildAt(0).findViewById(R.id.et_roomnum)).setText("6");
        rooms.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals("168", ((EditText) rooms.getChildAt(0).findViewById(R.id.et_roomprice)).getText().toString());
        wizard.findViewById(R.id.button_addpoverty).performClick();
        // The page starts with one room row, and the add button brings it to two.
        assertEquals(2, rooms.getChildCount());
        ((EditText) rooms.getChildAt(1).findViewById(R.id.et_roomtype)).setText("大床房");
        // Each room keeps its own values when the page is left and shown again.
        wizard.findViewById(R.id.text_next).performClick();
        wizard.findViewById(R.id.text_previous).performClick();
        // rooms is looked up again because the page may build new views when it is shown again.
        rooms = (ViewGroup) wizard.findViewById(R.id.layout_poverty);
        assertEquals("标间", ((EditText) rooms.getChildAt(0).findViewById(R.id.et_roomtype)).getText().toString());
        assertEquals("大床房", ((EditText) rooms.getChildAt(1).findViewById(R.id.et_roomtype)).getText().toString());
        wizard.findViewById(R.id.text_next).performClick();

        // Page 3: music, then submit.
        wizard.findViewById(R.id.text_next).performClick();
        JSONObject report = waitForReport("1");
        assertEquals(image, report.getJSONObject("m3").getString("img"));
        assertEquals("白墙青瓦", report.getJSONObject("m3").getString("desc"));
        assertEquals(image, report.getJSONObject("m9").getString("logo"));
        // m15 keeps the rooms in row order.
        assertEquals(2, report.getJSONArray("m15").size());
        assertEquals("标间", report.getJSONArray("m15").getJSONObject(0).getString("type"));
        assertEquals("168", report.getJSONArray("m15").getJSONObject(0).getString("number"));
        assertEquals("大床房", report.getJSONArray("m15").getJSONObject(1).getString("type"));
    }

    @Test
    public void serviceWizardSubmitsItsOnePage() throws Exception {
        Activity_MakeBoradService wizard = start(Activity_MakeBoradService.class, "service");
        type(wizard, R.id.tv_idcardname, "李四");
        type(wizard, R.id.tv_abcbankcredit, "91520100MA6DK");
        wizard.findViewById(R.id.text_next).performClick();
        JSONObject report = waitForReport("1");
        assertEquals("李四", report.getJSONObject("m16").getString("idcardname"));
        assertEquals("91520100MA6DK", report.getJSONObject("m16").getString("abcbankcredit"));
        // The customer's type comes from the myType extra given to start.
        assertEquals("service", backend.getCustomer(NEW_ID).getString("type"));

        // Submitted, it waits for the check among the submitted tasks.
        Activity_TaskUploaded submitted = Robolectric.buildActivity(Activity_TaskUploaded.class).setup().get();
        idle(100);
        final ListView waitCheck = ((PullDownView) submitted.getSupportFragmentManager().getFragments().get(2).getView()
                .findViewById(R.id.lv_images)).getListView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The waiting page already had one seeded row, so the new submission makes two.
                return waitCheck.getAdapter().getCount() - waitCheck.getFooterViewsCount() == 2;
            }
        });
    }

    @Test
    public void pagesGoBackLeaveFromTheFirstAndSaveADraft() throws Exception {
        MakeBoradActivity wizard = start(MakeBoradActivity.class, "farm");
        // 无音乐, once chosen, stays chosen when the page shows again with its tracks.
        ListView music = waitForTracks(wizard);
        music.getAdapter().getView(0, null, music).performClick();
        // The item object is kept so that a reload can be seen: once the page fetches its tracks
        // again, position 0 holds a different object.
        final Object noMusic = music.getAdapter().getItem(0);
        wizard.findViewById(R.id.text_next).performClick();
        type(wizard, R.id.tv_yzbanknum, "6221");
        wizard.findViewById(R.id.text_previous).performClick();
        final ListView shownAgain = (ListView) wizard.findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownAgain.getAdapter().getCount() == 3 && shownAgain.getAdapter().getItem(0) != noMusic;
            }
        });
        // The no-music choice carries over to the reloaded list.
        assertTrue(((BackMusicEntity) shownAgain.getAdapter().getItem(0)).isIsselect());
        // What page 2 held is kept in the report.
        assertEquals("6221", wizard.getMyBoradEntuty().getM17().getYzcardnum());

        wizard.findViewById(R.id.text_save).performClick();
        tapInDialog("确定");
        // Saving a draft records state "0". No music chosen is stored as an empty string.
        waitForReport("0");
        assertEquals("6221", JSON.parseObject(backend.getCustomer(NEW_ID).getString("modelinfo")).getJSONObject("m17").getString("yzcardnum"));
        assertEquals("", JSON.parseObject(backend.getCustomer(NEW_ID).getString("modelinfo")).getJSONObject("m9").getString("music"));

        wizard.findViewById(R.id.text_previous).performClick();
        // Going back from the first page finishes the wizard.
        assertTrue(wizard.isFinishing());

        // The draft is a customer of the list now, and its report loads again into the wizard.
        Intent list = new Intent().putExtra(BoradTaskListActivity.PARAMS_TITLENAME, "农家乐客户")
                .putExtra(BoradTaskListActivity.PARAMS_TYPE, "farm");
        BoradTaskListActivity customers = Robolectric.buildActivity(BoradTaskListActivity.class, list).setup().get();
        final ListView rows = ((PullDownView) customers.findViewById(R.id.lv_images)).getListView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The saved draft appears as the fourth customer, at position 3.
                return rows.getAdapter().getCount() - rows.getFooterViewsCount() == 4;
            }
        });
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.tv_make).performClick();
        // A template has to be picked before the list starts the wizard on that customer.
        pickTemplate(customers, 0);
        MakeBoradActivity again = Robolectric.buildActivity(MakeBoradActivity.class, waitForStarted(customers, MakeBoradActivity.class)).setup().get();
        again.findViewById(R.id.text_next).performClick();
        // Moving to page 2 shows the account number that the draft stored.
        assertEquals("6221", ((TextView) again.findViewById(R.id.tv_yzbanknum)).getText().toString());
    }

    /** Opens a customer's report that holds bank type 02. */
    private static Intent savedReport(String id, String type) {
        Borad1Entity borad1 = new Borad1Entity();
        // The saved report holds nothing but bank type 02 in m16.
        borad1.setModelinfo("{\"m16\":{\"abcbanktype\":\"02\"}}");
        return new Intent().putExtra("isnew", "no").putExtra("id", id).putExtra("mid", "1")
                .putExtra("myType", type).putExtra("borad1", borad1);
    }

    @Test
    public void aSavedBankTypeIsKeptBeforeTheTypeListArrives() throws Exception {
        Robolectric.buildActivity(Activity_MakeBoradService.class, savedReport("116", "service")).setup().get()
                .findViewById(R.id.text_next).performClick();
        // The one-page service wizard submits on its first next and keeps the saved "02" for
        // customer 116.
        assertEquals("02", waitForReport("116", "1").getJSONObject("m16").getString("abcbanktype"));

        // Clearing the stored abcbanktype means the farm wizard can only take "02" from the saved
        // report.
        SpFile.putString("abcbanktype", "");
        MakeBoradActivity farm = Robolectric.buildActivity(MakeBoradActivity.class, savedReport("113", "farm")).setup().get();
        farm.findViewById(R.id.text_next).performClick();
        farm.findViewById(R.id.text_next).performClick();
        // Three nexts take the farm wizard through all three pages to its submit.
        farm.findViewById(R.id.text_next).performClick();
        assertEquals("02", waitForReport("113", "1").getJSONObject("m16").getString("abcbanktype"));
    }

    @Test
    public void staleStoredPickerIndexStillPicksAnOption() throws Exception {
        // A stored index of 9 is beyond the option list.
        SpFile.putInt("options1abc", 9);
        Activity_MakeBoradService wizard = start(Activity_MakeBoradService.class, "service");
        touchUntilPicker(wizard.findViewById(R.id.tv_abcbanktype));
        tapInDialog("确定");
        assertEquals("休闲娱乐", ((TextView) wizard.findViewById(R.id.tv_abcbanktype)).getText().toString());
        // Confirming picks the option at index 2 and writes 2 back in place of the stale 9.
        assertEquals(2, SpFile.getInt("options1abc"));
    }
}
