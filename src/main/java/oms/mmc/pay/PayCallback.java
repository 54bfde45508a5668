/*
 * Hears a payment's outcome by order id: cancel, failure with a message, or success; plus
 * onFinish.
 */
package oms.mmc.pay;

/**
 * 支付结果回调：取消、失败、成功（仅在确认支付后）与流程开始
 */
public interface PayCallback {
    void onCancel(String orderId);

    void onFailure(String orderId, String errMsg);

    void onSuccess(String orderId);

    void onFinish();
}
