/*
 * Collects app and device facts used to fill pay orders. Several methods are plain aliases: the
 * channel, source, key and app-name values all come from the UMENG_CHANNEL manifest meta-data, and
 * the device and partner values come from DeviceUtils. The app id is the package name. Values read
 * from the manifest or assets are null when missing rather than empty.
 */
package oms.mmc.pay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import oms.mmc.util.ActivityUtils;
import oms.mmc.util.DeviceUtils;

/**
 * 应用信息：渠道、设备号、清单 meta-data、网络状态
 */
public class AppInfoUtils {

    public static final String PLATFORM = "Android";

    private static String launchSource = "";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline, and a network
        // that exists but is not connected also returns false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    /**
     * 渠道号（清单 meta-data UMENG_CHANNEL）
     */
    public static String getChannelId(Context context) {
        return getMetaValue(context, "UMENG_CHANNEL");
    }

    public static String getChannel(Context context) {
        return getChannelId(context);
    }

    /**
     * 订单内容中“来源”一栏：与渠道号相同
     */
    public static String getAppName(Context context) {
        return getChannelId(context);
    }

    public static String getMmcKey(Context context) {
        return getChannelId(context);
    }

    /**
     * 订单内容中“设备”一栏：与设备号相同
     */
    public static String getPartnerId(Context context) {
        return getDeviceId(context);
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getMetaValue(Context context, String key) {
        return ActivityUtils.getMetaData(context, key);
    }

    public static String getMetaData(Context context, String key) {
        return getMetaValue(context, key);
    }

    /**
     * assets/app.properties 中的值
     */
    public static String getValue(Context context, String key) {
        return ActivityUtils.getValue(context, key);
    }

    /**
     * 取不到 app.properties 时退回清单 meta-data
     */
    public static String getFallbackValue(Context context, String key) {
        // Reads only the manifest, not assets; to fall back, a caller must try getValue first and
        // call this when it returns null.
        return getMetaValue(context, key);
    }

    public static void setLaunchSource(String source) {
        launchSource = source;
    }
}
