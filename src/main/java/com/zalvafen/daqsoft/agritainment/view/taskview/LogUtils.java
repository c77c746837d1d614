/*
 * Writes error-level messages to the Android log under one fixed tag.
 */
package com.zalvafen.daqsoft.agritainment.view.taskview;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
    private static final String TAG = "agritainment";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
