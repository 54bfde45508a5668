package oms.mmc.pay.gmpay;

import android.app.Activity;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayOrderManager;
import oms.mmc.pay.util.AppInfoUtils;

import org.json.JSONObject;

/**
 * 生成支付参数类
 */
public class PayParams2 {
    /**
     * Unused in this class.
     */
    public static final String TAG = "a";

    /**
     * 生成需要支付的json
     *
     * @param activity       Activity
     * @param productId      产品的id
     * @param payPointPinyin 付费点的拼音标示
     * @param orderId        订单号
     * @param serviceContent ServiceContent
     * @param googleOrderId  google返回的订单号
     * @param signature      sign参数
     * @param paidState      paidState
     * @return jsonString
     */
    public static String buildPayParams(Activity activity, String productId, String payPointPinyin, String orderId,
                                        MMCPayController.ServiceContent serviceContent, String googleOrderId,
                                        String signature, int paidState) {

        // Every argument except the ones passed in is fixed here, so all orders built this way
        // share those values; serviceContent must not be null because it is encoded directly.
        String channel = AppInfoUtils.getChannel(activity);
        String mmcKey = AppInfoUtils.getMmcKey(activity);
        JSONObject orderContentJson = PayOrderManager.buildOrderContentJson(
                "1", payPointPinyin, orderId, serviceContent.encode(), mmcKey, "5",
                productId, channel, "CN", googleOrderId, signature, paidState);
        return orderContentJson.toString();
    }
}
