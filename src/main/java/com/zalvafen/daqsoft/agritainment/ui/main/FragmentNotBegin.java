/*
 * Shows the task list for state "3" and forwards each scroll of its list to an optional listener
 * that the hosting page sets. Each scroll goes to the pull-down view first.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;

/**
 * 未开始：审核通过、尚未开始服务的看板。The page that holds it can follow the list's scrolling.
 */
public class FragmentNotBegin extends TaskStateFragment {

    /**
     * Receives the same arguments as AbsListView.OnScrollListener.onScroll.
     */
    public interface OnListviewScroll {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private OnListviewScroll onListviewScroll;

    /**
     * Can be set before or after the view exists, because the field is read again on every scroll.
     */
    public void setOnListviewScrollLis(OnListviewScroll onListviewScroll) {
        this.onListviewScroll = onListviewScroll;
    }

    @Override
    protected String getState() {
        return "3";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This listener replaces the one PullDownView sets on its list in its constructor, so
        // pullDownView.onScroll is called here by hand.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                pullDownView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // The outside listener is optional; if none is set, only the pull-down view sees
                // the scroll.
                if (onListviewScroll != null) {
                    onListviewScroll.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }
}
