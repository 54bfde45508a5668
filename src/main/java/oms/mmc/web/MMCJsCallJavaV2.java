/*
 * Exposes a single postMessage entry to JavaScript, so a page sends every request as one JSON
 * string and the MMCMessageCallBack decides what to do with it.
 */
package oms.mmc.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.io.Serializable;

/**
 * JavaScript的调用在子线程中到达，这里切换到UI线程后再交给回调处理。
 */
public class MMCJsCallJavaV2 implements Serializable, MMCMessageCallBack {

	protected MMCMessageCallBack mCallBack;

	protected Handler mHandler;

	public MMCJsCallJavaV2(MMCMessageCallBack jsCallBack) {
		mCallBack = jsCallBack;
		mHandler = new Handler(Looper.getMainLooper());
	}

	protected void runOnUiThread(Runnable runnable) {
		mHandler.post(runnable);
	}

	@JavascriptInterface
	@Override
	public void postMessage(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs later on the UI thread, so the page gets no return value.
				mCallBack.postMessage(json);
			}
		});
	}
}
