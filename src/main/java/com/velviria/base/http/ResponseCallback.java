package com.velviria.base.http;

import com.velviria.base.http.response.ApiResult;

/**
 * 请求回调：onHttpResult 在网络线程收到原始结果；onSuccess 或 onError 之后总有 onFinish（主线程）。
 */
public interface ResponseCallback<T> {
    void onHttpResult(HttpResult result);

    void onSuccess(T result);

    void onError(ApiResult error);

    void onFinish();

    /** The value alone (AvatarUploader calls it; HttpCallback's onSuccess hands on to it). */
    default void onResult(T result) {
    }
}
