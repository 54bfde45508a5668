/*
 * Builds and posts one notification with a custom layout that opens the main activity when tapped.
 * The caller must run initManager and buildNotification before showNotification. showNotification
 * uses the manager and builder those two set, so skipping either leaves a null field.
 */
package com.velviria.name.core.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.velviria.name.core.R;
import com.velviria.name.core.commom.helper.ConfigManager;

/**
 * 发送补签大礼包推送消息
 */
public class ReminderNotification {
    private Context context;

    private NotificationManager notificationManager;

    /**
     * A fixed id, so each new notification replaces the previous one rather than stacking.
     */
    private int notificationId = 100;

    private NotificationCompat.Builder builder;

    public ReminderNotification(Context context) {
        this.context = context;
    }

    /**
     * 初始化 推送 管理者
     */
    public void initManager() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 构建并初始化 Notification
     */
    public void buildNotification() {
        builder = new NotificationCompat.Builder(context);

        // The layout is read from the app's own package.
        RemoteViews mScrolls = new RemoteViews(context.getPackageName(), R.layout.name_layout_notify);
        String title = context.getString(R.string.name_prize_notify_msg);
        // The config value pushDiscountAlertBody, when non-empty, replaces the default message
        // string.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig(context, "pushDiscountAlertBody"))) {
            title = ConfigManager.getInstance().getConfig(context, "pushDiscountAlertBody");
        }

        mScrolls.setTextViewText(R.id.push_message_text, title);
        //设置图标
        mScrolls.setImageViewResource(R.id.notify_icon_iv, R.drawable.ic_launcher);

        //设置通知的属性等
        builder.setContent(mScrolls)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_launcher);
    }

    /**
     * 以模拟消息提示显示推送消息
     */
    public void showNotification() {
        // Tapping the notification removes it.
        builder.setAutoCancel(true);
        Intent intent = new Intent();
        // The activity is named by string, so the compiler does not check that the class exists.
        intent.setClassName(context, "com.velviria.name.main.ui.activity.NameMainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ClickedPosition", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any earlier matching PendingIntent and
        // replaces its extras with these.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }
}
