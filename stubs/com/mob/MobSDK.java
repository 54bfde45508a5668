/*
 * Stand-in: MobSDK (com.mob.MobSDK), not served. Keeps the application context for the ShareSDK stand-in.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx, String appKey, String appSecret) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
