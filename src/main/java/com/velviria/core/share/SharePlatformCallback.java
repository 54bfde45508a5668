/*
 * Relays share results to a caller's ShareCallback on the main thread. share stores the listener
 * and starts ShareLauncher with no platform type, passing this object as the callback, so the
 * bottom sheet is shown. Each callback method posts its forward to a Handler on the main looper.
 * init sets up MobSDK and ShareFileUtil with the given context.
 */
package com.velviria.core.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.sharesdk.framework.Platform;

import com.velviria.core.share.callback.ShareCallback;
import com.velviria.core.share.launch.ShareParams;
import com.velviria.core.share.platform.ShareFileUtil;
import com.mob.MobSDK;

public class SharePlatformCallback implements ShareCallback {

    /**
     * Only the last listener passed to share is kept, so results of an earlier share still in
     * flight reach the newest listener.
     */
    private ShareCallback listener;

    /**
     * Posting to the main looper gives callers their results on the UI thread whichever thread
     * reports them.
     */
    private Handler mainHandler;

    private ShareLauncher shareLauncher;

    public SharePlatformCallback() {
        mainHandler = new Handler(Looper.getMainLooper());
        shareLauncher = new ShareLauncher();
    }

    public static SharePlatformCallback create() {
        return new SharePlatformCallback();
    }

    public static void init(Context context) {
        MobSDK.init(context, "", "");
        ShareFileUtil.init(context);
    }

    public void share(Activity context, ShareParams params, ShareCallback listener) {
        this.listener = listener;
        // A null platform type makes ShareTask show the bottom sheet instead of sharing directly.
        shareLauncher.share(context, null, this, params);
    }

    @Override
    public void onSuccess(final Platform platform) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(platform);
                }
            }
        });
    }

    @Override
    public void onCancel(final Platform platform) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel(platform);
                }
            }
        });
    }

    @Override
    public void onError(final Platform platform, final Throwable throwable) {
        // Logs the throwable's message right away, before the forward is posted.
        Log.i("MMCShareSDKUtil", "分享失败 --> throwable msg :: " + throwable.getMessage());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(platform, throwable);
                }
            }
        });
    }

    @Override
    public void onStart(final Platform platform) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(platform);
                }
            }
        });
    }
}
