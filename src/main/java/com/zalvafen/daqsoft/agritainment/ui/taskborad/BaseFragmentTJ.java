/*
 * Lets hotel pages reach their host as MakeBoradTJActivity and its extra helpers.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.support.v4.app.Fragment;

/**
 * 贵州酒店看板页面的基类。
 */
public class BaseFragmentTJ extends Fragment {

    public MakeBoradTJActivity getMyActivity() {
        return (MakeBoradTJActivity) getActivity();
    }
}
