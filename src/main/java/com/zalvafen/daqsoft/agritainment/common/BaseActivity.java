/*
 * Base activity for the screens. Its setContentView nests every page layout under a shared title
 * bar, and it adds helpers for a loading dialog, an error HUD, hiding the keyboard and starting
 * other screens. The title bar fields stay null until setContentView has run. Only one loading
 * dialog is referenced at a time.
 */
package com.zalvafen.daqsoft.agritainment.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import org.xutils.x;

/**
 * 所有页面的基类：xUtils 注入布局、控件和事件，页面内容放在公共标题栏下面。
 */
public class BaseActivity extends AppCompatActivity {
    public TextView text_back;//返回
    public TextView text_turn_back;//完成并返回
    public TextView text_other;//右侧文字
    public ImageView image_other;//右侧图标
    private TextView text_title;
    private View layout_title;
    private AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    /**
     * The page's layout goes under the shared title bar, whose views the screens use.
     */
    @Override
    public void setContentView(int layoutResID) {
        // The root is inflated without a parent and the page layout is inflated straight into its
        // content container. The lookups below must come after super.setContentView, because
        // findViewById searches the installed content.
        View root = getLayoutInflater().inflate(R.layout.layout_base, null);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) root.findViewById(R.id.layout_base_content), true);
        super.setContentView(root);
        layout_title = findViewById(R.id.layout_title);
        text_back = (TextView) findViewById(R.id.text_back);
        text_turn_back = (TextView) findViewById(R.id.text_turn_back);
        text_other = (TextView) findViewById(R.id.text_other);
        image_other = (ImageView) findViewById(R.id.image_other);
        text_title = (TextView) findViewById(R.id.text_title);
        // The back view in the title bar closes this page.
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setTitle(String title) {
        super.setTitle(title);
        // Before setContentView the title view has not been found, so only the window title
        // changes.
        if (text_title != null) {
            text_title.setText(title);
        }
    }

    /**
     * 0: title bar with back; 1: title bar without back; 2: no title bar (the page draws its own).
     */
    public void isToolBar(int type) {
        // Needs setContentView to have run first, since layout_title is null until then. Type 2
        // hides the whole bar, and any type other than 0 hides the back view.
        layout_title.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        text_back.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
    }

    public void showDialog() {
        // A dialog still showing is dismissed before its reference is replaced, so an earlier
        // dialog is never left open.
        dismissDialog();
        dialog = ShowDialog.getV7Dialog(this, "加载中…", getString(R.string.please_wait_text)).create();
        dialog.show();
    }

    public void showDialogCancelbel() {
        dismissDialog();
        // Same as showDialog but built without the please-wait message.
        dialog = ShowDialog.getV7Dialog(this, "加载中…").create();
        dialog.show();
    }

    public void dismissDialog() {
        // Does nothing when no dialog has been made or it is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showHUDErrorDialog(String msg) {
        SVProgressHUD.showErrorWithStatus(this, msg);
    }

    //关闭键盘
    public void disMissKeyBorad() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void goToOtherClass(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void goToOtherClass(Intent intent) {
        startActivity(intent);
    }

    public void goToOtherClass(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void runOnMyUIThread(Runnable runnable, Handler handler) {
        // The runnable runs on the handler's looper thread, which is the UI thread only if the
        // handler belongs to it.
        handler.post(runnable);
    }
}
