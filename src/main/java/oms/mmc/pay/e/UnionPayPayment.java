/*
 * Launches the UnionPay payment control and maps its result string onto a PayCallback. startPay
 * stores the order id, and onActivityResult2 later reads it, so startPay must run before the
 * result is delivered. Every outcome, including launch errors, ends in exactly one of onSuccess,
 * onFail or onCancel.
 */
package oms.mmc.pay.e;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import oms.mmc.pay.PayCallback;
import oms.mmc.util.Logger;

public class UnionPayPayment {

    private PayCallback callback;
    /**
     * Set by startPay and read when the result arrives; if it is still null or empty, any result
     * is reported as a failure.
     */
    private String orderId;
    public static final String TAG = "a";


    public UnionPayPayment(Activity activity, PayCallback callback) {
        this.callback = callback;
    }

    public void startPay(Activity activity, String tn, String mode, String orderId) {
        this.orderId = orderId;
        Logger.log(TAG, "[UnionPay] buyAndPay OrderId:" + orderId);
        Logger.log(TAG, "[UnionPay] tn:" + tn);
        try {
            // Any exception from the launch becomes onFail with the stored order id, so the caller
            // still gets a result.
            UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
        } catch (Exception e) {
            e.printStackTrace();
            onFail(this.orderId, null);
        }
    }


    /**
     * Matching ignores case: "success" goes to onSuccess and "cancel" to onCancel, while "fail" or
     * any other value goes to onFail.
     */
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        Logger.log(TAG, "[UnionPay]" + "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        /*************************************************
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         * ************************************************/
        String payResult = data.getExtras().getString("pay_result");
        // Covers a result that arrives without a prior startPay, and a missing "pay_result" extra.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(payResult)) {
            onFail(this.orderId, null);
            return;
        }
        Logger.log(TAG, "[UnionPay] OrderId : " + orderId + " payResult : " + payResult);

        if (payResult.equalsIgnoreCase("success")) {
            onSuccess(orderId);
        } else if (payResult.equalsIgnoreCase("fail")) {
            onFail(this.orderId, null);
        } else if (payResult.equalsIgnoreCase("cancel")) {
            onCancel(this.orderId);
        } else {
            onFail(this.orderId, null);
        }
    }

    /**
     * 取消
     *
     * @param orderId 订单ID
     */
    protected void onCancel(String orderId) {
        if (callback != null) {
            callback.onCancel(orderId);
        }
    }


    /**
     * 成功
     *
     * @param orderId 订单ID
     */
    protected void onSuccess(String orderId) {
        if (callback != null) {
            callback.onSuccess(orderId);
        }
    }

    /**
     * 失败
     *
     * @param orderId 订单ID
     * @param errMsg  错误信息
     */
    protected void onFail(String orderId, String errMsg) {
        // With a null callback, results of every kind are dropped without notice.
        if (callback != null) {
            callback.onFailure(orderId, errMsg);
        }
    }

}
