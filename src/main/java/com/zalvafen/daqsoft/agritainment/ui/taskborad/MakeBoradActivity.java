/*
 * Runs a multi-page form for one report. onCreate fills a BoradEntity from the intent extras,
 * subclasses pick the page fragments through createPages, and one page at a time sits in
 * layout_page. turnBack and gotoNextPage move between pages; turnBack leaves from the first page
 * and gotoNextPage submits from the last. showDialogSave offers to send a draft. upload sends the
 * whole entity as Gson JSON together with its id, mid, type and draft flag. Pages reach the entity
 * through getMyBoradEntuty and read and write it in place.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.Borad1Entity;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;

/**
 * 制作看板：一页一页填写，最后一页提交；中途可以存草稿。The pages share one BoradEntity, and each
 * page writes into it when it pauses.
 */
@ContentView(R.layout.activity_makeborad)
public class MakeBoradActivity extends BaseActivity {
    /**
     * One entity for the whole session; pages change it in place and upload sends all of it.
     */
    private BoradEntity myBoradEntuty = new BoradEntity();
    private List<Fragment> pages;
    /**
     * Index in pages of the page on screen; only showPage changes it.
     */
    private int currentPage = 0;
    /**
     * Taken from the "myType" extra and sent unchanged with each upload.
     */
    protected String myType = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isToolBar(0);
        // Missing extras are treated as an empty bundle, so every read below falls back to its
        // default.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        Borad1Entity borad1 = (Borad1Entity) bundle.getSerializable("borad1");
        // A started report comes back whole in modelinfo; a new one starts empty.
        if (borad1 != null && Utils.isnotNull(borad1.getModelinfo())) {
            // The parsed report replaces the empty default entity.
            myBoradEntuty = new Gson().fromJson(borad1.getModelinfo(), BoradEntity.class);
        }
        if (borad1 != null) {
            // modelinfo is blanked before borad1 is stored in the entity, so the serialized report
            // does not carry its own earlier JSON inside m1.
            borad1.setModelinfo("");
            myBoradEntuty.setM1(borad1);
        }
        // Without extras, isnew defaults to "yes" and mid and id to empty.
        myBoradEntuty.setIsnew(bundle.getString("isnew", "yes"));
        myBoradEntuty.setMid(bundle.getString("mid", ""));
        myBoradEntuty.setId(bundle.getString("id", ""));
        myType = bundle.getString("myType", "");
        // Without a "name" extra, the title reads as a new customer.
        setTitle(Utils.isnotNull(bundle.getString("name")) ? bundle.getString("name") : "新建客户");
        // The toolbar back button and the back key both go through turnBack.
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnBack();
            }
        });
        pages = createPages();
        // The first page is added with a plain commit; later changes use replace with commitNow.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_page, pages.get(0)).commit();
    }

    /**
     * The pages in their order.
     */
    protected List<Fragment> createPages() {
        List<Fragment> list = new ArrayList<>();
        list.add(new TaskFragment8());
        list.add(new TaskFragmentYZBank());
        list.add(new TaskFragmentABCBank());
        return list;
    }

    public BoradEntity getMyBoradEntuty() {
        return myBoradEntuty;
    }

    //上一页；第一页时离开
    public void turnBack() {
        checkClean();
        if (currentPage == 0) {
            finish();
        } else {
            showPage(currentPage - 1);
        }
    }

    //下一页；最后一页时提交
    public void gotoNextPage() {
        checkClean();
        if (currentPage < pages.size() - 1) {
            showPage(currentPage + 1);
        } else {
            upload("0");
        }
    }

    private void showPage(int index) {
        currentPage = index;
        // commitNow applies the replacement before returning, so the old page has already paused
        // and written its fields into the entity.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_page, pages.get(index)).commitNow();
    }

    //询问后存为草稿
    public void showDialogSave() {
        // A one-element array lets the click listeners reach the dialog that the same statement
        // creates.
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = ShowDialog.getV7DialogSave(this, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
                // Confirming saves with draft "1"; the other button only closes the dialog.
                upload("1");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
            }
        }, null).create();
        dialog[0].show();
    }

    /**
     * Sends the report, as a draft when draft is "1". The page on screen is stopped first, so what
     * it holds is written into the report.
     */
    private void upload(final String draft) {
        final Fragment page = pages.get(currentPage);
        // Detaching the page on screen runs its pause, which writes its fields into the entity;
        // attaching it again puts it back, so the user stays on it after a draft or a failed send.
        getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // The draft flag goes into the entity as well, so it is sent both as its own parameter and
        // inside the JSON.
        myBoradEntuty.setDraft(draft);
        showDialog();
        HttpResponse.uploadBorad(myBoradEntuty.getId(), myBoradEntuty.getMid(), myType, draft, new Gson().toJson(myBoradEntuty),
                new Callback.CacheCallback<String>() {
                    @Override
                    public boolean onCache(String result) {
                        return false;
                    }

                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // "code" "0" means success; the returned id is stored so a later save or
                        // submit sends it.
                        if (jsonObject.getString("code").equals("0")) {
                            myBoradEntuty.setId(jsonObject.getString("id"));
                            // Sets the shared IApplication.isRefresh flag after a successful save
                            // or submit.
                            IApplication.isRefresh = true;
                            SVProgressHUD.showSuccessWithStatus(MakeBoradActivity.this, draft.equals("1") ? "保存成功" : "提交成功",
                                    new SVProgressHUD.OnSVHUDdismissListener() {
                                        @Override
                                        public void onHudDismiss() {
                                            // Only a submit closes the form once the success
                                            // message is dismissed; after a draft the user stays
                                            // on the current page.
                                            if (draft.equals("0")) {
                                                finish();
                                            }
                                        }
                                    });
                        } else {
                            SVProgressHUD.showErrorWithStatus(MakeBoradActivity.this, jsonObject.getString("message"));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        SVProgressHUD.showErrorWithStatus(MakeBoradActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        // onFinished runs after success, error or cancel alike, so the progress
                        // dialog opened before the request is always closed.
                        dismissDialog();
                    }
                });
    }

    //选择器打开前收起键盘
    public void checkClean() {
        // Only hides the keyboard; both page moves call it first.
        disMissKeyBorad();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back one page, or leaves the form from the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            turnBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
