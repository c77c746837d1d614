/*
 * Shows a fixed title and the shop name from the "shopName" intent extra in a TextView that xUtils
 * injects from the layout before onCreate writes to it; a missing extra leaves the view empty.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 团购管理：显示所选商家。
 */
@ContentView(R.layout.activity_menagertuan)
public class Activity_Menagertuan extends BaseActivity {
    @ViewInject(R.id.tv_shop)
    private TextView tv_shop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("团购管理");
        tv_shop.setText(getIntent().getStringExtra("shopName"));
    }
}
