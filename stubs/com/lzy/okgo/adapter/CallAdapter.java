/*
 * Stand-in: okgo 3 call adapter (com.lzy.okgo, not served): turns a call into what the caller subscribes to.
 */
package com.lzy.okgo.adapter;

public interface CallAdapter<T, R> {
    R adapt(Call<T> call);
}
