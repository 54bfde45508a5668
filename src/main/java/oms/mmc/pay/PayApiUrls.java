/*
 * Builds the payment server's endpoint addresses by joining one fixed host with a path for each
 * call. verify passes the configured public key, the signed data and the signature to
 * PurchaseVerifier and returns its answer. isTestEnv always reports false.
 */
package oms.mmc.pay;

import oms.mmc.pay.gmpay.PurchaseVerifier;

/**
 * 旧版支付服务地址与服务器签名校验
 */
public class PayApiUrls {

    /**
     * Every URL below is this host plus a fixed path, so changing it moves all endpoints at once.
     */
    private static final String HOST = "https://payment.example";

    /**
     * 支付服务器的签名公钥（X.509，Base64）。恢复的源码中没有这把公钥，为空时校验一律失败。
     */
    private static final String SERVER_PUBLIC_KEY = "";

    private static final String APP_KEY = "";

    public static boolean isTestEnv() {
        return false;
    }

    /**
     * 校验服务器返回的订单内容签名（SHA1withRSA）
     */
    public static boolean verify(String data, String sign) {
        return PurchaseVerifier.verifyPurchase(SERVER_PUBLIC_KEY, data, sign);
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getGoodInfoUrl() {
        return HOST + "/pay/goods/info";
    }

    public static String getOrderInfoUrl() {
        return HOST + "/pay/order/info";
    }

    public static String getOnlineOrderInfoUrl() {
        return HOST + "/pay/online/order/info";
    }

    public static String getConsumePrizeUrl() {
        return HOST + "/pay/prize/consume";
    }

    /**
     * True selects the path with the /v3/ segment; false selects the path without it.
     */
    public static String getWxCheckUrl(boolean v3) {
        return v3 ? HOST + "/pay/wxpay/v3/check" : HOST + "/pay/wxpay/check";
    }

    public static String getAddOrderUrl() {
        return HOST + "/pay/order/add";
    }

    public static String getGoogleOrderUrl() {
        return HOST + "/pay/gmpay/order";
    }

    public static String getPrizeListUrl() {
        return HOST + "/pay/prize/list";
    }

    public static String getRecoverUrl() {
        return HOST + "/pay/order/recover";
    }
}
