package com.velviria.name.core.util;

import android.view.View;

/**
 * Drops a second click that comes within a short time of the last one.
 */
public class ClickFilter {
    private static final long INTERVAL = 500;
    /**
     * There is one time for the whole app, so a click on a second view within 500 ms also counts
     * as fast.
     */
    private static long lastClickTime;

    public static synchronized boolean isFastClick(View view) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
