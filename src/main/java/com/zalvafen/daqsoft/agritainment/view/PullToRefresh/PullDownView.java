/*
 * Stacks a header label, a ListView and, when shown, a footer label added as the list's footer
 * view. A downward drag that starts with the list at its top is intercepted and shows the header,
 * and releasing beyond twice the pull distance calls onRefresh. A footer click, or an auto fetch
 * near the end, calls onMore. The refreshing and loadingMore flags block repeat calls until
 * RefreshComplete or notifyDidMore clears them, and refreshing also blocks loading more.
 */
package com.zalvafen.daqsoft.agritainment.view.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。Pulling down at the top of the list asks for a refresh; the footer,
 * or scrolling to the end of the list when auto fetch is on, asks for more.
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener {

    public interface OnPullDownListener {
        void onRefresh();

        void onMore();
    }

    private final TextView header;
    private final ListView listView;
    private final TextView footer;
    private OnPullDownListener listener;
    private boolean autoFetchMore;
    private boolean showHeader;
    private boolean footerShown;
    /**
     * True from autoRefresh until RefreshComplete; blocks both a new refresh and loading more.
     */
    private boolean refreshing;
    private boolean loadingMore;
    private boolean scrolling;
    /**
     * -1 means no pull is in progress; a press sets it only when the list is at its top.
     */
    private float downY = -1;
    private final int pullDistance;

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With a touch slop of 8 px, a drag is intercepted past 32 px and refreshes on release
        // past 64 px.
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        header = label(context, "下拉刷新");
        header.setVisibility(GONE);
        addView(header);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The footer is created here but added to the list only by setShowFooter.
        footer = label(context, "加载更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMore();
            }
        });
        // This view listens to its own list's scrolls; code that sets another scroll listener must
        // forward onScroll here.
        listView.setOnScrollListener(this);
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // The padding is in pixels.
        view.setPadding(0, 24, 0, 24);
        return view;
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.listener = listener;
    }

    /**
     * When enabled, scrolling to within index rows of the end loads more while the footer shows.
     */
    private int autoFetchIndex;

    public void enableAutoFetchMore(boolean enable, int index) {
        autoFetchMore = enable;
        autoFetchIndex = index;
    }

    public void setShowHeader() {
        showHeader = true;
    }

    public void setShowFooter() {
        // footerShown makes sure the footer is added once and removed only if it was added.
        if (!footerShown) {
            listView.addFooterView(footer);
            footerShown = true;
        }
        footer.setText("加载更多");
    }

    public void setHideFooter() {
        if (footerShown) {
            listView.removeFooterView(footer);
            footerShown = false;
        }
    }

    /**
     * Shows the refreshing header; the caller makes the request itself.
     */
    public void autoRefresh() {
        refreshing = true;
        header.setText("正在刷新…");
        header.setVisibility(VISIBLE);
    }

    public void RefreshComplete() {
        refreshing = false;
        // Also clears loadingMore and resets the footer text, so finishing a refresh lets more
        // loads run again.
        notifyDidMore();
        header.setText("下拉刷新");
        header.setVisibility(GONE);
    }

    public void notifyDidMore() {
        loadingMore = false;
        footer.setText("加载更多");
    }

    private void fetchMore() {
        // Skips the call while either load is running or no listener is set.
        if (loadingMore || refreshing || listener == null) {
            return;
        }
        loadingMore = true;
        footer.setText("正在加载…");
        listener.onMore();
    }

    private void refresh() {
        if (refreshing || listener == null) {
            return;
        }
        autoRefresh();
        listener.onRefresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without setShowHeader, pulls are never intercepted and the list scrolls on its own.
        if (!showHeader) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken only after the finger moves down more than pullDistance
                // from a press at the top; from then on, events go to onTouchEvent.
                return downY >= 0 && ev.getY() - downY > pullDistance;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0) {
            header.setVisibility(VISIBLE);
            // The label switches to the release text once the drag passes twice pullDistance.
            header.setText(ev.getY() - downY > pullDistance * 2 ? "松开刷新" : "下拉刷新");
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            boolean far = ev.getY() - downY > pullDistance * 2;
            downY = -1;
            if (far) {
                refresh();
            } else if (!refreshing) {
                // A short pull hides the header, unless a refresh is already showing it.
                header.setVisibility(GONE);
            }
        }
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    private boolean atTop() {
        // An empty list counts as the top; otherwise the first row must be at position 0 and fully
        // in view.
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Tracks whether the list is being dragged or flung, so auto fetch reacts only to actual
        // scrolling.
        scrolling = scrollState != SCROLL_STATE_IDLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer: with 20 rows plus the footer (21 items) and an index
        // of 2, the fetch starts once first plus visible reaches 20, meaning the last row,
        // position 19, is in view.
        if (autoFetchMore && scrolling && footerShown && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - autoFetchIndex + 1) {
            fetchMore();
        }
    }
}
