/*
 * Runs the home screen. It shows the user name and phone saved in SpFile, fetches the template
 * list once in onCreate and saves it in TemplateDB. It routes six buttons: three open
 * BoradTaskListActivity with a title and customer type, two open other activities, and one asks
 * before logging out. Logging out blanks the saved user id and domain, opens LoginActivity and
 * finishes. The back key quits through IApplication.exit instead of returning.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.db.TemplateDB;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.Activity_MyCustomBorad;
import com.zalvafen.daqsoft.agritainment.ui.Activity_TaskUploaded;
import com.zalvafen.daqsoft.agritainment.ui.BoradTaskListActivity;
import com.zalvafen.daqsoft.agritainment.ui.LoginActivity;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页：各类客户列表、已提交任务、卡券管理和退出登录。
 */
@ContentView(R.layout.activity_tab_main)
public class TabMainActivity extends BaseActivity {
    @ViewInject(R.id.tv_user)
    private TextView tv_user;
    private AlertDialog exitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isToolBar(1);
        setTitle("首页");
        // The name and phone are joined with two spaces.
        tv_user.setText(SpFile.getString("userName") + "  " + SpFile.getString("userPhone"));
        getTemplateList();
    }

    /**
     * Stores the template list in TemplateDB, where the template filters and 创建新客户 read it.
     */
    private void getTemplateList() {
        // onCache returns false, so the network request still runs after any cached copy.
        HttpResponse.getHotBoradList("", "1", new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(String s) {
                // Any parse failure, such as a missing "datas" array, is caught and printed, so
                // TemplateDB is left untouched and the screen carries on.
                try {
                    ArrayList<MainHotTemplateEntity> datas_template = new ArrayList<>();
                    JSONArray jsonArray = JSONObject.parseObject(s).getJSONArray("datas");
                    Gson gson = new Gson();
                    // Each fastjson element is turned back into a string and parsed by Gson, so
                    // the entries are converted one at a time into MainHotTemplateEntity.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        datas_template.add(gson.fromJson(jsonArray.get(i).toString(), MainHotTemplateEntity.class));
                    }
                    // Built with the application context, so the database helper holds no
                    // reference to this activity.
                    new TemplateDB(getApplicationContext()).saveAllTemplate(datas_template);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors and cancellations are ignored: the stored templates stay as they were and the
            // user sees nothing.
            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * xUtils binds this handler to the six ids in the annotation; a new button needs its id both
     * here and in the switch.
     */
    @Event({R.id.btn_hotel, R.id.btn_service, R.id.btn_farm, R.id.btn_uploaded, R.id.btn_card, R.id.btn_logout})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hotel:
                openList("酒店客户", "hotel");
                break;
            case R.id.btn_service:
                openList("服务客户", "service");
                break;
            case R.id.btn_farm:
                openList("农家乐客户", "farm");
                break;
            case R.id.btn_uploaded:
                goToOtherClass(Activity_TaskUploaded.class);
                break;
            case R.id.btn_card:
                goToOtherClass(Activity_MyCustomBorad.class);
                break;
            case R.id.btn_logout:
                // The dialog is kept in a field so that both of its button listeners can dismiss
                // it.
                exitDialog = ShowDialog.getV7DialogExitLogin(this, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        // Only the user id and domain are blanked; the name and phone stay in
                        // SpFile.
                        SpFile.putString("userId", "");
                        SpFile.putString("userDoMain", "");
                        goToOtherClass(LoginActivity.class);
                        // Finishing here means back from the login screen does not return to this
                        // screen.
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
                }).create();
                exitDialog.show();
                break;
        }
    }

    /**
     * Both extras use BoradTaskListActivity's own key constants, so the list screen reads them
     * under the same names.
     */
    private void openList(String title, String type) {
        Intent intent = new Intent(this, BoradTaskListActivity.class);
        intent.putExtra(BoradTaskListActivity.PARAMS_TITLENAME, title);
        intent.putExtra(BoradTaskListActivity.PARAMS_TYPE, type);
        goToOtherClass(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and quits through IApplication.exit instead of finishing only this
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IApplication.exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
