/*
 * Configures the Umeng PushAgent for this app, then registers the device. The resource package
 * name and the app label are applied only when non-empty, and the label becomes the notification
 * channel name. PushMessageHandler and PushClickHandler are installed as the arrival and click
 * handlers, so messages reach this library's dispatch code. register takes a callback that only
 * logs the device token or the error code and description.
 */
package com.velviria.push.core.bizs.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velviria.push.core.bizs.messagehandle.umeng.PushClickHandler;
import com.velviria.push.core.bizs.messagehandle.umeng.PushMessageHandler;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import oms.mmc.util.Logger;

/**
 * 做一些默认友盟的一些自定义操作（开发者也可根据使用自己实现PushInitializer接口）
 */
public class DefaultPushInitializer implements PushInitializer {

    @Override
    public void initialize(Context context, String resourcePackageName) {
        PushAgent mPushAgent = PushAgent.getInstance(context);

        // 设置资源包名
        if (!TextUtils.isEmpty(resourcePackageName)) {
            mPushAgent.setResourcePackageName(resourcePackageName);
        }

        // 设置通知渠道名称
        String appName = getAppName(context);
        // getAppName returns null when there is no context, no package manager, or a failed
        // lookup. In that case the agent's channel name is left as it was.
        if (!TextUtils.isEmpty(appName)) {
            mPushAgent.setNotificationChannelName(appName);
        }

        // 设置通知声音模式
        mPushAgent.setNotificationPlaySound(0);

        // 设置友盟消息处理类
        mPushAgent.setMessageHandler(new PushMessageHandler());
        // 设置友盟消息点击处理类
        mPushAgent.setNotificationClickHandler(new PushClickHandler());

        // 注册推送
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.log("push", "device token：" + deviceToken);
            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
                Logger.log("push", "register error 信息:" + errorCode + errorDesc);
            }
        });
    }

    /**
     * 获取APP应用名字
     *
     * @param context 上下文对象
     * @return 应用名字
     */
    public String getAppName(Context context) {
        // Returns null instead of throwing on any of these failures, including a
        // NameNotFoundException from the lookup, so callers must handle null.
        if (context == null) {
            return null;
        }
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        try {
            packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }
}
