/*
 * Sends launch-page analytics: each Event carries a label that StatsAgent records under the single
 * event id mmc_launch_page.
 */
package com.velviria.core.share.util;

import android.content.Context;

import oms.mmc.analytics.StatsAgent;

public class LaunchMobEventUtil {
    public enum Event {
        SHOW_LAUNCH_IMAGE("展示启动图"),
        ONCLICK_LAUNCH_IMAGE("点击启动图"),
        SHOW_DIALOG_IMAGE("展示弹窗"),
        ONCLICK_DIALOG_IMAGE("点击弹窗");

        private String mMsg;

        Event(String msg) {
            this.mMsg = msg;
        }

        public String getMsg() {
            return mMsg;
        }
    }

    public static void logEvent(Context context, Event msg) {
        // Callers pass an activity, but only its application context is handed to the tracker.
        StatsAgent.trackEvent(context.getApplicationContext(), "mmc_launch_page", msg.getMsg());
    }
}
