/*
 * Sends an activity result into the inherited pay-result handling with itself as the status
 * callback. Each of the three status callbacks maps onto the matching inherited success, failure
 * or cancel hook. Only the server id reaches the success hook.
 */
package oms.mmc.web;

import android.content.Intent;
import android.os.Bundle;

import oms.mmc.base.PayComponent;
import oms.mmc.pay.MMCPayController;

public class ActivityResultHelper extends PayComponent implements MMCPayController.PayStatusCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The request code is not used here; only resultCode and intent go on to the pay handling.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        handlePayResult(resultCode, intent, this);
    }


    @Override
    public void onPaySuccess(String orderId, String serverId, MMCPayController.ServiceContent serviceContent) {
        onPaySucceeded(serverId);
    }

    @Override
    public void onPayFailure(String orderId, String serverId, MMCPayController.ServiceContent serviceContent) {
        onPayFailed();
    }

    @Override
    public void onPayCancel(String orderId, String serverId, MMCPayController.ServiceContent serviceContent) {
        onPayCancelled();
    }
}
