/*
 * Contract for one push setup step. PushManager.init calls each one with the context and the
 * resource package name.
 */
package com.velviria.push.core.bizs.init;

import android.content.Context;

/**
 * 初始化友盟
 */
public interface PushInitializer {

    void initialize(Context context, String resourcePackageName);
}
