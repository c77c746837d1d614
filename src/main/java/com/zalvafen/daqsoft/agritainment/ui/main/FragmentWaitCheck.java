/*
 * Gives its base list state "1" for every request.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

/**
 * 待审核：已提交、等待审核的看板。
 */
public class FragmentWaitCheck extends TaskStateFragment {
    @Override
    protected String getState() {
        return "1";
    }
}
