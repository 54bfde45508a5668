/*
 * Reads the device's push registration id from the Umeng PushAgent for the given context. It
 * returns whatever the agent holds at the time of the call and does not wait for registration.
 */
package com.velviria.push.core.stats;

import android.content.Context;

import com.umeng.message.PushAgent;

public class DeviceToken {

    /**
     * 获取umeng的deviceToken
     *
     * @param context 上下文对象
     * @return 获取当前设备的deviceToken
     */
    public static String getRegistrationId2(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        return mPushAgent.getRegistrationId();
    }
}
