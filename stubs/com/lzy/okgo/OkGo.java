/*
 * Stand-in: okgo 3 (com.lzy.okgo, not served) - the members the code calls, handing on to the served okhttp 3.12.
 */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo instance = new OkGo();

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private OkHttpClient okHttpClient = new OkHttpClient();

    public static OkGo getInstance() {
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Cancels the queued and running calls whose request carries this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (okhttp3.Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (okhttp3.Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private android.app.Application context;
    private final com.lzy.okgo.model.HttpHeaders commonHeaders = new com.lzy.okgo.model.HttpHeaders();
    private final com.lzy.okgo.model.HttpParams commonParams = new com.lzy.okgo.model.HttpParams();

    /** The application set-up chain: client, cache defaults, retry count and the headers/params every request gets. */
    public OkGo init(android.app.Application app) {
        context = app;
        return this;
    }

    public android.content.Context getContext() {
        return context;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    /** The stand-in keeps no cache: every request goes to the network. */
    public OkGo setCacheMode(com.lzy.okgo.cache.CacheMode mode) {
        return this;
    }

    /**
     * Ignored here, as no cache is kept; in okgo it sets how long cached entries stay valid.
     */
    public OkGo setCacheTime(long time) {
        return this;
    }

    /** The stand-in sends each request once. */
    public OkGo setRetryCount(int count) {
        return this;
    }

    public OkGo addCommonHeaders(com.lzy.okgo.model.HttpHeaders headers) {
        commonHeaders.putAll(headers);
        return this;
    }

    public com.lzy.okgo.model.HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public OkGo addCommonParams(com.lzy.okgo.model.HttpParams params) {
        commonParams.urlParamsMap.putAll(params.urlParamsMap);
        return this;
    }

    public com.lzy.okgo.model.HttpParams getCommonParams() {
        return commonParams;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getDelivery() {
        return delivery;
    }
}
