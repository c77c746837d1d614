/*
 * Wraps each backend endpoint in a static method that posts form fields through the xUtils HTTP
 * client and hands the raw reply string to the caller's CacheCallback. Every call goes through
 * post, which joins getServerUrl with the endpoint path and reads its trailing arguments as
 * name/value pairs. Several calls read the stored userId or userSiteCode from SpFile at call time,
 * so those values must be saved beforehand. Nothing here parses the reply; callers do that.
 */
package com.zalvafen.daqsoft.agritainment.http;

import android.app.Activity;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.SpFile;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求：每个接口一个方法，参数以表单提交，结果交给调用方的回调。
 */
public class HttpResponse {

    /**
     * The backend's address, ending in "/": the system property agritainment.server, else the
     * server_address string.
     */
    public static String getServerUrl() {
        // The system property wins when set; otherwise the string resource is read through the
        // xUtils application object, so x must be initialised first.
        String url = System.getProperty("agritainment.server", x.app().getString(R.string.server_address));
        // Adds a trailing slash only when it is missing, so a base of "x/api" becomes "x/api/" and
        // paths like "app/login" join cleanly.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * keyValues alternate field name then value, e.g. "phone", phone, "pwd", pwd.
     */
    private static void post(String path, Callback.CacheCallback<String> callback, String... keyValues) {
        RequestParams params = new RequestParams(getServerUrl() + path);
        // Reads a pair only while its value index exists, so an odd trailing name is dropped: with
        // 5 arguments, pairs 0-1 and 2-3 are added and the loop stops at i=4 because 5 < 5 fails.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // A null value is sent as an empty string, so the field is still present in the form.
            params.addBodyParameter(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        // Returns at once; the reply arrives later through the callback methods.
        x.http().post(params, callback);
    }

    //登录：手机号、密码和所选站点
    public static void login(Activity activity, String phone, String pwd, Callback.CacheCallback<String> callback) {
        // The activity argument is not used; siteCode comes from the stored userSiteCode, so the
        // chosen site must be saved before login is called.
        post("app/login", callback, "phone", phone, "pwd", pwd, "siteCode", SpFile.getString("userSiteCode"));
    }

    //手机号所属站点
    public static void getSiteListPhone(String phone, Callback.CacheCallback<String> callback) {
        post("app/siteListPhone", callback, "phone", phone);
    }

    //手机号是否已注册
    public static void checkPhoneNumOne(String phone, Callback.CacheCallback<String> callback) {
        post("app/checkPhone", callback, "phone", phone);
    }

    //获取短信验证码
    public static void getCheckCodeRegister(String phone, Callback.CacheCallback<String> callback) {
        post("app/checkCode", callback, "phone", phone);
    }

    //注册可选站点
    public static void getRegisterCodeList(Callback.CacheCallback<String> callback) {
        post("app/siteList", callback);
    }

    //注册
    public static void userRegister(String pid, String phone, String code, String pwd, String name, Callback.CacheCallback<String> callback) {
        post("app/register", callback, "pid", pid, "phone", phone, "code", code, "pwd", pwd, "name", name);
    }

    //用验证码设置新密码
    public static void setNewPassword(String phone, String code, String pwd, Callback.CacheCallback<String> callback) {
        post("app/resetPassword", callback, "phone", phone, "code", code, "pwd", pwd);
    }

    //农行商户类型
    public static void getAbcbanktype(Callback.CacheCallback<String> callback) {
        post("app/abcBankType", callback);
    }

    //邮储商户类型
    public static void getyztype(Callback.CacheCallback<String> callback) {
        post("app/yzType", callback);
    }

    //邮储开户城市
    public static void getyzbank(Callback.CacheCallback<String> callback) {
        post("app/yzBank", callback);
    }

    //邮储商户所在城市
    public static void getyzcity(Callback.CacheCallback<String> callback) {
        post("app/yzCity", callback);
    }

    //背景音乐
    public static void getMusicList(Callback.CacheCallback<String> callback) {
        post("app/musicList", callback);
    }

    //套餐列表
    public static void getHotBoradList(String key, String page, Callback.CacheCallback<String> callback) {
        post("app/templateList", callback, "key", key, "page", page);
    }

    //我的客户，按关键字、状态、类型和所选套餐分页
    public static void getMyTaskForApp(String key, String page, String state, String type, Callback.CacheCallback<String> callback) {
        // templateId is read from Constant.CURRENTRTEMPLATEID when the call is made, so whatever
        // package is selected at that moment filters the list.
        post("app/myTask", callback, "userId", SpFile.getString("userId"), "key", key, "page", page, "state", state,
                "type", type, "templateId", Constant.CURRENTRTEMPLATEID);
    }

    //卡券管理的商家
    public static void getMyTaskForAppProduct(String key, String page, String type, Callback.CacheCallback<String> callback) {
        // Same userId and templateId sources as getMyTaskForApp, without a state field.
        post("app/myShops", callback, "userId", SpFile.getString("userId"), "key", key, "page", page, "type", type,
                "templateId", Constant.CURRENTRTEMPLATEID);
    }

    //客户已保存的看板
    public static void getNotBeginBorad(String id, Callback.CacheCallback<String> callback) {
        post("app/borad", callback, "id", id);
    }

    //保存或提交看板：draft 为 "1" 时存草稿
    public static void uploadBorad(String id, String mid, String type, String draft, String modelinfo, Callback.CacheCallback<String> callback) {
        // draft and modelinfo are posted unchanged; userId is read from SpFile when the call is
        // made.
        post("app/uploadBorad", callback, "userId", SpFile.getString("userId"), "id", id, "mid", mid, "type", type,
                "draft", draft, "modelinfo", modelinfo);
    }

    //商家的卡券
    public static void getShopCards(String shopid, String type, Callback.CacheCallback<String> callback) {
        post("app/shopCards", callback, "shopid", shopid, "type", type);
    }

    //卡券领取记录
    public static void getCardReceiveList(String cardId, int page, Callback.CacheCallback<String> callback) {
        // The int page is posted as decimal text, e.g. 2 becomes "2".
        post("app/cardReceive", callback, "cardId", cardId, "page", page + "");
    }

    //地区
    public static void getRegionCode2(Callback.CacheCallback<String> callback) {
        post("app/region", callback);
    }

    //商家纠错
    public static void uploadErrorCustom(String did, String name, String address, String telphone, String info, String pid, Callback.CacheCallback<String> callback) {
        // Sends the correction fields with the current userId appended last.
        post("app/errorCustom", callback, "did", did, "name", name, "address", address, "telphone", telphone,
                "info", info, "pid", pid, "userId", SpFile.getString("userId"));
    }
}
