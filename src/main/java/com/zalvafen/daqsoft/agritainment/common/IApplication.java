/*
 * Application class that initialises xUtils at start and keeps a static list of live activities
 * through lifecycle callbacks. Each activity is added on creation and removed on destruction, and
 * exit finishes every activity in that list. getInstance hands the application object to helpers
 * such as SpFile and is null until onCreate has run.
 */
package com.zalvafen.daqsoft.agritainment.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils，并记录打开的页面以便整体退出。
 */
public class IApplication extends Application {
    /**
     * Set when the submitted lists must reload the next time their screen returns.
     */
    public static boolean isRefresh = false;
    private static IApplication instance;
    /**
     * Holds the activities created and not yet destroyed, in creation order.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public static IApplication getInstance() {
        return instance;
    }

    //退出应用：关闭所有页面
    public static void exit() {
        // Loops over a copy, so the list can change while the activities are finishing.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
