/*
 * Handles taps on notifications shown by the Umeng SDK. Launch, URL and activity taps are left to
 * the SDK. A custom action reads action and actioncontent from the message extras, records stats
 * and passes them to an ActionDispatcher built around PushManager's current handler. A message
 * with no action gets only the SDK's default behaviour.
 */
package com.velviria.push.core.bizs.messagehandle.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.core.action.messagehandle.ActionDispatcher;
import com.velviria.push.core.PushManager;
import com.velviria.push.core.stats.PushStats;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Collections;
import java.util.Map;

import oms.mmc.analytics.StatsAgent;
import oms.mmc.pay.util.AppInfoUtils;
import oms.mmc.util.Logger;

/**
 * 处理推送打开的问题
 */
public class PushClickHandler extends UmengNotificationClickHandler {

    @Override
    public void launchApp(Context context, UMessage msg) {
        super.launchApp(context, msg);
    }

    @Override
    public void openUrl(Context context, UMessage msg) {
        super.openUrl(context, msg);
    }

    @Override
    public void openActivity(Context context, UMessage msg) {
        super.openActivity(context, msg);
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        super.dealWithCustomAction(context, msg);

        // Null extras become an empty map, so the lookups below return null instead of throwing.
        final Map<String, String> extra = msg.extra != null ? msg.extra : Collections.<String, String>emptyMap();
        final String action = extra.get("action");
        // 无action，则为默认走app
        if (TextUtils.isEmpty(action)) {
            return;
        }

        final String actionContent = extra.get("actioncontent");
        final String bigImgUrl = extra.get("bigimgurl");
        Logger.debug("action:" + action);
        Logger.debug("actionContent:" + actionContent);
        Logger.debug("bigimgurl:"+bigImgUrl);

        // Sends an event named by the resource package, with actionContent as its value. This
        // happens only when init was given a non-empty name.
        if (!TextUtils.isEmpty(PushManager.resourcePackage)) {
            StatsAgent.trackEvent(context, PushManager.resourcePackage, actionContent);
        }

        // 统计相关
        PushStats.onPushClick(context, false);

        // 处理分发相关
        ActionDispatcher actionDispatcher = new ActionDispatcher();
        // Auto-install is on for taps. PushMessageHandler's arrival path turns it off.
        actionDispatcher.setAutoInstall(true);
        actionDispatcher.setHandler(PushManager.getInstance().getActionHandler());
        actionDispatcher.dispatch(context, action, actionContent);

        // Resets the launch source to empty once the action has been dispatched.
        AppInfoUtils.setLaunchSource("");
    }
}
