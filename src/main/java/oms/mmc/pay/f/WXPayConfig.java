/*
 * Supplies the WeChat app id, partner id and API key. Values set at runtime in the static fields
 * take priority, and manifest meta-data is the fallback. The API key always comes from meta-data.
 */
package oms.mmc.pay.f;

import android.content.Context;
import android.text.TextUtils;

import oms.mmc.pay.util.AppInfoUtils;

public class WXPayConfig {

    public static String appId;
    public static String partnerId;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        WXPayConfig.appId = appId;
    }

    public static String getPartnerId() {
        return partnerId;
    }

    public static void setPartnerId(String partnerId) {
        WXPayConfig.partnerId = partnerId;
    }

    /**
     * If setAppId was never called or was given an empty string, the "WX_PAY_ID" meta-data value
     * is returned instead.
     */
    public static String resolveAppId(Context context) {
        if (TextUtils.isEmpty(getAppId())) {
            return AppInfoUtils.getMetaValue(context, "WX_PAY_ID");
        }
        return getAppId();
    }

    public static String resolvePartnerId(Context context) {
        if (TextUtils.isEmpty(getPartnerId())) {
            return AppInfoUtils.getMetaValue(context, "WX_PARTNER_ID");
        }
        return getPartnerId();
    }

    public static String resolveApiKey(Context context) {
        return AppInfoUtils.getMetaValue(context, "WX_API_KEY");
    }

}
