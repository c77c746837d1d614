/*
 * Sets up the service form with a single ABC bank page, so gotoNextPage on that page submits at
 * once.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 制作看板（服务类）：农行开户一页。
 */
public class Activity_MakeBoradService extends MakeBoradActivity {

    @Override
    protected List<Fragment> createPages() {
        List<Fragment> list = new ArrayList<>();
        list.add(new TaskServiceFragmentABCBank());
        return list;
    }
}
