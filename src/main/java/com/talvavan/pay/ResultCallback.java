/*
 * Single-method callback that hands back a result of type T.
 */
package com.talvavan.pay;

/**
 * 结果回调
 *
 */
public interface ResultCallback<T> {

    void onResult(T data);
}
