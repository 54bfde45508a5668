/*
 * Runs the action carried by a tapped NotifyHelper notification. Each start command reads action
 * and actioncontent from the intent and sends a stats event when a resource package is set. It
 * then dispatches with auto-install on and stops the service. Binding is not supported.
 */
package com.velviria.push.core.notify;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.velviria.core.action.messagehandle.ActionDispatcher;
import com.velviria.push.core.PushManager;

import oms.mmc.analytics.StatsAgent;

public class NotifyManagerIntentService extends Service {

    private String action;
    private String actionContent;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stored in fields, but only used within this call.
        action = intent.getStringExtra("action");
        actionContent = intent.getStringExtra("actioncontent");

        if (!TextUtils.isEmpty(PushManager.resourcePackage)) {
            StatsAgent.trackEvent(getApplicationContext(), PushManager.resourcePackage, actionContent);
        }

        // 分发点击处理
        ActionDispatcher actionDispatcher = new ActionDispatcher();
        actionDispatcher.setAutoInstall(true);
        actionDispatcher.setHandler(PushManager.getInstance().getActionHandler());
        actionDispatcher.dispatch(this, action, actionContent);

        // 停掉服务自身
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
