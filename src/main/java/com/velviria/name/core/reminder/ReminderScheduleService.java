/*
 * Once per creation, waits the delay from ReminderManager.getRemainingDelay and then posts the
 * reminder notification if canStartService allows it. The check runs a single time on a background
 * executor. onDestroy shuts the executor down, which drops any check still pending.
 */
package com.velviria.name.core.reminder;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 控制 Reminder 执行的定时服务
 */
public class ReminderScheduleService extends Service {
    private ScheduledExecutorService scheduler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs only once per service instance, so repeated startService calls do not
        // schedule extra checks.
        scheduleCheck();
    }

    /**
     * 执行进行具体的逻辑
     */
    private void scheduleCheck() {
        scheduler = new ScheduledThreadPoolExecutor(2);
        // TimerTask is used here only as a Runnable; the executor runs it, not a Timer.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (ReminderManager.getInstance(getApplicationContext()).canStartService()) {
                    ReminderNotification notification = new ReminderNotification(getApplicationContext());
                    notification.initManager();
                    notification.buildNotification();
                    notification.showNotification();
                }
            }
        };

        scheduler.schedule(task, ReminderManager.getInstance(getApplicationContext()).getRemainingDelay(), TimeUnit.MILLISECONDS);
    }


    @Override
    public ComponentName startService(Intent service) {
        return super.startService(service);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        scheduler.shutdownNow();
    }
}
