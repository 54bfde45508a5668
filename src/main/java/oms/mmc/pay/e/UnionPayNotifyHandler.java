/*
 * Turns a signed server reply into a UnionPay payment launch, and builds the order JSON sent to
 * request one. handleNotify parses the outer JSON and checks the signature over its "content"
 * field with PayApiUrls.verify. It then decodes that field with ContentCodec into UTF-8 JSON and
 * reads the transaction number, mode and order id. The order-id listeners are told and
 * UnionPayPayment.startPay is called only when verification passes and the order id is non-empty;
 * otherwise it returns without any callback. buildOrder works on its own and only serializes order
 * fields.
 */
package oms.mmc.pay.e;

import android.app.Activity;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import oms.mmc.pay.ContentCodec;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayApiUrls;
import oms.mmc.pay.PayHelper;
import oms.mmc.pay.PayOrderManager;
import oms.mmc.pay.util.AppInfoUtils;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayNotifyHandler {
    public static final String TAG = "b";

    public static void handleNotify(Activity ctx, UnionPayPayment payment, String content, int requestCode, List<MMCPayController.OrderIdCallback> mOrderIdListeners) throws IOException, JSONException {
        JSONObject json = new JSONObject(content);
        String infoContent = json.getString("content");
        String sign = json.getString("sign");
        boolean verify = PayApiUrls.verify(infoContent, sign);
        if (!verify) {
            Logger.error(TAG, "[UnionPay] verify error!" + content);
            return;
        }
        byte[] bjson = ContentCodec.decode(infoContent);
        String orderContent = new String(bjson, "UTF-8");
        Logger.log(TAG, "[UnionPay][Normal] \u8ba2\u5355\u5185\u5bb9 ===> " + orderContent);
        json = new JSONObject(orderContent);
        String tn = json.optString("tn");
        String mode = json.optString("mode");
        String orderId = json.optString("orderId");
        // optString gives an empty string for a missing key, so a reply without "orderId" ends
        // here silently, with no listener notified and no payment started.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        // Listeners receive the order id before the payment screen opens, so they have it even if
        // the launch then fails.
        PayHelper.notifyPayListeners(mOrderIdListeners, orderId, requestCode);
        payment.startPay(ctx, tn, mode, orderId);
    }


    public static String buildOrder(Activity ctx, String fromAppCode, String qudao, String serviceCode,
                                    MMCPayController.ServiceContent sctx, String productName,
                                    String productDesc, int quantity) {
        String partnerId = AppInfoUtils.getPartnerId(ctx);
        String appName = AppInfoUtils.getAppName(ctx);
        // The fixed "7" fills the slot where the WeChat builder passes "6" or "8".
        JSONObject orderContent = PayOrderManager.buildOrderContentJson("1", qudao,
                serviceCode, sctx.encode(), appName, "7", fromAppCode, partnerId, "CN",
                productName, productDesc, quantity);
        return orderContent.toString();
    }


}
