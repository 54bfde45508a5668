/*
 * Builds and posts a notification for a pushed message that carries a big image URL. The
 * constructor reads the action, content, title, text and image URL from the message extras. show()
 * applies them to a NotificationCompat builder and sets a tap intent that starts
 * NotifyManagerIntentService with the action and content. It then downloads the image on a new
 * thread through ActionDispatcher.loadBitmap. The arrival broadcast and the notify call run on the
 * main thread through a main-looper Handler. With a blank URL, show() configures the builder but
 * posts nothing.
 */
package com.velviria.push.core.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.velviria.core.action.messagehandle.ActionDispatcher;
import com.velviria.push.core.PushManager;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import oms.mmc.util.Logger;

/**
 * 展示通知的类
 */
public class NotifyHelper {
    private Context context;
    private UMessage message;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Bound to the main looper, so work posted from the download thread runs on the UI thread.
     */
    private Handler handler;

    // 从外面传进去，不能自行封装
    private Bitmap largeIcon;
    private int smallIconId;

    private String action;
    private String actionContent;
    private String titleText;
    private String contentText;
    private String bigImageUrl;

    public NotifyHelper(Context context, UMessage message, Bitmap largeIcon, int smallIconId) {
        this.context = context;
        this.message = message;
        this.builder = new NotificationCompat.Builder(this.context);
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.handler = new Handler(Looper.getMainLooper());

        this.largeIcon = largeIcon;
        this.smallIconId = smallIconId;

        // Extras are read without a null check, so the message must carry extras.
        // PushMessageHandler creates this only after finding bigimgurl in them. Title and text
        // come from the titletext and contentext extras, not from msg.title and msg.text.
        final Map<String, String> extra = this.message.extra;
        this.action = extra.get("action");
        this.actionContent = extra.get("actioncontent");
        this.titleText = extra.get("titletext");
        this.contentText = extra.get("contentext");
        this.bigImageUrl = extra.get("bigimgurl");
    }

    /**
     * 将参数设置到builder
     */
    private void applyBuilderOptions() {
        builder.setContentTitle(titleText); // 标题
        builder.setContentText(contentText); // 内容
        builder.setTicker(titleText);

        builder.setLargeIcon(largeIcon); // 大图标
        builder.setSmallIcon(smallIconId); // 小图标
        builder.setAutoCancel(true); // 点击后，Notification消失
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // Default flags are ORed together. For example, lights plus vibrate gives DEFAULT_LIGHTS |
        // DEFAULT_VIBRATE. DEFAULT_SOUND is never added here.
        int mode = 0;
        if (message.play_lights) {
            mode |= Notification.DEFAULT_LIGHTS;
        }

        if (message.play_vibrate) {
            mode |= Notification.DEFAULT_VIBRATE;
        }

        if (message.play_lights) {
            mode |= Notification.DEFAULT_LIGHTS;
        }

        builder.setDefaults(mode);
    }

    public void show() {
        applyBuilderOptions();

        // In this class the dispatcher is used to download the image. The tap is dispatched by the
        // service, which builds its own dispatcher.
        final ActionDispatcher dispatcher = new ActionDispatcher();
        dispatcher.setHandler(PushManager.getInstance().getActionHandler());
        dispatcher.setAutoInstall(true);

        // 点击后交给服务分发处理
        Intent intent = new Intent(context, NotifyManagerIntentService.class);
        intent.putExtra("action", action);
        intent.putExtra("actioncontent", actionContent);

        // 设置点击事件
        PendingIntent pendingIntent = PendingIntent.getService(context, 250, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Logger.log("message", message.getRaw().toString());

        // Same blank test as in PushMessageHandler. When the URL is null, empty or whitespace,
        // nothing is posted.
        if (!TextUtils.isEmpty(bigImageUrl) && !TextUtils.isEmpty(bigImageUrl.trim())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = dispatcher.loadBitmap(context, bigImageUrl.trim());
                    // If the download returns null, the notification is still built and posted,
                    // only without the big-picture style.
                    if (bitmap != null) {
                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                        bigPictureStyle.bigPicture(bitmap);
                        bigPictureStyle.bigLargeIcon(largeIcon); // 展开时的大图标
                        bigPictureStyle.setBigContentTitle(titleText);
                        bigPictureStyle.setSummaryText(contentText);
                        builder.setStyle(bigPictureStyle);
                    }

                    // build() runs on the download thread. The handler then moves the broadcast
                    // and the notify call to the main thread.
                    final Notification notification = builder.build();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendComingBroadcast(); // 发送广播
                            // The id is the same every time, so a newer notification from this
                            // class replaces the previous one instead of stacking.
                            notificationManager.notify(250, notification);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 发送通知到达的广播
     */
    private void sendComingBroadcast(){
        // Same action and package restriction as PushMessageHandler's arrival broadcast. Title and
        // text come from the extras, and push_app_name and isNotify are not included.
        Intent intent = new Intent();
        intent.setAction("com.velviria.umpush.msg.coming");
        intent.setPackage(context.getPackageName());
        final Map<String, String> extra = message.extra;
        String action = extra.get("action");
        String actionContent = extra.get("actioncontent");
        intent.putExtra("action", action);
        intent.putExtra("actioncontent", actionContent);
        intent.putExtra("titletext", titleText);
        intent.putExtra("contentext", contentText);
        context.sendBroadcast(intent);
    }
}
