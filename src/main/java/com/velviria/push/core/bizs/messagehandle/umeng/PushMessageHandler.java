/*
 * Receives messages as the Umeng SDK delivers them. Each custom message, and each notification the
 * SDK builds, triggers an arrival broadcast inside the app's own package plus a show event. A
 * custom message that has an action then goes one of two ways. If it has a non-blank bigimgurl, it
 * gets its own big-picture notification through NotifyHelper. Otherwise its stats are recorded and
 * the action is dispatched at once through an ActionDispatcher using PushManager's handler.
 */
package com.velviria.push.core.bizs.messagehandle.umeng;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velviria.core.action.messagehandle.ActionDispatcher;
import com.velviria.push.core.PushManager;
import com.velviria.push.core.notify.NotifyHelper;
import com.velviria.push.core.stats.PushStats;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Collections;
import java.util.Map;

import oms.mmc.analytics.StatsAgent;
import oms.mmc.util.Logger;

/**
 * umeng的消息处理
 */
public class PushMessageHandler extends UmengMessageHandler {

    /**
     * 自定义消息的回调方法
     */
    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        super.dealWithCustomMessage(context, msg);
        final Map<String, String> extra = msg.extra != null ? msg.extra : Collections.<String, String>emptyMap();
        final String action = extra.get("action");
        final String actionContent = extra.get("actioncontent");
        final String bigImgUrl = extra.get("bigimgurl");

        // 发送消息到达的广播
        sendMessageBroadcast(context, msg, false);

        if (TextUtils.isEmpty(action)) {
            return;
        }

        Logger.debug("action:" + action);
        Logger.debug("actionContent:" + actionContent);
        Logger.debug("bigimgurl:"+bigImgUrl);

        // 包含大图时，自行展示通知
        if (!TextUtils.isEmpty(bigImgUrl) && !TextUtils.isEmpty(bigImgUrl.trim())) {
            // The icons come from this handler's inherited getLargeIcon and getSmallIconId for the
            // message. After show(), the return skips the dispatch below. The action then runs
            // only when the user taps the notification, through NotifyManagerIntentService.
            NotifyHelper notifyHelper = new NotifyHelper(context, msg, getLargeIcon(context, msg), getSmallIconId(context, msg));
            notifyHelper.show();
            return;
        }

        if (!TextUtils.isEmpty(PushManager.resourcePackage)) {
            StatsAgent.trackEvent(context, PushManager.resourcePackage, actionContent);
        }

        // 分发处理
        ActionDispatcher actionDispatcher = new ActionDispatcher();
        // Auto-install is off on this arrival path, while the tap paths turn it on.
        actionDispatcher.setAutoInstall(false);
        actionDispatcher.setHandler(PushManager.getInstance().getActionHandler());
        actionDispatcher.dispatch(context, action, actionContent);
    }

    /**
     * 发送消息到达的广播
     *
     * @param context 上下文对象
     * @param msg     消息
     */
    private void sendMessageBroadcast(Context context, UMessage msg, boolean isUseDefaultNotify) {
        // setPackage limits delivery of this broadcast to receivers inside this app's package.
        Intent intent = new Intent();
        intent.setAction("com.velviria.umpush.msg.coming");
        intent.setPackage(context.getPackageName());
        final Map<String, String> extra = msg.extra;
        // action and actioncontent go into the intent only when the message has non-empty extras.
        // Title, text, package name and isNotify are added every time. isNotify is true from
        // getNotification and false from dealWithCustomMessage.
        if (extra != null && extra.size() > 0) {
            String action = extra.get("action");
            String actionContent = extra.get("actioncontent");
            intent.putExtra("action", action);
            intent.putExtra("actioncontent", actionContent);
        }
        // Each call counts one show, so every arrival is counted by whichever path sends its
        // broadcast.
        PushStats.onPushShow(context, false);// 统计使用
        intent.putExtra("push_app_name", context.getPackageName());
        intent.putExtra("titletext", msg.title);
        intent.putExtra("contentext", msg.text);
        intent.putExtra("isNotify", isUseDefaultNotify);
        context.sendBroadcast(intent);
    }

    /**
     * 默认的Notify处理，并发送消息到达的广播
     */
    @Override
    public Notification getNotification(Context context, UMessage msg) {
        int builderId = msg.builder_id;
        sendMessageBroadcast(context, msg, true);
        // The SDK still builds the notification. This override only sends the arrival broadcast
        // first.
        return super.getNotification(context, msg);
    }
}
