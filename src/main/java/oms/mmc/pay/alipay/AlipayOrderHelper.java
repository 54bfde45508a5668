/*
 * Builds the JSON order request for an Alipay purchase, and later handles the server's signed
 * reply. handleOrderCallback checks the signature, decodes the content, tells the order-ID
 * listeners and then starts payment through AlipayController. buildOrderContent produces what is
 * sent to the server, and handleOrderCallback consumes what comes back.
 */
package oms.mmc.pay.alipay;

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

public class AlipayOrderHelper {
    public static final String TAG = "";

    /**
     * orderCallbackData must be JSON with "content" and "sign"; a missing key or malformed JSON
     * throws JSONException to the caller. A failed signature check or an empty order ID returns
     * quietly and fires no callback.
     */
    public static void handleOrderCallback(Activity activity, AlipayController alipayController, String orderCallbackData, int orderYear, List<MMCPayController.OrderIdCallback> orderFinishCallbacks) throws IOException, JSONException {
        JSONObject json = new JSONObject(orderCallbackData);
        String data = json.getString("content");
        String sign = json.getString("sign");

        if (!PayApiUrls.verify(data, sign)) {
            Logger.logError(TAG, "[AliPay] verify error!" + orderCallbackData);
            return;
        }

        // The signed content is encoded, so it is decoded first and then read as UTF-8 JSON that
        // must hold "orderid" and "alipaycontent".
        String orderData = new String(ContentCodec.decode(data), "UTF-8");
        Logger.log((Object) TAG, "[AliPay][Normal] 订单内容 ===> " + orderData);

        JSONObject contentJson = new JSONObject(orderData);
        String orderId = contentJson.getString("orderid");
        String alipayContent = contentJson.getString("alipaycontent");

        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        // Listeners receive the order ID before payment starts, so they have it even if the
        // payment is later cancelled or fails.
        PayHelper.notifyPayListeners(orderFinishCallbacks, orderId, orderYear);
        alipayController.startPay(activity, orderId, alipayContent);

    }

    public static String buildOrderContent(Activity activity, String appId, String productId, String serverId, MMCPayController.ServiceContent serviceContent, String productName, String productDescription, String extInfo, String extInfo1, int year) {
        String deviceNum = AppInfoUtils.getDeviceId(activity);

        String source = AppInfoUtils.getChannelId(activity);

        JSONObject json = PayOrderManager.buildOrderContentJson("1", productId, serverId, serviceContent.encode(), source, "1", appId, deviceNum, "", extInfo, extInfo1, year);

        // A JSON error here is only logged. The base order JSON is still returned, just without
        // the two Alipay product fields.
        try {
            json.put("alipay_productname", productName);
            json.put("alipay_productcontent", productDescription);
        } catch (JSONException e) {
            Logger.logError(TAG, "[AliPay] getAlipayOrderContent方法执行出错", e);
        }

        return json.toString();
    }

}
