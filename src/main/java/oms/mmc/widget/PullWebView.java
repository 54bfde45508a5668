/*
 * Wraps a WebView so that a pull reloads the page, and the refresh ends when the chrome client
 * reports progress 100. A pull is allowed at scroll top, or when the bottom of the scaled page
 * content is in view.
 */
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import oms.mmc.R;

/**
 * 刷新webview 的继承子类
 *
 */
public class PullWebView extends PullRefreshBase {

	/**
	 * Only starts the reload; the refresh is ended by the progress callback.
	 */
	private final OnRefreshListener refreshListener = new OnRefreshListener() {

		// 刷新
		@Override
		public void onRefresh() {
			((WebView)refreshableView).reload();
		}
	};

	private final WebChromeClient chromeClient = new WebChromeClient(){

		// 监听刷新
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Any load reaching 100 calls onRefreshComplete, which changes nothing when no refresh
			// is under way.
			if (newProgress == 100) {
				onRefreshComplete();
			}
		}

	};

	@SuppressWarnings("deprecation")
	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		final WebView webView = createWebView(context, attrs);
		return webView;
	}

	public PullWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after super returns, since these field initializers only run then.
		setOnRefreshListener(refreshListener);
		((WebView)refreshableView).setWebChromeClient(chromeClient);
	}

	/*
	 * 实例化
	 */
    protected WebView createWebView(Context context, AttributeSet attrs) {
        WebView webview = new WebView(context, attrs);
        webview.setId(R.id.webview);
        return webview;
    }

    // 是否滚动在动的顶部
    @Override
	public boolean isReadyForPullStart() {
		return ((WebView)refreshableView).getScrollY() == 0;
	}

    //是否滚动动的底部
	@SuppressWarnings("deprecation")
	@Override
	public boolean isReadyForPullEnd() {
		// Page content height times the zoom scale gives view pixels; e.g. 1000 × 1.5 = 1500 with
		// a height of 600 is pullable from scrollY 900.
		return ((WebView)refreshableView).getScrollY() >= Math.floor(((WebView)refreshableView).getContentHeight() * ((WebView)refreshableView).getScale()) - ((WebView)refreshableView).getHeight();
	}
}
