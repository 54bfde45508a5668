/*
 * Forwards each event and target to MobclickAgent while the static enabled flag, true by default,
 * holds.
 */
package com.velviria.name.core.commom;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsHelper {
    private static boolean enabled = true;

    public static void logEvent(Context context, String event, String target) {
        if (enabled) MobclickAgent.onEvent(context, event, target);
    }
}
