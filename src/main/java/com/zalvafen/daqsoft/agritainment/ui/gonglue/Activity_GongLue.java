/*
 * Shows a fixed tutorial screen: the layout comes from the ContentView annotation, and onCreate
 * only sets the title.
 */
package com.zalvafen.daqsoft.agritainment.ui.gonglue;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 教程
 */
@ContentView(R.layout.activity_gonglue)
public class Activity_GongLue extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("教程");
    }
}
