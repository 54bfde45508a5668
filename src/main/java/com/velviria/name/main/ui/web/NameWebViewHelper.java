/*
 * Applies the inherited WebView settings, then makes every load skip the cache.
 */
package com.velviria.name.main.ui.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

import oms.mmc.web.WebViewConfigurator;

public class NameWebViewHelper extends WebViewConfigurator {
    public NameWebViewHelper(WebView webView) {
        super(webView);
    }

    @Override
    public void applySettings() {
        // The base settings go first, so the cache mode set after them is the one kept.
        super.applySettings();
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}
