/*
 * Reads the active network from ConnectivityManager. getNetworkType reduces it to an int code,
 * getNetworkName turns such a code into a Chinese label, and isNetworkAvailable reports whether it
 * is connected. getNetworkType looks only at the type and never checks isConnected.
 */
package com.velviria.name.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * 网络的工具类
 */

public class NetworkUtils {
    /**
     * 得到当前网络类型<br/>
     * -1 没有网络<br/>
     * 1 WIFI网络<br/>
     * 2 GPRS-wap网络<br/>
     * 3 GPRS-net网络<br/>
     * 其他异常未知,算其他<br/>
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network gives -1 straight away.
        if (networkInfo == null) {
            return -1;
        }
        // Starts at -1, so a type that is neither mobile nor Wi-Fi, such as Ethernet, also returns
        // -1, the same as no network.
        int nType = -1;
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            // Mobile with empty extra info also yields -1.
            if (TextUtils.isEmpty(networkInfo.getExtraInfo()) || TextUtils.isEmpty(networkInfo.getExtraInfo()
                    .toLowerCase())) {
                nType = -1;
            } else if (networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
                nType = 3;
            } else {
                nType = 2;
            }
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            nType = 1;
        }
        return nType;
    }

    /**
     * Whether a network is connected; with wifiOnly only a Wi-Fi connection counts.
     */
    public static boolean isNetworkAvailable(Context context, boolean wifiOnly) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        // With wifiOnly false, any connected network gives true; with wifiOnly true, a connected
        // mobile network gives false.
        return !wifiOnly || networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 得到当前网络类型的名字<br/>
     * -1 没有网络<br/>
     * 1 WIFI网络<br/>
     * 2 GPRS-wap网络<br/>
     * 3 GPRS-net网络<br/>
     * 其他异常未知,算其他<br/>
     */
    public static String getNetworkName(int netType) {
        String typeName = "";
        switch (netType) {
            case -1:
                typeName = "没有网络";
                break;
            case 1:
                typeName = "WIFI网络";
                break;
            case 2:
                typeName = "GPRS模式-wap网络";
                break;
            case 3:
                typeName = "GPRS模式-net网络";
                break;
            // Codes not listed above, such as 0, get the catch-all label.
            default:
                typeName = "其他";
        }
        return typeName;
    }
}
