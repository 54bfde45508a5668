/*
 * Posts and cancels progress notifications. createBuilder registers the channel on Android 8.0 and
 * later and returns a builder with the title, the text and auto-cancel. showProgressNotification
 * adds the progress bar and the icon and posts the result under notificationId.
 */
package oms.mmc.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import oms.mmc.R;

public class NotificationHelper {
    /**
     * Caches the first NotificationManager obtained and reuses it for every later context.
     */
    private static NotificationManager notificationManager;

    private static NotificationManager getNotificationManager(Context context) {
        if (null == notificationManager) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private static NotificationCompat.Builder createBuilder(Context context, String title, String content, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //通道名称
            String group = context.getPackageName();
            // The channel takes the package name as its name; its sound is switched off and its
            // content is hidden on the lock screen.
            NotificationChannel channel = new NotificationChannel(channelId, group, NotificationManager.IMPORTANCE_DEFAULT);
            channel.canBypassDnd();//可否绕过，请勿打扰模式
            channel.enableLights(true);//闪光
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏时隐藏通知
            channel.setLightColor(Color.RED);//指定闪光是的灯光颜色
            channel.canShowBadge();//桌面launcher的消息角标
            channel.enableVibration(true);//是否允许震动
            channel.setSound(null, null);// Sets the sound that should be played for notifications posted to this channel and it's audio attributes
            channel.getGroup();//获取通道分组名称
            channel.setBypassDnd(true);//设置可以绕过 请勿打扰模式
            channel.setVibrationPattern(new long[]{100, 100, 200});//震动的模式
            channel.shouldShowLights();//是否会闪光

            //注册通道，注意id的问题，只有第一次注册的时候设置的属性才有效！
            getNotificationManager(context).createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content);
        return builder;
    }

    public static void showProgressNotification(Context context, String title, String content, int notificationId, String channelId, int progress, int max) {
        // setOnlyAlertOnce below means only the first post under an id alerts, and later progress
        // updates replace it quietly.
        NotificationCompat.Builder builder = createBuilder(context, title, content, channelId);
        //setOnlyAlertOnce(true)  能够设置只播报一次，以后就不播放了
        builder.setOnlyAlertOnce(true);
        // 8 is none of the DEFAULT_* flags (SOUND 1, VIBRATE 2, LIGHTS 4), so no default sound,
        // vibration or light is asked for.
        builder.setDefaults(8);
        //进度条
        builder.setProgress(max, progress, false);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_launcher);
        // Posting again with the same notificationId updates this notification; setProgress(max,
        // progress, false) draws a determinate bar, so 30 of 120 fills a quarter.
        getNotificationManager(context).notify(notificationId, builder.build());
    }

    public static void cancelNotification(Context context, int notificationId) {
        // Removes the notification posted under notificationId, such as a finished progress bar.
        getNotificationManager(context).cancel(notificationId);
    }
}
