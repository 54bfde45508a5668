/*
 * Gathers app, device, screen and network details as strings for the data-collection module, with
 * every lookup going through the context held by ContextHolder. Many getters turn a missing system
 * service, an ungranted permission or a thrown exception into an empty string or a fixed fallback
 * label instead of letting it propagate. The device id, Android id and MAC getters check AppConfig
 * first and store what they read, so later calls reuse the stored value. The three screen getters
 * each read the default display's metrics on their own.
 */
package com.velviria.lamandys.liba_datapick.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.webkit.WebSettings;

import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.lamandys.liba_datapick.storage.AppConfig;
import com.velviria.lamandys.liba_datapick.core.ContextHolder;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import oms.mmc.util.ActivityUtils;
import oms.mmc.util.DeviceUtils;
import com.velviria.name.core.util.NetworkUtils;

public class DeviceInfo {
    public static String getAppVersion() {
        try {
            Context context = ContextHolder.getInstance().getContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Reads the versionName of this app's own package; any failure, including a missing
            // context, yields an empty string.
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Joins the simple class name and toString() with no separator, so an Integer 5 gives
     * "Integer5"; a null argument throws a NullPointerException.
     */
    public static String describeObject(Object object) {
        return object.getClass().getSimpleName() + object.toString();
    }

    public static String describeValue(Object value) {
        return value.getClass().getSimpleName() + value.toString();
    }


    /**
     * Tries each source in a fixed order and keeps the first non-empty one: the "BIGDATA_CHANNEL"
     * value, the "UMENG_CHANNEL" value and then its meta-data, the "LINGJI_CHANNEL" value, the
     * "APP_CHANNEL" meta-data, and finally the default channel from AppConfig.
     */
    public static String getChannel() {
        Context context = ContextHolder.getInstance().getContext();
        //优先采集自定义渠道号
        String apkChannel = ActivityUtils.getValue(context, "BIGDATA_CHANNEL");
        if (null == apkChannel || apkChannel.isEmpty()) {
            //友盟配置的渠道号
            apkChannel = ActivityUtils.getValue(context, "UMENG_CHANNEL");
        }
        if (null == apkChannel || apkChannel.isEmpty()) {
            apkChannel = ActivityUtils.getMetaData(context, "UMENG_CHANNEL");
        }
        if (TextUtils.isEmpty(apkChannel)) {
            apkChannel = ActivityUtils.getValue(context, "LINGJI_CHANNEL");
        }
        if (null == apkChannel || apkChannel.isEmpty()) {
            apkChannel = ActivityUtils.getMetaData(context, "APP_CHANNEL");
        }
        if (null == apkChannel || apkChannel.isEmpty()) {
            apkChannel = AppConfig.getInstance().getDefChannel();
        }
        // Guarantees a non-null result, so callers never have to handle null.
        if (TextUtils.isEmpty(apkChannel)) {
            apkChannel="";
        }
        return apkChannel;
    }


    /**
     * Starts as null, so when READ_PHONE_STATE is not granted or the read throws, the empty check
     * below still turns the result into "".
     */
    public static String getPhoneNumber() {
        String phone = null;
        Context context = ContextHolder.getInstance().getContext();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                phone = telephonyManager != null ? telephonyManager.getLine1Number() : "";
            }
        } catch (Exception e) {
            // ignore
        }
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        return phone;
    }


    /**
     * Matches the IMSI prefix (mobile country code 460 followed by the network code) against three
     * fixed groups and returns that group's label; anything unmatched gets the fallback label.
     */
    public static String getCarrierName() {
        try {
            Context context = ContextHolder.getInstance().getContext();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = "";
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                // A null subscriber id makes startsWith below throw inside the try, so it also
                // ends in the fallback label.
                imsi = telephonyManager != null ? telephonyManager.getSubscriberId() : "";
            }
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004") || imsi.startsWith("46007")) {
                // 移动
                return "中国移动";
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
                // 联通
                return "中国联通";
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
                // 电信
                return "中国电信";
            } else {
                return "其他";
            }
        } catch (Exception e) {
            return "其他";
        }
    }

    /**
     * Asks PackageManager whether this app's own package holds the permission, rather than
     * checking the calling process.
     */
    private static boolean hasPermission(Context context, String permission) {
        PackageManager manager = context.getPackageManager();
        int result = manager.checkPermission(permission, context.getPackageName());
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static String getNetworkType() {
        return NetworkUtils.getNetworkName(NetworkUtils.getNetworkType(ContextHolder.getInstance().getContext()));
    }

    /**
     * Reports the default display's widthPixels as a decimal string, or "" when no window service
     * is available.
     */
    public static String getScreenWidth() {

        Context context = ContextHolder.getInstance().getContext();

        android.view.WindowManager WM = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();


        if (WM == null) {
            return "";
        }
        Display display = WM.getDefaultDisplay();//获取当前屏幕的宽高
        display.getMetrics(dm);
        int dpWidth = dm.widthPixels;
        return String.valueOf(dpWidth);
    }

    /**
     * Same lookup as the width getter, but reports heightPixels.
     */
    public static String getScreenHeight() {
        Context context = ContextHolder.getInstance().getContext();

        android.view.WindowManager WM = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();


        if (WM == null) {
            return "";
        }
        Display display = WM.getDefaultDisplay();//获取当前屏幕的宽高
        display.getMetrics(dm);
        int dpHeight = dm.heightPixels;
        return String.valueOf(dpHeight);
    }

    /**
     * Estimates the diagonal in inches by dividing the pixel diagonal by density × 160, used as
     * dots per inch; for 1080×1920 at density 3.0, sqrt(1080² + 1920²) ≈ 2202.9 and 2202.9 / 480 ≈
     * 4.59.
     */
    public static String getScreenSizeInches() {
        Context context = ContextHolder.getInstance().getContext();

        android.view.WindowManager WM = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();


        if (WM == null) {
            return "";
        }
        Display display = WM.getDefaultDisplay();//获取当前屏幕的宽高
        display.getMetrics(dm);
        int dpHeight = dm.heightPixels;
        int dpWidth = dm.widthPixels;
        double diagonalPixels = Math.sqrt(Math.pow(dpWidth, 2) + Math.pow(dpHeight, 2));
        double density = dm.density * 160.0F;
        return String.valueOf(diagonalPixels / density);
    }

    /**
     * Returns the device id from DeviceUtils, not a description of the system.
     */
    public static String getSystemInfo() {
        Context context = ContextHolder.getInstance().getContext();
        return DeviceUtils.getDeviceId(context);
    }

    /**
     * Returns "" while DataTracker reports enabled, without reading or storing anything. Otherwise
     * it prefers the value saved under AppConfig's IMEI slot and falls back to DeviceUtils'
     * Android id, saving it only when it is non-empty.
     */
    public static String getCachedDeviceId() {
        if (DataTracker.getInstance().getEnabled()) {
            return "";
        }
        Context mContext = ContextHolder.getInstance().getContext();
        String deviceId = AppConfig.getInstance().getImei();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtils.getAndroidId(mContext);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            } else {
                AppConfig.getInstance().setImei(deviceId);
            }
        }
        return deviceId;
    }

    /**
     * Reads ANDROID_ID from secure settings only when AppConfig holds none and saves what it read;
     * any exception leaves the result as "".
     */
    public static String getAndroidId() {
        Context context = ContextHolder.getInstance().getContext();
        String diandeviceI = "";
        try {
            String androidId = AppConfig.getInstance().getAndroidId();
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                AppConfig.getInstance().setAndroidId(androidId);
            }
            diandeviceI = androidId;
        } catch (Exception e) {
        }
        return diandeviceI;
    }

    /**
     * Uses the Wi-Fi connection info before API 23 (M) and the "wlan0" interface from API 23 on.
     * An empty result is stored as well, but the isEmpty check means the next call reads it again.
     */
    public static String getMacAddress() {
        Context context = ContextHolder.getInstance().getContext();
        String mac = AppConfig.getInstance().getMac();
        if (TextUtils.isEmpty(mac)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mac = getWifiMacAddress(context);
            } else {
                mac = getNetworkInterfaceMac();
            }
            AppConfig.getInstance().setMac(mac);
        }
        return mac;
    }

    @SuppressLint("MissingPermission")
    private static String getWifiMacAddress(Context mContext) {
        String mWiFiMac = "";
        if (null == mContext) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) mContext.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (null == wifi) {
                return "";
            }

            WifiInfo info = wifi.getConnectionInfo();
            if (null == info) {
                return "";
            }
            // Upper-cases the address with the English locale so the result does not depend on the
            // device's language.
            mWiFiMac = info.getMacAddress();
            if (!TextUtils.isEmpty(mWiFiMac)) {
                mWiFiMac = mWiFiMac.toUpperCase(Locale.ENGLISH);
            }
        } catch (Exception e) {
        }
        return mWiFiMac;
    }

    /**
     * Returns at the first interface named "wlan0", whether or not it has a hardware address; with
     * no such interface, or on any exception, the result is "".
     */
    private static String getNetworkInterfaceMac() {

        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is printed as two upper-case hex digits followed by a colon, with
                    // a negative byte shown as its unsigned value, so {0x02, 0x00, 0xAB} builds
                    // "02:00:AB:" before the trailing colon is removed.
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * From API 17 (JELLY_BEAN_MR1) this takes WebView's default user agent, and falls back to the
     * "http.agent" system property when that throws or on older releases; the property may be
     * null.
     */
    public static String getUserAgent() {
        Context ctx = ContextHolder.getInstance().getContext();
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(ctx);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        return userAgent;
    }

}
