package com.talvavan.pay.manager;

/**
 * 微信支付结果回调（登记在 PayCallbackManager 中）
 */
public interface PayCallback {
}
