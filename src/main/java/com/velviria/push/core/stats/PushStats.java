/*
 * Records a push show or click event, then reports the device's brand, model and SDK level as
 * follow-up events through StatsAgent. A system-push event is sent last on every call.
 */
package com.velviria.push.core.stats;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import oms.mmc.analytics.StatsAgent;

public class PushStats {

    /**
     * 统计推送点击事件
     */
    public static void onPushClick(Context context, boolean isLaunchStats) {
        StatsAgent.trackEvent(context, "base_push_click");
        reportDeviceInfo(context, isLaunchStats);
    }

    /**
     * 统计推送展示事件
     */
    public static void onPushShow(Context context, boolean isLaunchStats) {
        StatsAgent.trackEvent(context, "base_push_show");
        reportDeviceInfo(context, isLaunchStats);
    }


    /**
     * 上报设备参数
     */
    private static void reportDeviceInfo(Context context, boolean isLaunch) {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT as text, for example 28 becomes "28", so the emptiness check below always
        // passes.
        String sdkStr = sdk + "";

        // Brand and model are skipped when Build reports them as null or empty.
        if (!TextUtils.isEmpty(brand)) {
            String eventKey = isLaunch ? "" : "base_push_brand";
            StatsAgent.trackEvent(context, eventKey, brand);
        }

        if (!TextUtils.isEmpty(model)) {
            String eventKey = isLaunch ? "" : "base_push_model";
            StatsAgent.trackEvent(context, eventKey, model);
        }

        if (!TextUtils.isEmpty(sdkStr)) {
            String eventKey = isLaunch ? "" : "base_push_system";
            StatsAgent.trackEvent(context, eventKey, sdkStr);
        }

        StatsAgent.trackEvent(context, "base_push_system_push", isLaunch ? "" : "");
    }
}
