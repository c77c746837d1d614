/*
 * Runs a user sign-up screen: the user enters a phone number, asks for an SMS code, picks a region
 * from a server list, then enters a password and nickname before the registration request is sent.
 * Asking for a code first checks the number with the server in checkPhoneNum, and only a reply
 * with code "0" chains into sendMessage, which starts a 120-second countdown drawn in tv_code.
 * checkCustom then validates phone and code, stores them in fields and hands over to
 * setNewPassword, which sends those stored values. The countdown Timer is state shared between
 * sendMessage and every exit path, each of which cancels it.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.MapPoiEntity;
import com.zalvafen.daqsoft.agritainment.entity.SiteEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_userregisternew)
public class Activity_UserRegisternew extends BaseActivity {
    @ViewInject(R.id.edit_code)
    private EditText edittext_checkcode;
    @ViewInject(R.id.custom_textview_verifivation)
    private TextView custom_textview_verifivation;
    @ViewInject(R.id.edit_phonenum)
    private EditText login_edittext_username;
    @ViewInject(R.id.textView_getMessagecode)
    private TextView tv_code;
    /**
     * Created while the activity is constructed on the main thread, so runnables the timer thread
     * posts here run on that thread and may touch views.
     */
    private Handler handler=new Handler();
    @ViewInject(R.id.tv_login)
    private TextView tv_login;
    /**
     * Seconds left in the code countdown; decremented on the timer thread and read by the
     * runnables posted to handler.
     */
    int count=0;
    /**
     * Phone number as read by the latest check; setNewPassword sends this stored value, not the
     * live field text.
     */
    private String phone;
    /**
     * SMS code as read by the latest checkCustom, sent as-is by setNewPassword.
     */
    private String code;
    //密码
    @ViewInject(R.id.edit_pwd1)
    private EditText edit_pwd1;
    @ViewInject(R.id.edit_pwd2)
    private EditText edit_pwd2;
    @ViewInject(R.id.edit_name)
    private EditText edit_name;
    @ViewInject(R.id.login_code)
    private TextView login_code;
    /**
     * Regions loaded by getCodeList; an empty list means nothing is loaded yet, which makes a tap
     * on login_code fetch them.
     */
    private ArrayList<SiteEntity> site_list=new ArrayList<SiteEntity>();
    /**
     * Region the user picked in the popup; null until then, and setNewPassword refuses to register
     * without it.
     */
    private SiteEntity MySiteEntity;
    private ArrayList<MapPoiEntity> mapPoiEntities=new ArrayList<>();

    /**
     * Countdown timer shared by sendMessage and the exit paths; each exit cancels and clears it so
     * its thread does not outlive the screen.
     */
    Timer timer;
    TimerTask task;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isToolBar (0);
        setTitle ("用户注册");
        // Leaving through text_back stops the countdown before finishing, so no later tick posts
        // updates to a closed screen.
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer!=null){
                    timer.cancel();
                    timer=null;
                }
                finish ();
            }
        });


        // First tap fetches the region list and getCodeList opens the popup when it arrives; later
        // taps reuse the loaded list.
        login_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(site_list.size()==0){
                    getCodeList();
                }else{
                    showPopupWindow(site_list);
                }
            }
        });

        // Same exit as text_back: stop the countdown, then close this screen.
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer!=null){
                    timer.cancel();
                    timer=null;
                }
                finish();
            }
        });
    }
    /**
     * xUtils binds both views to this method by their ids.
     */
    @Event(value={R.id.custom_textview_verifivation,R.id.textView_getMessagecode}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_textview_verifivation:
                disMissKeyBorad();
                checkCustom();
                break;
            case R.id.textView_getMessagecode:
                // The label doubles as countdown state: while it shows seconds such as "87s" a tap
                // does nothing, so a new code can be requested only after the countdown restores
                // the prompt text.
                if(tv_code.getText().toString().equals("获取验证码")) {
                    disMissKeyBorad();
                    checkPhoneNum();
                }
                break;
        }
    }
    //检测手机号码
    public void checkPhoneNum(){
        // Validates the number locally, then asks the server whether it is already registered; a
        // reply with code "0" chains into sendMessage, while any other reply or a failure ends the
        // flow here.
        phone= login_edittext_username.getEditableText().toString();
        if(!Utils.isnotNull(phone)){
            SVProgressHUD.showErrorWithStatus(this,"请输入电话号码");
        }else{
            // Accepts exactly eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more; a
            // number starting 12 or 16 is rejected, as is one with ten or twelve digits.
            if (!phone.matches("^(1(([34578][0-9])))\\d{8}$")){
                SVProgressHUD.showErrorWithStatus(this,"请输入正确电话号码");
            }else{
                // The dialog stays up across the chained sendMessage request and is closed by its
                // onFinished, so the branches here that do not chain close it themselves.
                showDialog();
                HttpResponse.checkPhoneNumOne(phone, new Callback.CacheCallback<String>() {
                    @Override
                    public boolean onCache(String result) {
                        return false;
                    }

                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject= JSONObject.parseObject(result);
                        if(jsonObject.getString("code").equals("0")){
                            sendMessage();
                        }else{
                            SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this,"手机号已经注册");
                            dismissDialog();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this,"服务器连接失败");
                        dismissDialog();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

    //获取验证码
    public void sendMessage(){
        // Re-reads and re-checks the phone field with the same rule before asking the server to
        // send the code.
        phone= login_edittext_username.getEditableText().toString();
        if(!Utils.isnotNull(phone)){
            SVProgressHUD.showErrorWithStatus(this,"请输入电话号码");
        }else{
            if (!phone.matches("^(1(([34578][0-9])))\\d{8}$")){
                SVProgressHUD.showErrorWithStatus(this,"请输入正确电话号码");
            }else{
                HttpResponse.getCheckCodeRegister(phone, new Callback.CacheCallback<String>() {
                    @Override
                    public boolean onCache(String result) {
                        return false;
                    }

                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject= JSONObject.parseObject(result);
                        if(jsonObject.getString("code").equals("0")){
                            SVProgressHUD.showSuccessWithStatus(Activity_UserRegisternew.this,"验证码发送成功");
                            // 120 ticks at one per second, the first one second after scheduling:
                            // the label runs 120s, 119s and so on down to 0s, then returns to the
                            // prompt.
                            count=120;
                            tv_code.setText(count+"s");
                            // Daemon timer, so it never keeps the process alive on its own. The
                            // one of an earlier countdown is cancelled first, so its thread ends.
                            if (timer!=null){
                                timer.cancel();
                            }
                            timer=new Timer(true);
                            task=new TimerTask() {
                                @Override
                                public void run() {
                                    count--;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_code.setText(count+"s");
                                        }
                                    });
                                    // Only the task is cancelled here; the Timer object stays
                                    // until the next request or one of the exit paths cancels it.
                                    if(count==0) {
                                        task.cancel();
                                        // Posted after the "0s" update of the same tick, so the
                                        // handler runs both in that order and the prompt is the
                                        // text that remains.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                tv_code.setText("获取验证码");
                                            }
                                        });
                                    }
                                }
                            };
                            timer.schedule(task,1000,1000);

                        }else{
                            // A non-zero code shows the server's message and starts no countdown,
                            // so the prompt label stays and the user can ask again.
                            SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this,jsonObject.getString("message"));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this,"服务器连接失败");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        dismissDialog();
                    }
                });
            }
        }
    }

    /**
     * Validates phone, then code, storing both in fields; only when both pass does it move on to
     * setNewPassword, which checks region, passwords and nickname.
     */
    public void checkCustom(){
        phone= login_edittext_username.getEditableText().toString();
        code= edittext_checkcode.getEditableText().toString();
        if(!Utils.isnotNull(phone)){
            SVProgressHUD.showErrorWithStatus(this,"请输入电话号码");
        }else {
            if (!phone.matches("^(1(([34578][0-9])))\\d{8}$")){
                SVProgressHUD.showErrorWithStatus(this,"请输入正确电话号码");
            }else if(!Utils.isnotNull(code)){
                SVProgressHUD.showErrorWithStatus(this,"请输入验证码");
            }else{
                setNewPassword();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers exits that bypass the text_back, tv_login and back-key handlers.
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key's down event cancels the countdown and finishes; the event is still handed
        // to the superclass afterwards.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch(event.getKeyCode()){
                case KeyEvent.KEYCODE_BACK:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }).start();
                    if (timer!=null){
                        timer.cancel();
                        timer=null;
                    }
                    finish ();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * Popup view, list, window and adapter are built once, on the first showPopupWindow call, and
     * reused after that.
     */
    private View popView;
    private ListView listview;
    public PopupWindow popupWindow;
    private CommonAdapter adapter_region;
    /**
     * On the first call inflates the popup, binds an adapter over datas and shows it under
     * login_code; later calls refresh the adapter if the popup is open, or show it again if not.
     */
    private void showPopupWindow(ArrayList<SiteEntity> datas) {
        // 一个自定义的布局，作为显示的内容
        if (popView == null || popupWindow == null) {
            popView=getLayoutInflater().inflate(R.layout.popupwindow_code, null);
            // Full width and 200dp tall, converted to pixels by Utils.dip2px.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(this,200));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            listview=(ListView)popView.findViewById(R.id.listview);
            adapter_region= ResourceAdapter.getCodeListAdapter(this,datas);
            listview.setAdapter(adapter_region);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    popupWindow.dismiss();
                    // Only an index inside site_list selects a region and updates login_code;
                    // otherwise the popup just closes.
                    if(site_list.size()>i){
                        MySiteEntity=site_list.get(i);
                        login_code.setText(MySiteEntity.getName());
                    }
                }
            });
            // A tap on the popup's root view outside the list rows closes it.
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            popupWindow.showAsDropDown(login_code);
        } else {
            if (popupWindow.isShowing()) {
                adapter_region.notifyDataSetChanged();
            } else {
                popupWindow.showAsDropDown(login_code);
            }
        }
    }

    /**
     * Fetches the regions, replaces site_list with them and opens the popup; when the "datas"
     * array fails Utils.isnotNull an error is shown instead. The cancelable dialog is closed in
     * onFinished.
     */
    public void getCodeList(){
        showDialogCancelbel();
        HttpResponse.getRegisterCodeList(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // Cleared before parsing so a repeated load replaces the list instead of appending
                // duplicates.
                site_list.clear();
                JSONObject jsonObject= JSONObject.parseObject(result);
                JSONArray jsonArray=jsonObject.getJSONArray("datas");
                Gson gson=new Gson();
                if(Utils.isnotNull(jsonArray)){
                    for(int i=0;i<jsonArray.size();i++){
                        // Each array element is turned back into JSON text by fastjson and parsed
                        // into a SiteEntity by Gson.
                        SiteEntity siteEntity=gson.fromJson(jsonArray.get(i).toString(),SiteEntity.class);
                        site_list.add(siteEntity);
                    }
                    showPopupWindow(site_list);
                }else{
                    SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this,"数据请求错误");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this,"服务器连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissDialog();
            }
        });
    }


    /**
     * Final checks run in order: region chosen, password present, 6 to 20 characters, confirmation
     * present and equal, nickname present; the first failure shows its message and stops. It sends
     * the phone and code stored by checkCustom.
     */
    public void setNewPassword(){
        if(!Utils.isnotNull(MySiteEntity)){
            SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this,"请选择所属区域");
        }else{
            String pid=MySiteEntity.getSiteCode();
            String pwd=edit_pwd1.getEditableText().toString();
            String pwd2=edit_pwd2.getEditableText().toString();
            if(!Utils.isnotNull(pwd)){
                SVProgressHUD.showErrorWithStatus(this,"请输入密码");
            }else if(pwd.length()<6||pwd.length()>20){
                SVProgressHUD.showErrorWithStatus(this,"密码格式不正确");
            }else if(!Utils.isnotNull(pwd2)){
                SVProgressHUD.showErrorWithStatus(this,"请再次输入密码");
            }else if(!pwd.equals(pwd2)){
                SVProgressHUD.showErrorWithStatus(this,"2次输入密码不一致");
            }else{
                String name=edit_name.getEditableText().toString();
                if(!Utils.isnotNull(name)) {
                    SVProgressHUD.showErrorWithStatus(this, "请输入昵称");
                }else {
                    showDialog();
                    HttpResponse.userRegister(pid, phone, code, pwd, name, new Callback.CacheCallback<String>() {
                        @Override
                        public boolean onCache(String result) {
                            return false;
                        }

                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonObject= JSONObject.parseObject(result);
                            if(jsonObject.getString("code").equals("0")){
                                SpFile.putString("userId","");
                                // The screen closes only once the success HUD is dismissed, not
                                // right away.
                                SVProgressHUD.showSuccessWithStatus(Activity_UserRegisternew.this,"注册成功", new SVProgressHUD.OnSVHUDdismissListener() {
                                    @Override
                                    public void onHudDismiss() {
                                        finish();
                                    }
                                });
                            }else{
                                SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this,jsonObject.getString("message"));
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this,"服务器连接失败");
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {
                            dismissDialog();
                        }
                    });

                }
            }
        }
    }

}
