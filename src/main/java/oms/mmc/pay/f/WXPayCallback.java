/*
 * Receives the outcome of a WeChat payment, keyed by order id.
 */
package oms.mmc.pay.f;

/**
 * 微信支付回调
 */
public interface WXPayCallback {

    void onCancel(String orderId);

    void onSuccess(String orderId);

    void onFail(String orderId, String errMsg);

}
