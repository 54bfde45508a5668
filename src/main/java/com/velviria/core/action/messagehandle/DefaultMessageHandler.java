/*
 * Default ActionHandler. It opens a page URL in whatever app handles ACTION_VIEW, posts a
 * notification whose tap opens the URL, and opens this app's system application-details settings
 * screen.
 */
package com.velviria.core.action.messagehandle;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

/**
 * 默认的动作处理：网页用系统浏览器打开，通知点击后打开其网址，设置打开本应用的设置页
 */
public class DefaultMessageHandler implements ActionHandler {
    private static final String CHANNEL_ID = "mmc_action";

    @Override
    public void onOpenPage(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required when the context is not an Activity, such as an Application or
        // service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onSendNotification(Context context, String url) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating an existing channel id again does
        // not add a second channel, so this can run on every notification.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The icon and title are the app's own icon and label, and the URL is shown as the text.
        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(url)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, url.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE));
        // The URL's hashCode is both the notification id and the PendingIntent request code. A
        // second push with the same URL replaces the first notification instead of adding another.
        manager.notify(url.hashCode(), builder.build());
    }

    @Override
    public void onOpenSettings(Context context, String url) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
