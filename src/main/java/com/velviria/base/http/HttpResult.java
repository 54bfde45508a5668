package com.velviria.base.http;

import java.util.Map;

/**
 * The raw answer of one request (status, body bytes, headers), handed to ResponseCallback.onHttpResult on the
 * network thread.
 */
public class HttpResult {
    public final int statusCode;
    /**
     * The array and the map are not copied; the fields are final but what they reference stays
     * mutable.
     */
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;
    public final long networkTimeMs;

    public HttpResult(int statusCode, byte[] data, Map<String, String> headers, boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }
}
