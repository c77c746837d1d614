/*
 * Lists submitted tasks for one state. A subclass names the state through getState, and this class
 * pages through getMyTaskForApp with the current keyword. Rows sit in the shared datas list, shown
 * by a two-line CommonAdapter inside a PullDownView. Pull-down refresh and search go back to page
 * 1, and the footer or auto fetch asks for the next page. Each response is applied through the
 * handler: page 1 replaces the rows, later pages are added to them, and the footer stays only
 * while fewer rows than the server's total are held. Row taps go to onRowClick, which subclasses
 * can override.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 已提交任务的一种状态的列表：分页加载，可按关键字搜索。
 */
public abstract class TaskStateFragment extends Fragment implements PullDownView.OnPullDownListener {
    /**
     * Final and shared with the adapter, so it is only cleared and refilled, never replaced.
     */
    protected final List<MainHotCustomEntity> datas = new ArrayList<>();
    protected PullDownView pullDownView;
    protected ListView listView;
    private View layout_nodata;
    private CommonAdapter adapter;
    /**
     * Bound to the looper of the thread that creates the fragment; responses are posted through it
     * before they touch datas or views.
     */
    private final Handler handler = new Handler();
    private int page = 1;
    /**
     * Sent with every page request; it stays empty until search sets it.
     */
    private String key = "";

    /**
     * The report state this list shows.
     */
    protected abstract String getState();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_state, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullDownView = (PullDownView) view.findViewById(R.id.lv_images);
        layout_nodata = view.findViewById(R.id.layout_nodata);
        listView = pullDownView.getListView();
        // simple_list_item_2 puts the name on the first line and the address on the second.
        adapter = new CommonAdapter<MainHotCustomEntity>(getActivity(), android.R.layout.simple_list_item_2, datas) {
            @Override
            public void convert(ViewHolder holder, MainHotCustomEntity entity, int position) {
                holder.setText(android.R.id.text1, entity.getName());
                holder.setText(android.R.id.text2, entity.getAddress());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions at or past datas.size() belong to the footer row that PullDownView
                // adds to the list, so they are ignored.
                if (position < datas.size()) {
                    onRowClick(datas.get(position));
                }
            }
        });
        pullDownView.setOnPullDownListener(this);
        // Auto fetch starts when the list comes within 2 rows of its end; see
        // PullDownView.onScroll.
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setShowHeader();
        pullDownView.setHideFooter();
        // The first load runs here with the stored keyword, so a search called before the view
        // existed takes effect now.
        search(key);
    }

    protected void onRowClick(MainHotCustomEntity entity) {
    }

    //按关键字从第一页重新加载
    public void search(String key) {
        // Keyword and page are stored first. Before the view exists no request is made, and
        // onViewCreated later loads with this keyword.
        this.key = key;
        page = 1;
        if (pullDownView != null) {
            // autoRefresh only shows the header and marks the view as refreshing; load makes the
            // request.
            pullDownView.autoRefresh();
            load();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        load();
    }

    @Override
    public void onMore() {
        // The page number goes up before load reads it.
        page++;
        load();
    }

    private void load() {
        // Captures the page at call time, so each response is handled for the page it asked for,
        // even if a refresh resets page in the meantime.
        final int requested = page;
        HttpResponse.getMyTaskForApp(key, requested + "", getState(), "", new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A response that arrives after the fragment has left its activity is
                        // dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        // Page 1 replaces the rows; later pages are added after the existing ones.
                        if (requested == 1) {
                            datas.clear();
                        }
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        JSONArray array = jsonObject.getJSONArray("datas");
                        Gson gson = new Gson();
                        for (int i = 0; i < array.size(); i++) {
                            datas.add(gson.fromJson(array.get(i).toString(), MainHotCustomEntity.class));
                        }
                        adapter.notifyDataSetChanged();
                        layout_nodata.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
                        // The footer goes once the held rows reach the server's total: with a
                        // total of 25 and 20 rows held it shows, and after the next 5 arrive, 25
                        // >= 25 hides it.
                        if (datas.size() >= jsonObject.getJSONObject("page").getIntValue("total")) {
                            pullDownView.setHideFooter();
                        } else {
                            pullDownView.setShowFooter();
                        }
                        done(requested);
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the rows stay as they were and only the loading state is reset.
                done(requested);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * A page-1 request closes the refresh header, which also clears the loading-more state; a
     * later page only resets the footer.
     */
    private void done(int requested) {
        if (requested == 1) {
            pullDownView.RefreshComplete();
        } else {
            pullDownView.notifyDidMore();
        }
    }
}
