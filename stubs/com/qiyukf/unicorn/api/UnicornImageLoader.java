/*
 * Stand-in: qiyu Unicorn customer-service SDK (not served) - the members the app calls; no chat, no network.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}