/*
 * Callback pair for the payment setup, stored by PayManager.init and returned by
 * getPayInitCallback.
 */
package com.talvavan.pay;

import android.content.Context;

/**
 * 支付初始化回调
 */
public interface PayInitCallback {

    void onInit(Context context);

    @SuppressWarnings("unused")
    void onRelease(Context context);
}
