/*
 * Sets up the tracking library in one call: it stores the application Context, saves the app id,
 * then registers an ActivityTracker with the Application for Activity lifecycle events.
 */
package com.velviria.lamandys.liba_datapick.core;

import android.app.Application;
import android.content.Context;

import com.velviria.lamandys.liba_datapick.storage.AppConfig;
import com.velviria.lamandys.liba_datapick.lifecycle.ActivityTracker;

/**
 *  初始化入口：保存Context、appId，并注册生命周期回调
 */
public class DebugConfig {
    public boolean initialized = false;
    public boolean enabled = false;
    private DebugConfig() {}
    private static class InstanceHolder {
        private static DebugConfig instance = new DebugConfig();
    }
    public static DebugConfig getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context applicationContext, String appId) {
        // Must come before the AppConfig call, because the AppConfig constructor opens its
        // preferences through the Context stored here.
        ContextHolder.getInstance().init(applicationContext);
        AppConfig.getInstance().setAppId(appId);
        registerLifecycleCallbacks(applicationContext);
    }

    //监听Activity生命周期
    private void registerLifecycleCallbacks(Context context) {
        // The cast needs the application context to be an Application; each init call adds one
        // more ActivityTracker to its callbacks.
        Application ctx = (Application) context.getApplicationContext();
        ctx.registerActivityLifecycleCallbacks(new ActivityTracker());
    }
}
