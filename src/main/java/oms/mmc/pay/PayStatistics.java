/*
 * Sends analytics events through StatsAgent. Each track method records the chosen payment way
 * under the event mmc_pay_way with a fixed label, and logGmPayFlow records a caller-given step
 * under mmc_gm_pay_flow.
 */
package oms.mmc.pay;

import android.content.Context;

import oms.mmc.analytics.StatsAgent;

/**
 * 支付统计：所选支付方式与谷歌支付流程日志
 */
public class PayStatistics {

    public static void trackAlipay(Context context) {
        StatsAgent.trackEvent(context, "mmc_pay_way", "alipay");
    }

    public static void trackWechat(Context context) {
        StatsAgent.trackEvent(context, "mmc_pay_way", "wechat");
    }

    public static void trackUnionPay(Context context) {
        StatsAgent.trackEvent(context, "mmc_pay_way", "unionpay");
    }

    public static void trackGmPay(Context context) {
        StatsAgent.trackEvent(context, "mmc_pay_way", "gmpay");
    }

    public static void logGmPayFlow(Context context, String flow) {
        StatsAgent.trackEvent(context, "mmc_gm_pay_flow", flow);
    }
}
