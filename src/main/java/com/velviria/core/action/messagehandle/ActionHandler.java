package com.velviria.core.action.messagehandle;

import android.content.Context;

/**
 * 推送、启动图等下发动作的处理器
 */
public interface ActionHandler {

    /** 打开网页 */
    void onOpenPage(Context context, String url);

    /** 发送一条通知 */
    void onSendNotification(Context context, String url);

    /** 打开设置 */
    void onOpenSettings(Context context, String url);
}
