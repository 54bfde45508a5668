/*
 * Passes any broadcast it is registered for to a single Listener and ignores the intent's
 * contents; GooglePayManager registers it for purchase-update broadcasts and requeries inventory
 * in onBroadcast.
 */
package oms.mmc.pay.gmpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收从谷歌Service发出的全局支付/支付完成的回调广播
 *
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    private final Listener listener;


      /**
       * 接收支付完成的广播
       *@param listener IabBroadcastReceiver.Listener 一个监听接口
       */

    public IabBroadcastReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener makes every broadcast a no-op.
        if (listener != null) {
            listener.onBroadcast();
        }
    }

    public interface Listener {
        /**
         * 收到支付完成的广播时，执行相应操作
         */
        void onBroadcast();
    }
}
