/*
 * Process-wide singleton that holds one WeChat pay callback together with the Activity that
 * registered it. register replaces any earlier pair, and reset clears both.
 */
package oms.mmc.pay.f;

import android.app.Activity;

public class PayCallbackHolder {

    private Activity activity;
    private WXPayCallback callback;

    private PayCallbackHolder() {}

    public static PayCallbackHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public WXPayCallback getCallback() {
        // Returns null once the registering activity is gone or finishing, so callers can skip a
        // stale callback.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return callback;
    }

    public void reset() {
        callback = null;
        activity = null;
    }

    public void register(Activity activity, WXPayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * ensures this happens once.
     */
    private static class InstanceHolder {
        private static final PayCallbackHolder INSTANCE = new PayCallbackHolder();
    }

}
