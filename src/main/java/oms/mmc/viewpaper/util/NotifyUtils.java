/*
 * Notification helpers for Android 8.0 and later. createChannel builds a low-importance channel
 * with lights and vibration off, Do Not Disturb bypass and hidden lock-screen content, registers
 * it and points an optional builder at it. buildNotification makes an ongoing, high-priority
 * service notification that uses the app icon. Below API 26, createChannel only does the
 * empty-name check.
 */
package oms.mmc.viewpaper.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import oms.mmc.util.Logger;

public class NotifyUtils {
    /**
     * 安卓8.0通知兼容库
     */
    public static void createChannel(NotificationManager notificationManager,
            NotificationCompat.Builder builder, String channeId, String channelName) {
        // An empty id or name only logs a warning; execution still continues.
        if (TextUtils.isEmpty(channeId) || TextUtils.isEmpty(channelName)) {
            Logger.warn("NotifyCompatYc:  " + "安卓8.0的通知兼容库中 channeId 与 channelName 不能为empty");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //设置渠道
            NotificationChannel channel =
                    new NotificationChannel(channeId, channelName,
                            NotificationManager.IMPORTANCE_LOW);
            channel.canBypassDnd();
            channel.canShowBadge();
            //关闭指示灯
            channel.enableLights(false);
            //关闭振动
            channel.enableVibration(false);
            //设置绕过免打扰模式
            channel.setBypassDnd(true);
            //锁屏界面上不显示通知
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

            // Either argument may be null, and each step is skipped on its own, so a channel can
            // be registered without a builder.
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(channel);
            }
            if (null != builder) {
                builder.setChannelId(channeId);
            }
        }
    }

    /**
     * 安卓8.0通知兼容库
     */
    public static Notification buildNotification(Context context, String channeId) {
        // On API 26 and later, channeId should name a channel already created through
        // createChannel for the notification to be shown.
        return new NotificationCompat.Builder(context, channeId)
                .setOngoing(true)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();
    }

    /**
     * 创建Channel渠道
     *
     * @param channeId            请务必保持唯一性
     */
    public static void createChannel(NotificationManager notificationManager, String channeId,
            String channelName) {
        // Delegates with a null builder, so only the channel is registered.
        createChannel(notificationManager, null, channeId, channelName);
    }
}
