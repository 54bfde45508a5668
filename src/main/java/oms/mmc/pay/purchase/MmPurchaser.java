/*
 * Starts a purchase through the SDK's Purchase object and binds the order ID and callback to a
 * PurchaseListener for that one order. Any exception thrown while placing the order is logged and
 * reported as onFailure with the order ID and a null message.
 */
package oms.mmc.pay.purchase;

import android.content.Context;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import oms.mmc.util.Logger;

public class MmPurchaser {

    private PurchaseCallback listener;
    private Purchase purchase;

    public void startPurchase(Context context, String orderId, String payCode, PurchaseCallback callback) {
        try {
            purchase.order(context, payCode, 1, orderId, false, new PurchaseListener(orderId, callback));
        } catch (Exception e) {
            Logger.logError(e.getMessage(), e);
            // callback must be non-null here, because the failure path calls it directly with no
            // check.
            callback.onFailure(orderId, null);
        }
    }

    /**
     * MM的回调监听
     */
    private class PurchaseListener implements OnPurchaseListener {
        /**
         * Holds the order ID and callback given to startPurchase, one listener per order.
         */
        private String requestId;
        private PurchaseCallback callback;

        public PurchaseListener(String requestId, PurchaseCallback callback) {
            this.requestId = requestId;
            this.callback = callback;
        }

    }


}
