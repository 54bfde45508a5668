/*
 * Builds the order JSON string for a purchase with PayOrderManager.buildOrderContentJson, filling
 * in device and channel IDs from AppInfoUtils and the encoded service content. Unlike the Alipay
 * builder, it passes ext1 as the only extra field, null for the second, and 1 as the last
 * argument.
 */
package oms.mmc.pay.purchase;

import android.app.Activity;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayOrderManager;
import oms.mmc.pay.util.AppInfoUtils;

import org.json.JSONObject;

public class OrderContentBuilder {
    /**
     * 构建订单内容
     */
    public static String buildOrderString(Activity activity, String appId, String productId, String serverId, MMCPayController.ServiceContent serviceContent, String ext1) {
        String deviceId = AppInfoUtils.getDeviceId(activity);
        String source = AppInfoUtils.getChannelId(activity);

        JSONObject json = PayOrderManager.buildOrderContentJson("1", productId, serverId, serviceContent.encode(), source, "3", appId, deviceId, "", ext1, null, 1);

        return json.toString();
    }

}
