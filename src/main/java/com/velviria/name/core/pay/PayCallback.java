/*
 * Receives the outcome of a keyed payment forwarded by NamingPayBase.
 */
package com.velviria.name.core.pay;

public interface PayCallback {

    void onPaySuccess(String orderId, String productId, String serverId);

    void onPayFailed(String orderId);

    void onPayCancelled(String orderId);
}
