package oms.mmc.pay.gmpay;

import oms.mmc.pay.PayCallback;

/**
 * 谷歌支付增加了一个Success的回调
 */
public interface GooglePayCallback extends PayCallback {
    /**
     * 支付成功的回调
     *
     * @param orderId    谷歌那边返回来的订单号
     * @param purchaseId 消耗id
     * @param sign       在order中添加的sign参数
     * @param signature  sign参数
     */
    void onPaySuccess(String orderId, int purchaseId, String sign, String signature);

    /**
     * 支付准备好的回调（初始化与查询库存完成）
     */
    void onReady();
}
