/*
 * Process-wide holder for one activity and one pay callback. register stores both and replaces any
 * earlier pair, and clear drops both references.
 */
package com.talvavan.pay.manager;

import android.app.Activity;

/**
 * 支付管理器
 */
public class PayCallbackManager {
    private Activity activity;
    private PayCallback callback;

    /**
     * The JVM initializes this nested class on the first getInstance call, so the instance is
     * built once and needs no locking.
     */
    private static class InstanceHolder {
        private static final PayCallbackManager instance = new PayCallbackManager();
    }

    private PayCallbackManager() {
    }

    public static PayCallbackManager getInstance() {
        return InstanceHolder.instance;
    }

    public void clear() {
        callback = null;
        activity = null;
    }

    public void register(Activity activity, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
}
