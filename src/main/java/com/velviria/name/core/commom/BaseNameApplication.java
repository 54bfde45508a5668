package com.velviria.name.core.commom;

import oms.mmc.app.MMCApplication;

public class BaseNameApplication extends MMCApplication {

    private static BaseNameApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static BaseNameApplication initComponents() {
        return instance;
    }
}
