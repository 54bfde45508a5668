/*
 * Turns the raw result string posted by AlipayController into one PayCallback call. The status
 * parsed from the result picks the branch: "9000" reports success, "6001" a cancel, "8000" a
 * cancel plus an alert dialog, and any other status a failure carrying that status. Any exception
 * while handling, such as a non-string message object, ends in onFailure with a null order ID and
 * message.
 */
package oms.mmc.pay.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import oms.mmc.R;
import oms.mmc.pay.PayCallback;
import oms.mmc.util.Logger;

public class AlipayResultHandler extends Handler {
    private static final String TAG = "";
    private Activity activity;
    private PayCallback listener;

    public AlipayResultHandler(Activity activity, PayCallback l) {
        this.activity = activity;
        this.listener = l;
    }


    @Override
    public void handleMessage(Message msg) {
        try {
            String result = (String) msg.obj;
            Bundle b = msg.getData();
            String orderId = b != null ? b.getString("action_id") : "";
            Logger.log((Object) AlipayController.TAG, "" + result);
            PayResult payResult = new PayResult(result);
            String resultInfo = payResult.getResultStatus();

            boolean success = TextUtils.equals(resultInfo, "9000");

            // A message whose what is not 1 counts as a cancel whatever its status;
            // AlipayController always sends 1.
            if (msg.what != 1) {
                notifyCancelled(orderId);
            } else {
                if (success) {
                    notifySuccess(orderId);
                } else if (TextUtils.equals(resultInfo, "8000")) {
                    notifyCancelled(orderId);
                    String title = activity.getString(R.string.com_velviria_pay_tips);
                    String msgStr = activity.getString(R.string.com_velviria_pay_alipay_error_msg_confirm);
                    showErrorDialog(activity, title, msgStr, android.R.drawable.ic_dialog_alert);
                } else if (TextUtils.equals(resultInfo, "6001")) {
                    notifyCancelled(orderId);
                } else {
                    notifyFailed(orderId, resultInfo);
                }
            }
        } catch (Exception e) {
            // Catches everything so a bad result never escapes the handler; the listener still
            // gets a failure callback, with no order ID.
            Logger.logError(TAG, "支付宝回调出错", e);
            notifyFailed(null, null);
        }
    }

    public void showErrorDialog(Activity activity, String title, String msg, int iconId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(iconId);
        builder.setTitle(title);
        builder.setMessage(msg);
        // With a null click listener the button only closes the dialog.
        builder.setPositiveButton(R.string.com_velviria_pay_confirm, null);
        builder.show();
    }

    protected void notifyCancelled(String orderId) {
        if (listener != null) {
            listener.onCancel(orderId);
        }
    }

    protected void notifySuccess(String orderId) {
        if (listener != null)
            listener.onSuccess(orderId);
    }

    protected void notifyFailed(String orderId, String msg) {
        if (listener != null)
            listener.onFailure(orderId, msg);
    }

}
