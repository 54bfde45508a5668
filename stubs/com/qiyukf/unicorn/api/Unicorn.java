/*
 * Stand-in: qiyu Unicorn customer-service SDK (not served) - the members the app calls; no chat, no network.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

/**
 * init makes the service available; openServiceActivity opens the stand-in service screen with
 * the title, the source and the user set before.
 */
public class Unicorn {
    private static boolean initialized;
    private static YSFUserInfo userInfo;

    public static void init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        initialized = appKey != null;
    }

    public static boolean isServiceAvailable() {
        return initialized;
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ServiceActivity.EXTRA_TITLE, title);
        intent.putExtra(ServiceActivity.EXTRA_SOURCE, source.title);
        intent.putExtra(ServiceActivity.EXTRA_USER, userInfo == null ? null : userInfo.userId);
        context.startActivity(intent);
    }
}