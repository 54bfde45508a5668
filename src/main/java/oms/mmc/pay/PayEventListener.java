package oms.mmc.pay;

import oms.mmc.pay.purchase.PurchaseCallback;
import oms.mmc.pay.gmpay.GooglePayCallback;

/**
 * 支付事件监听器
 */
public interface PayEventListener extends PurchaseCallback, GooglePayCallback {
}
