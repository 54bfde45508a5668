/*
 * Stand-in: qiyu Unicorn customer-service SDK (not served) - the members the app calls; no chat, no network.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable throwable);
}