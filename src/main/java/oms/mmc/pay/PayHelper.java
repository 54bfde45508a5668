/*
 * Shared steps after an order request. The retry dialog either resends the same order JSON through
 * PayOrderManager or reports failure to the controller. The free-order path tells every order-id
 * listener and then reports success. The parser pulls the order id out of the server's response,
 * whose content field is Base64-wrapped JSON.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.List;

import oms.mmc.R;
import oms.mmc.util.Logger;

import org.json.JSONObject;

/**
 * 下单后的公共处理：重试、免单、解析订单号、通知订单号监听
 */
public class PayHelper {
    private static final String TAG = "PayHelper";

    /**
     * 下单失败：询问是否重试，取消则按支付失败结束
     */
    public static void showRetryDialog(final Activity activity, final String orderJson,
                                       final MMCPayController.OrderIdCallback callback,
                                       final PayOrderManager orderManager, final MMCPayController controller) {
        // Not cancelable, so back or an outside tap cannot close it; the user must pick one of the
        // two buttons.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.com_velviria_pay_retry_message)
                .setPositiveButton(R.string.com_velviria_pay_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resends the same order JSON with the same callback.
                        orderManager.requestOrder(activity, orderJson, callback);
                    }
                })
                .setNegativeButton(R.string.com_velviria_pay_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every detail is null, so the failure is reported without an order id or
                        // message.
                        controller.notifyPayFailure(null, null, null, null, null);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 服务器返回免单（状态 2）：订单即已支付
     */
    public static void payFree(String orderData, int payStatus, String productId, String serverId,
                               MMCPayController.ServiceContent content,
                               List<MMCPayController.OrderIdCallback> callbacks, MMCPayController controller) {
        // The id is null when parsing fails, and the listeners and the success call then receive
        // null.
        String orderId = parseOrderId(orderData);
        // Listeners learn the id before the controller reports success.
        notifyPayListeners(callbacks, orderId, payStatus);
        controller.notifyPaySuccess(orderId, productId, serverId, content);
    }

    /**
     * 从下单结果 {"content":Base64(JSON),"sign":...} 中取出订单号，失败返回 null
     */
    public static String parseOrderId(String orderData) {
        try {
            JSONObject json = new JSONObject(orderData);
            // The content decodes to JSON such as {"orderid":"123"}, giving "123". A missing or
            // empty orderid gives null, and so does a missing content key or bad Base64, through
            // the catch.
            String content = new String(ContentCodec.decode(json.getString("content")), "UTF-8");
            String orderId = new JSONObject(content).optString("orderid");
            return TextUtils.isEmpty(orderId) ? null : orderId;
        } catch (Exception e) {
            Logger.error(TAG, "解析订单号出错", e);
            return null;
        }
    }

    public static void notifyPayListeners(List<MMCPayController.OrderIdCallback> callbacks, String orderId, int payStatus) {
        // A null list means no listeners; otherwise each listener gets the same id and status, in
        // list order.
        if (callbacks == null) {
            return;
        }
        for (MMCPayController.OrderIdCallback callback : callbacks) {
            callback.onOrderIdReady(orderId, payStatus);
        }
    }
}
