/*
 * Offers two static entry points: bindData runs a given step on the activity's UI thread, and
 * openDade opens the entry through FuyunUtil.
 */
package com.velviria.name.main.helper;

import android.app.Activity;

import fu.FuyunUtil;

/**
 * 福运（大德）入口：绑定本机资料、打开入口。
 */
public class DadeHelper {

    /** 在界面线程上执行绑定步骤 */
    public static void bindData(Activity activity, Runnable bind) {
        // runOnUiThread runs the step at once when called on the UI thread and otherwise queues it
        // there.
        activity.runOnUiThread(bind);
    }

    public static void openDade(Activity activity) {
        FuyunUtil.open(activity);
    }
}
