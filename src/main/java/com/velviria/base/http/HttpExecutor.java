/*
 * Process-wide front end to one Volley RequestQueue. execute wraps an HttpRequest in a TextRequest
 * or BytesRequest bound to the caller's callback, and a blocking variant waits on a RequestFuture.
 * Requests added with a tag can later be dropped together through cancel.
 */
package com.velviria.base.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.velviria.base.http.request.BytesRequest;
import com.velviria.base.http.request.TextListenerRequest;
import com.velviria.base.http.request.TextRequest;

/**
 * 网络请求入口：把 HttpRequest 交给 Volley 队列执行，按 tag 取消。
 */
public class HttpExecutor {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built executor to
     * other threads.
     */
    private static volatile HttpExecutor instance;
    private final RequestQueue queue;

    private HttpExecutor(Context context) {
        // Only the application context is kept, so the queue does not pin an Activity. Later
        // getInstance calls ignore their context argument.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static HttpExecutor getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpExecutor.class) {
                if (instance == null) {
                    instance = new HttpExecutor(context);
                }
            }
        }
        return instance;
    }

    public void execute(HttpRequest request, ResponseCallback<String> callback) {
        execute(request, callback, null);
    }

    public void execute(HttpRequest request, ResponseCallback<String> callback, Object tag) {
        add(new TextRequest(request, callback), tag);
    }

    public void executeForBytes(HttpRequest request, ResponseCallback<byte[]> callback, Object tag) {
        add(new BytesRequest(request, callback), tag);
    }

    /**
     * Blocks until the answer comes and returns its body, or null when the request fails. Not for the main thread,
     * on which Volley delivers.
     */
    public String execute(HttpRequest request, Object tag) {
        RequestFuture<String> future = RequestFuture.newFuture();
        TextListenerRequest textRequest = new TextListenerRequest(request, future);
        // The future must know its request so that cancelling the future also cancels the Volley
        // request.
        future.setRequest(textRequest);
        add(textRequest, tag);
        try {
            return future.get();
        } catch (Exception e) {
            return null;
        }
    }

    public void cancel(Object tag) {
        queue.cancelAll(tag);
    }

    private void add(Request<?> request, Object tag) {
        // A null tag leaves the request untagged, so cancel cannot reach it.
        if (tag != null) {
            request.setTag(tag);
        }
        queue.add(request);
    }
}
