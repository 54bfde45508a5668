/*
 * attach stores the fragment for subclasses; handlePayResult reads PayIntentParams from the result
 * intent and calls one callback method per result code.
 */
package oms.mmc.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.util.Logger;

/**
 * Glue between a page and the pay screen: reads the result the pay screen sets (1001 paid, 1002
 * failed, 1003 cancelled) and hands it to a pay status callback.
 */
public abstract class PayComponent {

    protected Fragment fragment;

    public void onCreate(Bundle savedInstanceState) {
    }

    public void attach(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * With no intent or no params extra, both ids are null; codes other than the three listed are
     * ignored and the callback is not called. The third argument is always null.
     */
    public void handlePayResult(int resultCode, Intent intent, MMCPayController.PayStatusCallback callback) {
        PayIntentParams params = intent == null ? null : (PayIntentParams) intent.getParcelableExtra("com_velviria_pay_intent_params");
        String productId = params == null ? null : params.productid;
        String serverId = params == null ? null : params.serverid;
        if (resultCode == 1001) {
            callback.onPaySuccess(productId, serverId, null);
        } else if (resultCode == 1002) {
            callback.onPayFailure(productId, serverId, null);
        } else if (resultCode == 1003) {
            callback.onPayCancel(productId, serverId, null);
        }
    }

    /**
     * These hooks only log; handlePayResult does not call them.
     */
    protected void onPaySucceeded(String serverId) {
        Logger.log(this, "pay succeeded: " + serverId);
    }

    protected void onPayFailed() {
        Logger.log(this, "pay failed");
    }

    protected void onPayCancelled() {
        Logger.log(this, "pay cancelled");
    }
}
