package com.velviria.name.core.commom;

import android.content.Context;

import oms.mmc.app.MMCApplication;

public class BaseNameApplication extends MMCApplication {

    private static BaseNameApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initPayModule();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static BaseNameApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Where the application registers its pay screens; runs at the end of onCreate.
     */
    protected void initPayModule() {
    }
}
