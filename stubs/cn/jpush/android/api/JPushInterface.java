/*
 * Stand-in for the JPush push service SDK (cn.jpush.android.api), which no registry serves and whose
 * service cannot be had: resumePush records that push was resumed for this app, and nothing is
 * delivered.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void resumePush(Context context) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("stopped", false).apply();
    }
}
