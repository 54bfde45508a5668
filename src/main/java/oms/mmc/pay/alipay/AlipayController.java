/*
 * Runs an Alipay payment on a worker thread and passes the raw result to an AlipayResultHandler,
 * which turns it into PayCallback calls. The constructor builds that handler from the same
 * activity and listener, so a controller must exist before startPay is called. The constructor
 * also fires the listener's onFinish at once.
 */
package oms.mmc.pay.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import oms.mmc.pay.PayCallback;
import oms.mmc.util.Logger;

/**
 * 支付宝支付逻辑控制
 */
public class AlipayController {
    public static final String TAG = "";
    /**
     * Built in the constructor on the constructing thread. The worker thread posts each payment
     * result here, so the callbacks run on that thread rather than the worker.
     */
    private Handler handler;
    private PayCallback payListener;

    public AlipayController(Activity activity, PayCallback listener) {
        this.payListener = listener;
        this.handler = new AlipayResultHandler(activity, payListener);
        notifyStarted();
    }

    /**
     * 发起支付请求
     *
     * @param activity  当前Activity
     * @param orderId   订单ID
     * @param orderInfo 支付宝支付请求信息
     */
    public void startPay(final Activity activity, final String orderId, final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // PayTask.pay blocks until the payment flow ends, which is why it runs on its own
                // thread and not on the caller's.
                String result = alipay.pay(orderInfo, true);

                Logger.log((Object) TAG, "[AliPay] alipay" + " orderid " + "订单ID : " + orderId);
                Logger.log((Object) TAG, "[AliPay] alipay" + " orderinfo " + "订单信息 : " + orderInfo);
                Message msg = new Message();
                // AlipayResultHandler reads results only when what is 1 and treats any other value
                // as a cancel.
                msg.what = 1;
                msg.obj = result;
                Bundle b = new Bundle();
                // The order ID travels in the bundle under "action_id", the key the handler reads
                // back.
                b.putString("action_id", orderId);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    protected void notifyStarted() {
        if (payListener != null) {
            payListener.onFinish();
        }
    }
}
