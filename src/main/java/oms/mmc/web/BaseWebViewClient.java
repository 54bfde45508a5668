/*
 * Decides which URLs a WebView loads itself and which it hands to other apps.
 * shouldOverrideUrlLoading delegates to handle, where true means the URL was taken over and false
 * lets the WebView load it. The checks run in order, so a WeChat link or a .apk URL is matched
 * before the generic scheme tests.
 */
package oms.mmc.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import oms.mmc.util.ActivityUtils;
import oms.mmc.util.AppUtils;
import oms.mmc.util.Logger;

public class BaseWebViewClient extends WebViewClient {


    private Context context;
    public static final String TAG = "e";

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handle(view, url);
    }

    public boolean handle(WebView view, String url) {
        if (Logger.debug) {
            Logger.log(TAG, "shouldOverrideUrlLoading 地址 -------------> " + url);
        }

        // A failed open returns false, so the WebView then tries to load the URL itself.
        if (url.startsWith("http://weixin.qq.com/r/")) {
            if (!ActivityUtils.openUrl(context, url, false)) {
                return false;
            }
        } else if (url.endsWith(".apk")) {
            if (!ActivityUtils.openUrl(context, url)) {
                return false;
            }
        } else if (url.startsWith("wtai:")) {
            url = url.replace("wtai://wp/mc;", "tel:");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                return false;
            }
        } else if (!url.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                return false;
            }
        } else {

            // The package name is the text after the first "id="; for "...details?id=com.x.y" that
            // is "com.x.y". The store opens only when that package is not installed, and true is
            // returned either way.
            if (url.contains("https://play.google.com") && url.contains("id=")) {
                String pkgName = url.split("id=")[1];
                if (AppUtils.getPackageInfo(context, pkgName) == null) {
                    ActivityUtils.openMarket(context, pkgName);
                }
            } else {
                return false;
            }
        }
        return true;
    }


}
