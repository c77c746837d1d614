/*
 * Covers the three state pages of Activity_TaskUploaded, the template filter shared by several
 * list screens, and the shop card screens down to their claim records. Before each test a user id
 * is stored and the static Constant.CURRENTRTEMPLATEID is cleared, since a static keeps its value
 * from one test to the next. Rows are counted as the adapter count minus footers, because these
 * pull-to-refresh lists can carry a load-more footer. Templates come from TemplateDB, either
 * written directly or filled by a real login.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.BackendTest;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.db.TemplateDB;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;
import com.zalvafen.daqsoft.agritainment.entity.MyUploadCardEntity;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SubmittedAndCardsTest extends BackendTest {

    @Before
    public void loggedIn() {
        SpFile.putString("userId", "1");
        Constant.CURRENTRTEMPLATEID = "";
    }

    private static ListView list(View page) {
        // The rows live in the ListView that PullDownView wraps, not in the PullDownView itself.
        return ((PullDownView) page.findViewById(R.id.lv_images)).getListView();
    }

    private static void waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // For example, two data rows under a load-more footer give an adapter count of 3,
                // and 3 - 1 = 2.
                return list.getAdapter().getCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    private static String row(ListView list, int index) {
        // getView is called with a null convertView, so a fresh row is built each time. That row's
        // android.R.id.text1 is read.
        return ((TextView) list.getAdapter().getView(index, null, list).findViewById(android.R.id.text1)).getText().toString();
    }

    private static View page(Activity_TaskUploaded screen, int index) {
        // Fragments are taken by their position in the fragment manager. The tests treat positions
        // 0, 1 and 2 as the not-begun, not-passed and waiting-for-check pages.
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(index);
        return fragment.getView();
    }

    @Test
    public void submittedListsShowEachStateAndFollowSearchAndTemplate() throws Exception {
        MainHotTemplateEntity template = new MainHotTemplateEntity();
        template.setId("1");
        template.setPrice("99");
        ArrayList<MainHotTemplateEntity> templates = new ArrayList<>();
        templates.add(template);
        final Activity_TaskUploaded screen = Robolectric.buildActivity(Activity_TaskUploaded.class).setup().get();
        new TemplateDB(screen).saveAllTemplate(templates);
        // The templates are saved after the screen is built. The short idle comes before page()
        // reads any fragment view.
        idle(100);
        ListView notBegin = list(page(screen, 0));
        ListView notPass = list(page(screen, 1));
        ListView waitCheck = list(page(screen, 2));
        waitForRows(notBegin, 2);
        waitForRows(notPass, 1);
        waitForRows(waitCheck, 1);
        assertEquals("湖光民宿", row(notBegin, 0));
        assertEquals("云溪山庄", row(waitCheck, 0));

        notPass.performItemClick(null, 0, 0);
        // Tapping a not-passed row shows both the reason text and the title of the reason dialog.
        waitForDialogText("营业执照照片不清晰，请重新上传");
        waitForDialogText("审核不通过原因");

        screen.findViewById(R.id.route_now_tours).performClick();
        EditText search = (EditText) screen.findViewById(R.id.include_resource_et_search);
        search.setText("花海");
        // The search runs on the IME search action, not on text changes, and it narrows the
        // not-begun page to one row.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(notBegin, 1);
        assertEquals("花海农庄", row(notBegin, 0));

        // Only the 99 yuan template: the report on the list's 199 yuan one drops out.
        tap(screen.findViewById(R.id.layout_select_time));
        ListView choices = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Choice 0 is the all-templates entry. Choice 1 is the only saved template, labelled from
        // its price 99.
        assertEquals("全部套餐", ((TextView) choices.getAdapter().getView(0, null, choices)).getText().toString());
        choices.performItemClick(null, 1, 1);
        assertEquals("99元套餐", ((TextView) screen.findViewById(R.id.textview_hotel_time_in)).getText().toString());
        // Once the filter empties the page, its layout_nodata view has to become visible.
        waitForRows(notBegin, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(screen, 0).findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Chooses the template at index in the filter of a screen's 全部套餐 label. */
    private static void chooseTemplate(Activity screen, int index) throws Exception {
        tap(screen.findViewById(R.id.layout_select_time));
        ListView choices = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // The shadow click fires the popup list's item listener for that index.
        shadowOf(choices).performItemClick(index);
    }

    @Test
    public void templateFilterOffersTheTemplatesAfterLoginAndNarrowsOnlyItsScreen() throws Exception {
        // Logging in is what fills TemplateDB in this test. The wait below gives that time to
        // finish.
        waitForStarted(logIn("13800000001", 0, "123456"), TabMainActivity.class);
        final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new TemplateDB(main).searchAllTemplate().size() == 2;
            }
        });
        Activity_TaskUploaded screen = Robolectric.buildActivity(Activity_TaskUploaded.class).setup().get();
        tap(screen.findViewById(R.id.layout_select_time));
        ListView choices = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // There are three choices: the all-templates entry plus the two templates that the login
        // stored. Index 2 is the 199 yuan one.
        assertEquals(3, choices.getAdapter().getCount());
        assertEquals("199元套餐", ((TextView) choices.getAdapter().getView(2, null, choices)).getText().toString());
        // Choosing here must not narrow the screens opened after it.
        choices.performItemClick(null, 1, 1);

        // Each screen opens on all templates, whatever was chosen on another.
        Activity_MyCustomBorad shops = Robolectric.buildActivity(Activity_MyCustomBorad.class).setup().get();
        // The shop screen still lists both shops after the choice on the other screen.
        waitForRows(list(shops.getWindow().getDecorView()), 2);
        chooseTemplate(shops, 1);
        screen = Robolectric.buildActivity(Activity_TaskUploaded.class).setup().get();
        idle(100);
        // A new submitted-tasks screen is back to two rows even after the shop screen's choice.
        waitForRows(list(page(screen, 0)), 2);
        chooseTemplate(screen, 1);
        // The hotel customer list still shows ten rows after both choices.
        waitForRows(list(CustomerListTest.open("hotel").getWindow().getDecorView()), 10);
    }

    @Test
    public void shopCardsOpenTheirClaimRecordsPageByPage() throws Exception {
        Activity_MyCustomBorad shops = Robolectric.buildActivity(Activity_MyCustomBorad.class).setup().get();
        ListView shopList = list(shops.getWindow().getDecorView());
        waitForRows(shopList, 2);
        // Position 2, past the two shop rows, holds the total, which is 2.
        assertEquals("2", ((TextView) shopList.getAdapter().getView(2, null, shopList).findViewById(R.id.textview_total)).getText().toString());
        shopList.getAdapter().getView(0, null, shopList).findViewById(R.id.tv_card).performClick();
        tapInDialog("抵用券管理");
        // Choosing the voucher item in row 0's dialog starts the card screen with the shop's type
        // and id as extras.
        Intent cardsIntent = waitForStarted(shops, Activity_ManegerCard.class);
        assertEquals("hong", cardsIntent.getStringExtra("type"));
        assertEquals("120", cardsIntent.getStringExtra("shopid"));

        Activity_ManegerCard cards = Robolectric.buildActivity(Activity_ManegerCard.class, cardsIntent).setup().get();
        final ListView cardList = (ListView) cards.findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cardList.getAdapter().getCount() == 1;
            }
        });
        cardList.performItemClick(null, 0, 0);
        Intent receiveIntent = waitForStarted(cards, Activity_cardreceive.class);
        // The card reaches the next screen as the serializable "data" extra.
        assertEquals("10元现金抵用券", ((MyUploadCardEntity) receiveIntent.getSerializableExtra("data")).getName());

        final Activity_cardreceive receive = Robolectric.buildActivity(Activity_cardreceive.class, receiveIntent).setup().get();
        assertEquals("元现金抵用券", ((TextView) receive.findViewById(R.id.tv_money_name)).getText().toString());
        // The amount is split off from the card name: "10" goes into tv_money and the rest of the
        // name into tv_money_name.
        assertEquals("10", ((TextView) receive.findViewById(R.id.tv_money)).getText().toString());
        final ListView records = ((PullDownView) receive.findViewById(R.id.pulldownview)).getListView();
        waitForRows(records, 10);
        // The first page brings ten records, and the claimed count shows 10.
        assertEquals("10", ((TextView) receive.findViewById(R.id.tv_num_already)).getText().toString());
        // A load-more that cannot reach the server is asked for again by the next one.
        backend.stop();
        records.getAdapter().getView(records.getCount() - 1, null, records).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After the failure, the footer shows the load-more text again so it can be tapped
                // once more.
                return ((TextView) records.getAdapter().getView(records.getCount() - 1, null, records)).getText().toString().equals("加载更多");
            }
        });
        startBackend();
        records.getAdapter().getView(records.getCount() - 1, null, records).performClick();
        // The retried request adds the last three records: 10 + 3 = 13. The footer is then gone,
        // since there is nothing more to load.
        waitForRows(records, 13);
        assertEquals(0, records.getFooterViewsCount());
        assertEquals("13", ((TextView) receive.findViewById(R.id.tv_num_already)).getText().toString());
    }

    @Test
    public void cardWithoutClaimsShowsTheEmptyView() throws Exception {
        MyUploadCardEntity card = new MyUploadCardEntity();
        card.setId("2");
        card.setMoney("0");
        card.setMoney1("8.8");
        card.setNum("30");
        final Activity_cardreceive receive = Robolectric.buildActivity(Activity_cardreceive.class,
                new Intent().putExtra("data", card).putExtra("type", "ka")).setup().get();
        assertEquals("8.8", ((TextView) receive.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("折打折卡券", ((TextView) receive.findViewById(R.id.tv_money_name)).getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return receive.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE;
            }
        });
        // A card with no claims shows both the empty layout and the no-data dialog.
        waitForDialogText("暂无数据");
    }
}
