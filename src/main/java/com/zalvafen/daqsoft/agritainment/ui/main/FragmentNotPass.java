/*
 * Shows the task list for state "2"; tapping a row opens a tips dialog that shows the entry's info
 * text.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;

/**
 * 未通过：审核未通过的看板，点一行查看原因。
 */
public class FragmentNotPass extends TaskStateFragment {
    /**
     * Kept in a field so the dialog's own button listener can dismiss it; each tap replaces it
     * with a new dialog.
     */
    private AlertDialog dialog;

    @Override
    protected String getState() {
        return "2";
    }

    @Override
    protected void onRowClick(MainHotCustomEntity entity) {
        dialog = ShowDialog.getV7DialogTipsCheck(getActivity(), 0, entity.getInfo(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }
}
