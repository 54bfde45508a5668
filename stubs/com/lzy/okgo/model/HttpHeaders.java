/*
 * Stand-in: okgo 3 request headers (name to value, in order).
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
    public HttpHeaders() {
    }

    public HttpHeaders(String key, String value) {
        put(key, value);
    }
}
