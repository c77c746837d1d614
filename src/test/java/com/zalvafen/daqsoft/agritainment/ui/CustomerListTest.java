/*
 * Tests BoradTaskListActivity, the customer list, against the test backend: paging with a 加载更多
 * footer, searching, the empty-result view, and which wizard opens when a template is picked. A
 * logged-in user is set through SpFile before each test. Its userCode, together with the list type
 * passed in the intent, decides which wizard a template opens. The helpers count rows as the list
 * count minus footers and take the last adapter view as the footer.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.BackendTest;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.db.TemplateDB;
import com.zalvafen.daqsoft.agritainment.entity.Borad1Entity;
import com.zalvafen.daqsoft.agritainment.ui.gonglue.Activity_GongLue;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.Activity_MakeBoradService;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.MakeBoradActivity;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.MakeBoradTJActivity;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CustomerListTest extends BackendTest {

    @Before
    public void loggedIn() {
        // With userCode 520000 the hotel list opens the wizard expected in the first new-customer
        // case; that test later switches the code to 510100.
        SpFile.putString("userId", "1");
        SpFile.putString("userCode", "520000");
    }

    /**
     * Builds and sets up the list screen with title and type extras. Returning the controller lets
     * a test pause and resume it.
     */
    static ActivityController<BoradTaskListActivity> start(String type) {
        Intent intent = new Intent().putExtra(BoradTaskListActivity.PARAMS_TITLENAME, "客户")
                .putExtra(BoradTaskListActivity.PARAMS_TYPE, type);
        return Robolectric.buildActivity(BoradTaskListActivity.class, intent).setup();
    }

    static BoradTaskListActivity open(String type) {
        return start(type).get();
    }

    static ListView list(Activity screen, int id) {
        return ((PullDownView) screen.findViewById(id)).getListView();
    }

    /** The view at the end of the list: its footer when it has one. */
    static View last(ListView list) {
        // getView is called with no view to reuse, so a fresh view is inflated each time rather
        // than the one on screen.
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    static void waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts data rows only: footers are subtracted, and a list with no adapter yet
                // counts as not ready.
                return list.getAdapter() != null && list.getCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    private static void search(BoradTaskListActivity screen, String key) {
        EditText search = (EditText) screen.findViewById(R.id.include_resource_et_search);
        search.setText(key);
        // Only an Enter key-down is dispatched, and the screen is expected to search on it.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void listPagesSearchesAndShowsTheTotal() throws Exception {
        final BoradTaskListActivity screen = open("hotel");
        ListView list = list(screen, R.id.lv_images);
        // The first page holds 10 rows, and the footer still offers 加载更多 because more rows exist.
        waitForRows(list, 10);
        assertEquals("加载更多", ((TextView) last(list)).getText().toString());
        tap(last(list));
        // Page two adds the last 2 of 12 rows, after which the footer shows the total, 12.
        waitForRows(list, 12);
        assertEquals("12", ((TextView) last(list).findViewById(R.id.textview_total)).getText().toString());

        search(screen, "青山");
        // A search for 青山 narrows the list to one row. A key with no match hides the list and
        // shows layout_nodata.
        waitForRows(list, 1);
        search(screen, "无此客户");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, screen.findViewById(R.id.lv_images).getVisibility());
    }

    /**
     * A 2400dp-tall screen fits all 10 rows, so the list never scrolls. After idling the count
     * must still be 10, which shows that more rows load only when the footer is tapped.
     */
    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void aPageThatFitsTheScreenLoadsMoreOnlyWhenAsked() throws Exception {
        ActivityController<BoradTaskListActivity> screen = start("hotel");
        ListView list = list(screen.get(), R.id.lv_images);
        waitForRows(list, 10);
        idle(1000);
        assertEquals(10, list.getCount() - list.getFooterViewsCount());
        assertEquals("加载更多", ((TextView) last(list)).getText().toString());

        // 加载更多 is tapped, and the screen comes back (reloading page 1) before its answer shows.
        tap(last(list));
        // Half a second for the page-two request to go out before the pause and resume reload page
        // 1.
        Thread.sleep(500);
        screen.pause().resume();
        idle(1000);
        // After the reload the list is back to 10 rows, with no rows added by the earlier page-two
        // answer. Tapping again then reaches 12.
        waitForRows(list, 10);
        tap(last(list));
        waitForRows(list, 12);
        assertEquals("12", ((TextView) last(list).findViewById(R.id.textview_total)).getText().toString());
    }

    @Test
    public void newCustomerOpensTheWizardChosenByTypeAndUserCode() throws Exception {
        BoradTaskListActivity hotel = open("hotel");
        tap(hotel.findViewById(R.id.button_create_new_customer));
        // Picking index 1 on a hotel list with userCode 520000 opens MakeBoradTJActivity with mid
        // 2 and isnew yes.
        pickTemplate(hotel, 1);
        Intent wizard = waitForStarted(hotel, MakeBoradTJActivity.class);
        assertEquals("2", wizard.getStringExtra("mid"));
        assertEquals("yes", wizard.getStringExtra("isnew"));
        // The templates fetched for the picker are kept in TemplateDB; two are expected.
        assertEquals(2, new TemplateDB(hotel).searchAllTemplate().size());

        // With userCode 510100, index 0 on the same hotel list opens MakeBoradActivity instead.
        SpFile.putString("userCode", "510100");
        BoradTaskListActivity otherSite = open("hotel");
        tap(otherSite.findViewById(R.id.button_create_new_customer));
        pickTemplate(otherSite, 0);
        waitForStarted(otherSite, MakeBoradActivity.class);

        BoradTaskListActivity service = open("service");
        tap(service.findViewById(R.id.button_create_new_customer));
        pickTemplate(service, 2);
        // On the service list the third template opens Activity_MakeBoradService with mid 5.
        assertEquals("5", waitForStarted(service, Activity_MakeBoradService.class).getStringExtra("mid"));
    }

    @Test
    public void rowMakeBoardLoadsTheReportIntoTheWizard() throws Exception {
        BoradTaskListActivity farm = open("farm");
        ListView list = list(farm, R.id.lv_images);
        waitForRows(list, 3);
        // Make board on the first row loads that customer's report, so the wizard gets isnew set
        // to no and a filled borad1 entity.
        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_make));
        pickTemplate(farm, 0);
        Intent wizard = waitForStarted(farm, MakeBoradActivity.class);
        assertEquals("no", wizard.getStringExtra("isnew"));
        assertEquals("田园农家乐", ((Borad1Entity) wizard.getSerializableExtra("borad1")).getName());

        // With the templates now kept locally, a service row's popup offers them and the free one.
        BoradTaskListActivity service = open("service");
        list = list(service, R.id.lv_images);
        waitForRows(list, 2);
        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_make));
        pickTemplate(service, 2);
        // The latest popup's content is the template list; position 2 is expected to be the free
        // package.
        ListView templates = (ListView) shadowOf(service.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("免费套餐（免费）", templates.getAdapter().getItem(2));
        assertEquals("5", waitForStarted(service, Activity_MakeBoradService.class).getStringExtra("mid"));
    }

    @Test
    public void tutorialOpensFromTheTitleBar() throws Exception {
        BoradTaskListActivity screen = open("hotel");
        // text_other is a field on the activity, tapped directly to open the tutorial.
        tap(screen.text_other);
        waitForStarted(screen, Activity_GongLue.class);
    }
}
