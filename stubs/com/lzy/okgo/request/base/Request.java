/*
 * Stand-in: okgo 3 request base: url, tag and cache mode; execute() sends it through okhttp and calls back on the
 * main thread (onSuccess or onError, then onFinish). A status outside 2xx is an error, as in okgo.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.cache.policy.CachePolicy;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T, R extends Request> {
    protected String url;
    protected Object tag;
    protected CacheMode cacheMode;
    protected String cacheKey;
    protected long cacheTime;
    protected CachePolicy<T> cachePolicy;
    protected Converter<T> converter;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final Map<String, String> params = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
        headers.putAll(OkGo.getInstance().getCommonHeaders());
        params.putAll(OkGo.getInstance().getCommonParams().urlParamsMap);
    }

    public abstract HttpMethod getMethod();

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.putAll(headers);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        this.headers.put(key, value);
        return (R) this;
    }

    /** Sends this request on the calling thread and returns the raw okhttp response. */
    public okhttp3.Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(build()).execute();
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        // The stub ignores isReplace: each key holds one value, and a later value replaces it,
        // whereas okgo keeps a list of values per key and appends when isReplace is false.
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(com.lzy.okgo.model.HttpParams httpParams) {
        params.putAll(httpParams.urlParamsMap);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, float value, boolean... isReplace) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cachePolicy(CachePolicy<T> cachePolicy) {
        this.cachePolicy = cachePolicy;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    /** A call that runs this request on the calling thread with the converter given. */
    public Call<T> adapt() {
        return new Call<T>() {
            @Override
            public Response<T> execute() throws Exception {
                try (okhttp3.Response response = OkGo.getInstance().getOkHttpClient().newCall(build()).execute()) {
                    if (!response.isSuccessful()) {
                        return Response.error(response.code(),
                                new IOException("network error! http response code is " + response.code()));
                    }
                    try {
                        return Response.success(response.code(), converter.convertResponse(response));
                    } catch (Throwable e) {
                        return Response.error(response.code(), e);
                    }
                }
            }
        };
    }

    /** Runs this request through the adapter given (okrx2's ObservableBody, for one). */
    public <E> E adapt(com.lzy.okgo.adapter.CallAdapter<T, E> adapter) {
        return adapter.adapt(adapt());
    }

    /** The key of this request's cache entry: the one set, else the url with its parameters. */
    public String getCacheKey() {
        if (cacheKey != null) {
            return cacheKey;
        }
        okhttp3.HttpUrl.Builder builder = okhttp3.HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    /** The okhttp request: url, tag, headers, then the method's own part (query or body). */
    protected okhttp3.Request build() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getValue() != null) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return generateRequest(builder).build();
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    protected abstract okhttp3.Request.Builder generateRequest(okhttp3.Request.Builder builder);

    /**
     * The stub never calls an onStart before sending, unlike okgo, whose callbacks get onStart
     * with the request before it goes out; here only onSuccess or onError and then onFinish are
     * delivered.
     */
    public void execute(final Callback<T> callback) {
        okhttp3.Request request = build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                deliver(callback, Response.<T>error(-1, e));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    if (!response.isSuccessful()) {
                        result = Response.error(response.code(),
                                new IOException("network error! http response code is " + response.code()));
                    } else {
                        result = Response.success(response.code(), callback.convertResponse(response));
                    }
                } catch (Throwable e) {
                    result = Response.error(response.code(), e);
                } finally {
                    response.close();
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> result) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccessful()) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            }
        });
    }
}
