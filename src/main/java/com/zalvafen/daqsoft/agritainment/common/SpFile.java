/*
 * Reads and writes string and int values in one private SharedPreferences file reached through the
 * application instance, so it needs IApplication.onCreate to have run. Writes use apply, which
 * saves to disk in the background.
 */
package com.zalvafen.daqsoft.agritainment.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：用户信息与缓存数据。A missing string reads as "" and a missing int as 0.
 */
public class SpFile {
    private static SharedPreferences sp() {
        return IApplication.getInstance().getSharedPreferences("agritainment", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
