/*
 * Wraps the support-library LocalBroadcastManager so that receivers register with it; getInstance
 * always passes the application context, so no activity is held, and each call builds a new
 * wrapper around the support library's single shared manager.
 */
package com.zalvafen.daqsoft.agritainment.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * 应用内广播：接收者只收到本应用发出的广播。
 */
public class LocalBroadcastManager {
    private final android.support.v4.content.LocalBroadcastManager manager;

    private LocalBroadcastManager(Context context) {
        manager = android.support.v4.content.LocalBroadcastManager.getInstance(context);
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(context.getApplicationContext());
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }
}
