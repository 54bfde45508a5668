/*
 * Marker type: purchase callbacks are plain PayCallbacks under a purchase-specific name.
 */
package oms.mmc.pay.purchase;

import oms.mmc.pay.PayCallback;

public interface PurchaseCallback extends PayCallback {
}
