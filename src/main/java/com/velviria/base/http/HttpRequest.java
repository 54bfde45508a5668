/*
 * Description of one HTTP call, built through the nested Builder. The builder starts with GET, a
 * form-urlencoded UTF-8 content type, NORMAL priority and Volley's default retry policy, and
 * collects params in insertion order. build hands its current values to the private constructor,
 * and HttpExecutor runs the result.
 */
package com.velviria.base.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次请求的描述：地址、方式（0 GET，1 POST）、参数、请求头、超时重试。由 {@link Builder} 创建，交给 HttpExecutor 执行。
 */
public class HttpRequest {

    /** Same constant names as Volley's Request.Priority (BaseHttpRequest maps them by name). */
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private final String url;
    private final int method;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final String contentType;
    private final Priority priority;
    private final RetryPolicy retryPolicy;

    /**
     * The headers and params maps are taken by reference from the builder. Adding params to the
     * builder after build therefore also changes every request already built from it.
     */
    private HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.params = builder.params;
        this.contentType = builder.contentType;
        this.priority = builder.priority;
        this.retryPolicy = builder.retryPolicy;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getContentType() {
        return contentType;
    }

    public Priority getPriority() {
        return priority;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public static class Builder {
        private final String url;
        private int method = 0;
        private final Map<String, String> headers = new HashMap<>();
        /**
         * LinkedHashMap keeps params in the order addParam was called. A repeated key overwrites
         * the value but keeps its first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private String contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        private Priority priority = Priority.NORMAL;
        private RetryPolicy retryPolicy = new DefaultRetryPolicy();

        public Builder(String url) {
            this.url = url;
        }

        /** 0 GET, 1 POST (Volley's Request.Method). */
        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        /** The value is sent as its text; a null value is kept as null (a GET query skips it). */
        public Builder addParam(String key, Object value) {
            // For example, addParam("page", 2) stores "2" and addParam("flag", true) stores
            // "true". The null check keeps String.valueOf from turning null into the text "null".
            params.put(key, value == null ? null : String.valueOf(value));
            return this;
        }

        public Builder setRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
            // Arguments follow Volley's DefaultRetryPolicy. With 10000, 1 and 1f, the first try
            // gets 10 s, and the one retry gets 20 s, since the timeout grows by itself times the
            // multiplier.
            this.retryPolicy = new DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
