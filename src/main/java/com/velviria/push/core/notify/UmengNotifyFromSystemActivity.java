/*
 * Receives notification taps that the Umeng SDK delivers through its system-channel activity.
 * onCreate shrinks the window to one pixel at the top-left corner and records a click. onMessage
 * parses the JSON body, takes action and actioncontent from its extra object, and dispatches them
 * only when both are non-empty, with auto-install off. Every branch ends by finishing the
 * activity.
 */
package com.velviria.push.core.notify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;

import com.velviria.core.action.messagehandle.ActionDispatcher;
import com.velviria.push.core.PushManager;
import com.velviria.push.core.stats.PushStats;
import com.umeng.message.UmengNotifyClickActivity;

import oms.mmc.util.Logger;

import org.json.JSONObject;

/**
 * 来自于系统的Activity
 */
public class UmengNotifyFromSystemActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // true marks a click that arrived by this system-channel route. PushClickHandler passes
        // false.
        PushStats.onPushClick(this, true);
    }

    /**
     * 处理系统通道传来的消息并分发
     */
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        final String TAG = "UmengNotifyFromSystemActivity";
        String body = intent.getStringExtra("body");    // Json
        Logger.log(TAG, body);
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject bodyJson = new JSONObject(body);
                // A body without an extra object ends in the catch below, and finally still closes
                // the activity.
                JSONObject extraJson = bodyJson.optJSONObject("extra");
                // optString returns "" for a missing key, which the emptiness check below rejects.
                String action = extraJson.optString("action");
                String actionContent = extraJson.optString("actioncontent");

                Logger.log(TAG, action + "" + actionContent);
                // Unlike PushClickHandler, this path also needs a non-empty actionContent before
                // dispatching.
                if (TextUtils.isEmpty(action) || TextUtils.isEmpty(actionContent)) {
                    return;
                }

                ActionDispatcher actionDispatcher = new ActionDispatcher();
                actionDispatcher.setHandler(PushManager.getInstance().getActionHandler());
                actionDispatcher.setAutoInstall(false);
                actionDispatcher.dispatch(this, action, actionContent);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                finish();
            }
        }else{
            finish();
        }
    }
}
