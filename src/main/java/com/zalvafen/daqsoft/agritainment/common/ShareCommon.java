package com.zalvafen.daqsoft.agritainment.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 分享：把客户的名称、地址和看板链接交给系统分享。
 */
public class ShareCommon {
    /**
     * type names the share target of the caller; the system chooser lets the user pick it.
     */
    public static void onlyTextImage(Activity activity, int type, String name, String address, String url, String logo, Bitmap bitmap) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, name + "\n" + address + "\n" + url);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
