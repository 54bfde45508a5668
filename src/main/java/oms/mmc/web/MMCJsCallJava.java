/*
 * Adapts an MMCJsCallBack into an object a WebView can expose to JavaScript: every interface
 * method is marked @JavascriptInterface and forwards its arguments unchanged to the wrapped
 * instance. Calls from a page arrive on a WebView background thread, not the main thread. The
 * methods that return a String call the delegate right there, on that thread, so the value can go
 * back to the page synchronously. The void methods instead post a Runnable to a main-looper
 * Handler and return at once, so the delegate runs later on the UI thread, where views can be
 * touched.
 */
package oms.mmc.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.io.Serializable;

@SuppressWarnings("unused")
public class MMCJsCallJava implements Serializable, MMCJsCallBack {

	/**
	 * Receives every forwarded call; it is not checked for null, so a null delegate throws
	 * NullPointerException on the first call, and for posted methods that happens on the main
	 * thread.
	 */
	protected MMCJsCallBack mJsCallJavaCallBack;

	protected Handler mHandler;

	public MMCJsCallJava(MMCJsCallBack jsCallBack) {
		mJsCallJavaCallBack = jsCallBack;
		// Bound to the main looper rather than the current thread's, so the object can be built on
		// any thread and posted work still reaches the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Unlike Activity.runOnUiThread, this always posts, even when already on the main thread, so
	 * the runnable never runs before this method returns; runnables are queued in call order,
	 * keeping a page's requests in sequence.
	 */
	protected void runOnUiThread(Runnable runnable) {
		mHandler.post(runnable);
	}

	@Override
	@JavascriptInterface
	public String getUserInfo() {
		// Runs on the calling WebView thread, so the delegate must be able to answer off the UI
		// thread without touching views.
		return mJsCallJavaCallBack.getUserInfo();
	}

	@JavascriptInterface
	@Override
	public String getUserInfo(String json) {
		return mJsCallJavaCallBack.getUserInfo(json);
	}

	@JavascriptInterface
	@Override
	public String getDeviceInfo() {
		return mJsCallJavaCallBack.getDeviceInfo();
	}

	@JavascriptInterface
	@Override
	public String getDeviceInfo(String json) {
		return mJsCallJavaCallBack.getDeviceInfo(json);
	}

	@JavascriptInterface
	@Override
	public String getAppInfo() {
		return mJsCallJavaCallBack.getAppInfo();
	}

	@JavascriptInterface
	@Override
	public String getAppInfo(String json) {
		return mJsCallJavaCallBack.getAppInfo(json);
	}

	@JavascriptInterface
	@Override
	public void MMCLogin() {
		// Posting means the page gets no result and no exception from this call; whatever the
		// delegate does happens after the JavaScript call has returned.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCLogin();
			}
		});
	}

	@JavascriptInterface
	@Override
	public void MMCLogin(final String json) {
		// The parameter is final so the anonymous Runnable can capture it; the same pattern holds
		// for every posted overload below.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCLogin(json);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCRegist() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCRegist();
			}
		});
	}

	@JavascriptInterface
	@Override
	public void MMCRegist(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCRegist(json);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void MMCGoto(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCGoto(json);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCGoto(final String json, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both the JSON and the callback string are passed through untouched; this class
				// never parses either.
				mJsCallJavaCallBack.MMCGoto(json, callback);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCShare(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCShare(json);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCShare(final String json, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCShare(json, callback);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCOpenWindow(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCOpenWindow(json);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCOpenWindow(final String json, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCOpenWindow(json, callback);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCCloseWindow() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCCloseWindow();
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCCloseWindow(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCCloseWindow(json);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCLocalNotification(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCLocalNotification(json);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCLocalNotification(final String json, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCLocalNotification(json, callback);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCComment() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCComment();
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCComment(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCComment(json);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCDailySign(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCDailySign(json);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCDailySign(final String json, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCDailySign(json, callback);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCOnlinePay(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCOnlinePay(json);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCOnlinePay(final String json, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCOnlinePay(json, callback);
			}
		});

	}

	@JavascriptInterface
	@Override
	public String MMCOnlineGetUserInfo(String json) {
		// Returns directly like the getters, so unlike MMCOnlinePay and MMCOnlineUserInfo it is
		// not moved to the UI thread.
		return mJsCallJavaCallBack.MMCOnlineGetUserInfo(json);
	}

	@JavascriptInterface
	@Override
	public String MMCOnlineGetUserInfo(String json, String callback) {
		return mJsCallJavaCallBack.MMCOnlineGetUserInfo(json, callback);
	}

	@JavascriptInterface
	@Override
	public void MMCOnlineUserInfo(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCOnlineUserInfo(json);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void MMCOnlineUserInfo(final String json, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCOnlineUserInfo(json, callback);
			}
		});

	}

	@JavascriptInterface
	@Override
	public String getLastUserInfoFromApp() {
		return mJsCallJavaCallBack.getLastUserInfoFromApp();
	}

	@JavascriptInterface
	@Override
	public String getLastUserInfoFromApp(String json) {
		return mJsCallJavaCallBack.getLastUserInfoFromApp(json);
	}

	@JavascriptInterface
	@Override
	public String MMCGetCommonParams() {
		return mJsCallJavaCallBack.MMCGetCommonParams();
	}

	@JavascriptInterface
	@Override
	public String MMCGetCommonParams(String callback) {
		// The single argument goes to the delegate's one-argument overload, which the interface
		// names callback.
		return mJsCallJavaCallBack.MMCGetCommonParams(callback);
	}

	@JavascriptInterface
	@Override
	public void QimingDashiMsg(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.QimingDashiMsg(json);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void QimingDashiMsg(final String json, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.QimingDashiMsg(json, callback);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void QimingAskForWechat(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.QimingAskForWechat(json);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void QimingAskForWechat(final String json, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.QimingAskForWechat(json, callback);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void QimingShowPaidTipsDialog(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.QimingShowPaidTipsDialog(json);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void QimingShowPaidTipsDialog(final String json, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.QimingShowPaidTipsDialog(json, callback);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void MMCDownLoadApp(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mJsCallJavaCallBack.MMCDownLoadApp(json);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void showAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new void interface method should follow the same pattern: without
				// @JavascriptInterface the WebView does not expose it to pages on API 17 and
				// later, and without the post it runs off the UI thread.
				mJsCallJavaCallBack.showAd();
			}
		});
	}
}
