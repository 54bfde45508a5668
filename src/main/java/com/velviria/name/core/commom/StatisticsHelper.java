/*
 * Sends category and action to MobclickAgent only when enabled, a private flag false by default.
 */
package com.velviria.name.core.commom;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class StatisticsHelper {

    private static boolean enabled;

    public static void trackEvent(Context context, String category, String actionName) {
        if (enabled) MobclickAgent.onEvent(context, category, actionName);
    }

}
