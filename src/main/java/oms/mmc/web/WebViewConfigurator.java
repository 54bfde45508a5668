/*
 * Wraps one WebView and applies a fixed set of WebSettings to it, with the context and settings
 * object captured once in the constructor. applySettings enables JavaScript, file, DOM and
 * database storage, a wide viewport and zoom, and picks the cache mode from the current network
 * state. appendUserAgent extends the user-agent string. The client setters keep references so that
 * onActivityResult can hand results to the chrome client.
 */
package oms.mmc.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import oms.mmc.util.Logger;
import com.velviria.name.core.util.NetworkUtils;

/**
 * WebView 配置类
 *
 */
public class WebViewConfigurator {

    /**
     * Log tag used only for the user-agent debug line.
     */
    protected static final String TAG = "i";
    protected Context context;
    protected WebView webView;
    protected WebSettings settings;
    protected BaseWebViewClient webViewClient;
    protected BaseWebChromeClient webChromeClient;

    public WebViewConfigurator(WebView webView) {
        this.webView = webView;
        this.context = this.webView.getContext();
        this.settings = this.webView.getSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void applySettings() {
        settings.setSaveFormData(false);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);  //开启 database storage API 功能
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);//支持响应式布局
        settings.setAppCacheEnabled(true); //开启 Application Caches 功能
        settings.setDomStorageEnabled(true); //启用或禁用 DOM 缓存
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false); // 是否显示缩放按钮
        }
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setPluginState(WebSettings.PluginState.ON); // 对插件的支持
        settings.setDefaultTextEncodingName("UTF-8"); // 设置页面的默认解码
        settings.setLoadsImagesAutomatically(true); //设置加载图像资源
        settings.setSupportZoom(true); // 对缩放的支持
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR); // 设置默认的缩放密度
        settings.setBuiltInZoomControls(true); // 设置是否自带显示缩放工具
        // 设置缓存模式
        if (NetworkUtils.isNetworkAvailable(context, false)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // On Android 5.0 and later, lets an HTTPS page load some HTTP sub-resources instead of
            // blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public void appendUserAgent(String ua) {
        // UserAgent
        String userAgentString = settings.getUserAgentString();
        // Appends after a space to the current string, so calling this twice adds the suffix
        // twice.
        userAgentString += " " + ua;
        settings.setUserAgentString(userAgentString);
        if (Logger.debug) {
            Logger.debug(TAG, "UA------------------>" + settings.getUserAgentString());
        }
    }

    public void setWebViewClient(BaseWebViewClient webViewClient) {
        // A null client is ignored, leaving any earlier client in place on both the field and the
        // WebView.
        if (webViewClient!=null){
            this.webViewClient = webViewClient;
            webView.setWebViewClient(webViewClient);
        }
    }

    public void setWebChromeClient(BaseWebChromeClient webChromeClient) {
        if (webChromeClient!=null){
            this.webChromeClient = webChromeClient;
            webView.setWebChromeClient(webChromeClient);
        }
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped when no chrome client has been set through setWebChromeClient.
        if(null!=webChromeClient){
            webChromeClient.handleActivityResult(requestCode, resultCode, data);
        }
    }


}
