/*
 * Keeps one process-wide application Context behind a lazily created singleton; getContext returns
 * null until init has run, so classes that read it must be created after init.
 */
package com.velviria.lamandys.liba_datapick.core;

import android.content.Context;

public class ContextHolder {
    private static class InstanceHolder {
        private static ContextHolder instance = new ContextHolder();
    }
    public static ContextHolder getInstance() {
        return InstanceHolder.instance;
    }


    private static Context context;
    public void init(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }
    public Context getContext() {
        return context;
    }
}
