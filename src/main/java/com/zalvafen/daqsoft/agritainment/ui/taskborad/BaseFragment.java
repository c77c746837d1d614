/*
 * Lets pages reach their host activity as the form activity or its service variant, and through it
 * the shared report and navigation.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.support.v4.app.Fragment;

/**
 * 看板页面的基类：取得所在的制作页面。
 */
public class BaseFragment extends Fragment {

    public MakeBoradActivity getMyActivity() {
        return (MakeBoradActivity) getActivity();
    }

    public Activity_MakeBoradService getMyServiceActivity() {
        return (Activity_MakeBoradService) getActivity();
    }
}
