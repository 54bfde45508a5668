/*
 * Helpers for the WeChat payment flow: creating the SDK API object, handling the server's signed
 * order reply, and building the order request JSON. handleNotify verifies and decodes the reply
 * much like the UnionPay handler, shows a toast, notifies the order-id listeners and hands the
 * embedded WeChat order to WXPayPayment.pay. buildOrder serializes order fields plus WeChat
 * product name and content.
 */
package oms.mmc.pay.f;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.List;

import oms.mmc.R;
import oms.mmc.pay.ContentCodec;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayApiUrls;
import oms.mmc.pay.PayHelper;
import oms.mmc.pay.PayOrderManager;
import oms.mmc.pay.util.AppInfoUtils;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayHelper {

    public static final String TAG = "f";

    /**
     * Defaults to no debug mode and registers the app with WeChat.
     */
    public static IWXAPI createApi(Context context, String appId) {
        return createApi(context, appId, false, true);
    }

    public static IWXAPI createApi(Context context, String appId, boolean debug, boolean register) {
        Logger.log(TAG, "[WXPay] \u5fae\u4fe1\u652f\u4ed8App ID:" + appId);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, debug);
        if (register) {
            // The registration result is only logged; the API object is returned either way.
            boolean isRegister = api.registerApp(appId);
            Logger.log(TAG, "[WXPay] \u628a\u5e94\u7528\u6ce8\u518c\u5230\u5fae\u4fe1\u7ed3\u679c:" + isRegister);
        }
        return api;
    }

    public static void handleNotify(Activity ctx, WXPayPayment payment, String content,
                                    int requestCode, boolean useLocalSign,
                                    List<MMCPayController.OrderIdCallback> orderIdListeners)
            throws IOException, JSONException {
        JSONObject json = new JSONObject(content);
        String infoContent = json.getString("content");
        String sign = json.getString("sign");
        // The signature covers the still-encoded "content" string, so verification happens before
        // decoding.
        boolean verify = PayApiUrls.verify(infoContent, sign);
        if (!verify) {
            Logger.error(TAG, "[WXPay] verify error!" + content);
            return;
        }
        byte[] bjson = ContentCodec.decode(infoContent);

        String orderContent = new String(bjson, "UTF-8");
        Logger.log(TAG, "[WXPay][Normal] \u8ba2\u5355\u5185\u5bb9 ===> " + orderContent);
        json = new JSONObject(orderContent);

        // Unlike the UnionPay handler, getString is used here, so a missing "orderid" or
        // "wxcontent" throws JSONException to the caller instead of returning quietly.
        String orderId = json.getString("orderid");
        String wxOrder = json.getString("wxcontent");

        // An empty order id stops the flow without a toast, listener call or payment.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        Toast.makeText(ctx, R.string.com_velviria_pay_order_get_successed, Toast.LENGTH_SHORT).show();
        Logger.log(TAG, "\u5b58\u653e\u5fae\u4fe1\u652f\u4ed8\u7684\u4fe1\u606f"
                + "\u8ba2\u5355\u53f7:" + orderId);
        PayHelper.notifyPayListeners(orderIdListeners, orderId, requestCode);

        // wxOrder is passed on as raw JSON text; pay parses it and checks its "retcode".
        payment.pay(ctx, orderId, wxOrder, useLocalSign);
    }

    public static String buildOrder(Activity ctx, String serviceCode, String enabledAppCode,
                                    String platformCode, MMCPayController.ServiceContent sctx, String wxProductName,
                                    String wxProductContent, boolean isH5,
                                    String productName, String productDesc, int quantity) {
        String content = sctx.encode();

        // "8" marks an H5 order and "6" any other; the UnionPay builder puts "7" in this slot.
        String h5 = isH5 ? "8" : "6";
        String partnerId = AppInfoUtils.getPartnerId(ctx);
        String appName = AppInfoUtils.getAppName(ctx);

        JSONObject orderContent = PayOrderManager.buildOrderContentJson("1", enabledAppCode,
                platformCode, content, appName, h5, serviceCode, partnerId, "CN",
                productName, productDesc, quantity);
        try {
            orderContent.put("wx_productname", wxProductName);
            orderContent.put("wx_productcontent", wxProductContent);
        } catch (JSONException e) {
            Logger.error(TAG, "[WXPay] getWXOrderContent\u65b9\u6cd5\u6267\u884c\u51fa\u9519", e);
        }
        return orderContent.toString();
    }

}
