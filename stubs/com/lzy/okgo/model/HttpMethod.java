/*
 * Stand-in: okgo 3 HTTP method names.
 */
package com.lzy.okgo.model;

public enum HttpMethod {
    GET, POST;
}
