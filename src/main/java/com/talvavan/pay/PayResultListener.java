/*
 * Outcome callbacks for one payment; PayManager reports each Alipay result as exactly one of these
 * three.
 */
package com.talvavan.pay;

public interface PayResultListener {

    void onPaySuccess();

    void onPayFailed();

    void onPayCancel();
}
