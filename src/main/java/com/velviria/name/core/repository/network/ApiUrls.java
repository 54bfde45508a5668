/*
 * Holds the endpoint addresses the app calls as static strings, joined once at class load from two
 * base addresses: one for naming, order and coupon services and one for the consultation service.
 * Fields are public and not final, so code can reassign them. Joined fields keep the base value
 * they had at load time, even if a base is changed later.
 */
package com.velviria.name.core.repository.network;

/**
 * Api Urls
 *
 */
public class ApiUrls {
    /**
     * Ends with a slash, so each path below is appended without one.
     */
    private static String baseUrl = "https://api.naming.example/";

    /**
     * Each of these four naming endpoints is baseUrl followed by a single path segment.
     */
    public static String qimingUrl = baseUrl + "qiming";

    public static String baziUrl = baseUrl + "bazi";

    public static String jixiongUrl = baseUrl + "jixiong";

    public static String jiemingUrl = baseUrl + "jieming";

    /**
     * 获取用户订单
     */
    public static String orderGetUrl = baseUrl + "api/v1/order/get";

    /**
     * 过期订单回顾
     */
    public static String displayOldUrl = baseUrl + "api/v1/display_old/";

    /**
     * 回复状态
     */
    public static String replyUrl = baseUrl + "api/v1/reply/";

    /**
     * Joined to baseUrl rather than to the consultation base, unlike couponsUrl further down.
     */
    public static String couponZeroUrl = baseUrl + "coupon/0";

    /**
     * Base for the consultation endpoints; it ends in a slash, like baseUrl.
     */
    public static String askMasterUrl = "https://ask.service.example/v1/";

    /** The chat socket; the setting "dashi.websocket.url" (a system property) points it at another host. */
    public static String websocketUrl = System.getProperty("dashi.websocket.url", "ws://203.0.113.10:9588/");

    /**
     * 名师
     */
    public static String masterUrl = baseUrl + "master";


    /**
     * 订单列表
     */
    public static String ordersUrl = askMasterUrl + "orders";

    /**
     * 大神详情
     */
    public static String masterDetailsUrl = askMasterUrl + "masters/";

    /**
     * 大神信息
     */
    public static String masterInfoUrl = askMasterUrl + "masters/";

    /**
     * 问卜列表
     */
    public static String asksUrl = askMasterUrl + "asks";

    /**
     * 上传咨询图片
     */
    public static String askImageUrl = askMasterUrl + "asks/image";

    /**
     * 大神类表
     */
    public static String categoriesUrl = askMasterUrl + "categories";

    /**
     * 推荐大神列表
     */
    public static String recommendedMastersUrl = askMasterUrl + "recommended-masters";

    /**
     * Same path as masterDetailsUrl and masterInfoUrl, but without the trailing slash.
     */
    public static String mastersUrl = askMasterUrl + "masters";

    public static String servicesOnlineUrl = askMasterUrl + "services/online";

    /**
     * 问题列表
     */
    public static String onlineAsksUrl = askMasterUrl + "online-asks";

    /**
     * 追问/补充问题
     */
    public static String deepnessAsksUrl = askMasterUrl + "deepness-asks";

    /**
     * 上传友盟token
     */
    public static String umengPushTokensUrl = askMasterUrl + "umeng-push-tokens";

    /**
     * Consultation-service user path, joined to askMasterUrl.
     */
    public static String usersUrl = askMasterUrl + "users";

    /**
     * 未领取的优惠券
     */
    public static String unclaimedCouponsUrl = askMasterUrl + "unclaimed/coupons";

    /**
     * 优惠券
     */
    public static String couponsUrl = askMasterUrl + "coupons";

    /**
     * A full address rather than a join, so changing baseUrl does not affect it.
     */
    public static String wapQimingUrl = "https://wap.naming.example/wapqiming/wmindex";
}
