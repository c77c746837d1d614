/*
 * Shows three fragment tabs of submitted tasks in a ViewPager with a sliding underline, a search
 * box and a package drop-down that filter the lists. Tab taps and page swipes both update
 * currIndex, and search uses it to send the keyword only to the visible fragment. Choosing a
 * package writes its id to Constant.CURRENTRTEMPLATEID, or an empty string for all packages, and
 * then re-runs the search; onCreate clears that id first. A MESSAGE_RECEIVED_ACTION broadcast, the
 * refresh flag checked in onResume, and resultSearch instead reload all three fragments with an
 * empty keyword.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.adapter.ViewPagerAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.TemplateDB;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;
import com.zalvafen.daqsoft.agritainment.receiver.LocalBroadcastManager;
import com.zalvafen.daqsoft.agritainment.ui.main.FragmentNotBegin;
import com.zalvafen.daqsoft.agritainment.ui.main.FragmentNotPass;
import com.zalvafen.daqsoft.agritainment.ui.main.FragmentWaitCheck;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_task_uploaded)
public class Activity_TaskUploaded extends BaseActivity {

    /**
     * Set in initView before the page-change listener is created, because that listener divides it
     * by three once, at construction, to get the underline step.
     */
    public static int screenWidth = 0;
    private LinearLayout tab_title;
    private TextView route_now_tours, route_will_tours, route_already_tours;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private List<TextView> textViews = new ArrayList<>();
    private ViewPager route_viewPage;
    private ImageView route_bottom_line;
    /**
     * Index of the selected tab, 0 to 2. Both the page-change listener and the click listener
     * write it, and search reads it to pick the fragment.
     */
    private int currIndex = 0;

    /**
     * True only between onResume and onPause; it is static so it can be read without an instance.
     */
    public static boolean isForeground = false;
    public static final String MESSAGE_RECEIVED_ACTION = "com.zalvafen.daqsoft.agritainment.ui" +
            ".MESSAGE_RECEIVED_ACTION";
    private MessageReceiver mMessageReceiver;

    /**
     * Measured height of the tab strip, rewritten before each draw of that strip; it stays 0 until
     * the first measure pass.
     */
    public static int tab_title_h;

    private FragmentNotBegin fragment1;
    private FragmentNotPass fragment2;
    private FragmentWaitCheck fragment3;

    /**
     * PopWindow选择套餐
     */

    private LinearLayout layout_select_time;                                                        // 下拉框布局
    private View popView;                                                                           // 下拉框View
    public PopupWindow popupWindow;                                                            // 下拉框
    private ListView listview;
    private EditText editText;
    private CommonAdapter adapter_region;
    private LinearLayout header;
    private ScrollView scrollView;

    private TextView textview_hotel_time_in;

    private String myKeyWord = "";
    @ViewInject(R.id.myview)
    private View myview;
    /**
     * Set in onCreate and cleared in onPause, so onResume skips the refresh on the first resume
     * after creation and only refreshes on later returns.
     */
    private boolean once = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        once = true;
        Constant.CURRENTRTEMPLATEID = "";
        setTitle("已提交任务");
        initView();
        registerMessageReceiver();

    }

    public void initView() {
        header = (LinearLayout) findViewById(R.id.header);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        tab_title = (LinearLayout) findViewById(R.id.tab_title);
        // The listener stays registered and returns true so that drawing goes on after the height
        // is recorded.
        tab_title.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tab_title_h = tab_title.getMeasuredHeight();
                return true;
            }
        });
        route_now_tours = (TextView) findViewById(R.id.route_now_tours);
        route_will_tours = (TextView) findViewById(R.id.route_will_tours);
        route_already_tours = (TextView) findViewById(R.id.route_already_tours);
        route_bottom_line = (ImageView) findViewById(R.id.route_bottom_line);
        route_viewPage = (ViewPager) findViewById(R.id.route_viewPage);


        // Each constructor argument is a page index and matches the order in which the views are
        // added to textViews and the fragments to fragments.
        route_now_tours.setOnClickListener(new MyOnClickListener(0));
        route_will_tours.setOnClickListener(new MyOnClickListener(1));
        route_already_tours.setOnClickListener(new MyOnClickListener(2));

        textViews.add(route_now_tours);
        textViews.add(route_will_tours);
        textViews.add(route_already_tours);
        fragment1 = new FragmentNotBegin();
        fragment1.setOnListviewScrollLis(new FragmentNotBegin.OnListviewScroll() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        fragment2 = new FragmentNotPass();
        fragment3 = new FragmentWaitCheck();

        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        route_viewPage.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        route_viewPage.setOnPageChangeListener(new MyOnPageChangeListener());
        route_viewPage.setCurrentItem(0);
        // With three pages, a limit of 3 keeps every page retained instead of destroying the
        // off-screen ones.
        route_viewPage.setOffscreenPageLimit(3);
        layout_select_time = (LinearLayout) findViewById(R.id.layout_select_time);
        // A tap closes the drop-down if it is showing. Otherwise it reloads all templates from
        // TemplateDB and prepends an entity with price "0" and no title, which the item handler
        // treats as the all-packages choice.
        layout_select_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        TemplateDB db = new TemplateDB(getApplicationContext());
                        ArrayList<MainHotTemplateEntity> lists = db.searchAllTemplate();
                        MainHotTemplateEntity entity = new MainHotTemplateEntity();
                        entity.setPrice("0");
                        lists.add(0, entity);
                        showPopupWindow(lists);
                    }
                } else {
                    TemplateDB db = new TemplateDB(getApplicationContext());
                    ArrayList<MainHotTemplateEntity> lists = db.searchAllTemplate();
                    MainHotTemplateEntity entity = new MainHotTemplateEntity();
                    entity.setPrice("0");
                    lists.add(0, entity);
                    showPopupWindow(lists);
                }
            }
        });

        editText = (EditText) findViewById(R.id.include_resource_et_search);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's search action or an Enter key event runs the search with
                // the box text and consumes the event; anything else is passed on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search(editText.getEditableText().toString());
                    return true;
                }
                return false;
            }
        });
        textview_hotel_time_in = (TextView) findViewById(R.id.textview_hotel_time_in);
    }

    public void setData() {

    }

    /**
     * Gives the tab at index id the title_main colour and every other tab caldroid_darker_gray; an
     * id outside 0 to 2 turns all tabs grey.
     */
    private void changeTextColor(int id) {
        for (int i = 0; i < textViews.size(); i++) {
            if (i == id) {
                textViews.get(i).setTextColor(getResources().getColor(R.color.title_main));
            } else {
                textViews.get(i).setTextColor(getResources().getColor(R.color
                        .caldroid_darker_gray));
            }
        }
    }


    /**
     * Only the fragment for currIndex receives the keyword, so the other two keep their current
     * results.
     */
    public void search(String key) {
        if (currIndex == 0) {
            fragment1.search(key);
        } else if (currIndex == 1) {
            fragment2.search(key);
        } else if (currIndex == 2) {
            fragment3.search(key);
        }
    }

    /**
     * Switches to the third page and reloads all three fragments with an empty keyword.
     */
    public void resultSearch(){
        route_viewPage.setCurrentItem(2);
        fragment1.search("");
        fragment2.search("");
        fragment3.search("");
    }

    /**
     * The view and the PopupWindow are built once and reused. The adapter and item listener are
     * replaced on every call, so the click handler reads the list that was just passed in.
     */
    private void showPopupWindow(final ArrayList<MainHotTemplateEntity> datas) {
        // 一个自定义的布局，作为显示的内容
        if (popView == null || popupWindow == null) {
            popView = getLayoutInflater().inflate(R.layout.popupwindow_region, null);

            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。

            listview = (ListView) popView.findViewById(R.id.listview);
        }

        adapter_region = ResourceAdapter.getRegionAdapter(this, datas);

        listview.setAdapter(adapter_region);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Price "0" with a title that fails Utils.isnotNull marks the prepended entry: the
                // label shows all packages and the template id is cleared. Any other price "0"
                // entry is labelled free; the rest show the price plus the yuan suffix, so "58"
                // becomes "58元套餐", and the entry's id becomes the filter.
                if (datas.get(position).getPrice().equals("0") && !Utils.isnotNull(datas.get
                        (position).getTitle())) {
                    textview_hotel_time_in.setText("全部套餐");
                    Constant.CURRENTRTEMPLATEID = "";
                } else {
                    textview_hotel_time_in.setText(datas.get(position).getPrice().equals("0") ?
                            "免费套餐" : datas.get
                            (position).getPrice() + "元套餐");
                    Constant.CURRENTRTEMPLATEID = datas.get(position).getId();
                }
                // Re-runs the search with the current box text so that the new package filter
                // applies at once to the visible tab.
                search(editText.getText().toString());
            }
        });
        popupWindow.showAsDropDown(layout_select_time);
    }


    /**
     * 返回当前listview 的 第一条可见的item 的scrollY偏移量
     */
    public int getScrollY(AbsListView v1) {
        // Estimates the scroll offset from the first child's top and height, counting rows of
        // equal height and dropping two of them. For example, first visible position 5, top -30
        // and height 100 give 30 + 3 × 100 = 330. Positions 0 and 1 use only -top, and a list with
        // no children returns 0.
        int scrollY = 0;
        View c = v1.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = v1.getFirstVisiblePosition();
        int top = c.getTop();

        if (firstVisiblePosition == 0) {
            scrollY = -top + 0;
        } else if (firstVisiblePosition == 1) {
            scrollY = -top;
        } else {
            scrollY = -top + (firstVisiblePosition - 2) * c.getHeight() + 0;
        }
        return scrollY;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Width of one tab, so a 1080 px screen gives 360. It is read from screenWidth when this
         * listener is created.
         */
        private int one = screenWidth / 3;//三分之一屏宽

        @Override
        public void onPageSelected(int arg0) {
            // Slides the underline from the old tab's slot to the new one; going from tab 0 to tab
            // 2 on a 1080 px screen moves it from 0 to 720 px. currIndex must be read here before
            // it is overwritten on the next line.
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
            currIndex = arg0;
            animation.setFillAfter(true);// true表示图片停在动画结束位置
            animation.setDuration(200);
            route_bottom_line.startAnimation(animation);

            changeTextColor(arg0);

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // currIndex is also set here so that search targets the tapped tab even when the pager
            // reports no page change, as when that tab is already selected.
            route_viewPage.setCurrentItem(index);
            changeTextColor(index);
            currIndex = index;

        }
    }

    /**
     * 关闭popuwindow
     */

    public void checkIsClosePop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Reads the search box directly rather than the myKeyWord field.
     */
    public String getMyKeyWord() {
        return editText.getEditableText().toString();
    }

    public void setMyKeyWord(String myKeyWord) {
        this.myKeyWord = myKeyWord;
    }


    public void setShowMyView() {
        myview.setVisibility(View.VISIBLE);
    }

    public void setDismissMyview() {
        myview.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();

        // Reloads once each time IApplication.isRefresh is raised. The flag is cleared before
        // reloading, and any exception from the fragments is ignored.
        if (!once && IApplication.isRefresh) {
            IApplication.isRefresh = false;
            try {
                fragment1.search("");
                fragment2.search("");
                fragment3.search("");
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
        once = false;
    }

    /**
     * Called once from onCreate. The receiver listens for MESSAGE_RECEIVED_ACTION through the
     * project's LocalBroadcastManager at priority 1000.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Any other action is ignored, and exceptions from the fragment reloads are
                // swallowed.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    fragment1.search("");
                    fragment2.search("");
                    fragment3.search("");
                }
            } catch (Exception e) {
            }
        }
    }
}
