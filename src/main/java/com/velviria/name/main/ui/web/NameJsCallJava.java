/*
 * Passes two JavaScript calls from the web page on to the UI thread and then to the callback, but
 * only when that callback is a PaidServiceCallback. With any other callback type, both calls do
 * nothing.
 */
package com.velviria.name.main.ui.web;

import android.webkit.JavascriptInterface;

import oms.mmc.web.MMCJsCallBack;
import oms.mmc.web.MMCJsCallJava;

public class NameJsCallJava extends MMCJsCallJava {
    public NameJsCallJava(MMCJsCallBack callback) {
        super(callback);
    }

    @JavascriptInterface
    @Override
    public void QimingAskForWechat(final String type) {
        // JavascriptInterface methods run on a WebView background thread, so the dialog work is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mJsCallJavaCallBack instanceof PaidServiceCallback) {
                    PaidServiceCallback paidServiceCallback = (PaidServiceCallback) mJsCallJavaCallBack;

                    // Only the exact strings "true" and "false" act. Null or any other value,
                    // including "TRUE", is ignored.
                    if ("false".equals(type)) {
                        paidServiceCallback.askForWechat(false);
                    } else if ("true".equals(type)) {
                        paidServiceCallback.askForWechat(true);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void QimingShowPaidTipsDialog(final String type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mJsCallJavaCallBack instanceof PaidServiceCallback) {
                    PaidServiceCallback paidServiceCallback = (PaidServiceCallback) mJsCallJavaCallBack;
                    paidServiceCallback.showPaidTipsDialog();
                }
            }
        });
    }
}
