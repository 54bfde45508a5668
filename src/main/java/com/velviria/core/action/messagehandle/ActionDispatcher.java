/*
 * Routes a pushed action code to the current ActionHandler. dispatch maps the string codes to
 * opening a page, posting a notification or opening settings, passes the content through
 * unchanged, and logs any other code. The handler starts as DefaultMessageHandler and can be
 * swapped. loadBitmap is a separate blocking image download over HttpURLConnection.
 */
package com.velviria.core.action.messagehandle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import oms.mmc.util.Logger;

/**
 * 下发动作的分发：action 为动作编号，content 为动作内容（网址等），交给处理器执行
 * <p>
 * 1 打开网页，2 发送通知，3 打开设置
 */
public class ActionDispatcher {
    public static final String ACTION_OPEN_PAGE = "1";
    public static final String ACTION_SEND_NOTIFICATION = "2";
    public static final String ACTION_OPEN_SETTINGS = "3";

    private ActionHandler handler;
    private boolean autoInstall;

    public ActionDispatcher() {
        handler = new DefaultMessageHandler();
    }

    public void setHandler(ActionHandler handler) {
        // A null argument is ignored, so handler is never null and dispatch needs no null check.
        if (handler != null) {
            this.handler = handler;
        }
    }

    /** 点击后是否直接安装下载的应用 */
    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public void dispatch(Context context, String action, String content) {
        // A null or empty action does nothing. A switch on a null String would throw, so this
        // check must come first.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case ACTION_OPEN_PAGE:
                handler.onOpenPage(context, content);
                break;
            case ACTION_SEND_NOTIFICATION:
                handler.onSendNotification(context, content);
                break;
            case ACTION_OPEN_SETTINGS:
                handler.onOpenSettings(context, content);
                break;
            default:
                Logger.log("ActionDispatcher", "unknown action " + action);
                break;
        }
    }

    /**
     * 下载图片（阻塞，勿在主线程调用），失败时返回null
     */
    public Bitmap loadBitmap(Context context, String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 yields null without reading the body. A body that
            // BitmapFactory cannot decode also comes back as null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.log("ActionDispatcher", "load bitmap failed: " + e);
            return null;
        } finally {
            // The connection is released on every path, including the early return and the
            // exception path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
