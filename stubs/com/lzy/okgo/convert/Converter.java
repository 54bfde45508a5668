/*
 * Stand-in: okgo 3 converter of an okhttp response to the callback's type.
 */
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
