/*
 * Receives four share events, each with its ShareSDK Platform: start, success, cancel, and error
 * with its Throwable.
 */
package com.velviria.core.share.callback;

import cn.sharesdk.framework.Platform;

/**
 * 分享结果回调
 */
public interface ShareCallback {
    void onStart(Platform platform);

    void onSuccess(Platform platform);

    void onCancel(Platform platform);

    void onError(Platform platform, Throwable throwable);
}
