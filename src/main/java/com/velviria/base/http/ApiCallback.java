package com.velviria.base.http;

/**
 * A ResponseCallback that needs only onSuccess and onError.
 */
public abstract class ApiCallback<T> implements ResponseCallback<T> {
    /**
     * Raw results and the finish signal are dropped unless a subclass overrides these.
     */
    @Override
    public void onHttpResult(HttpResult result) {
    }

    @Override
    public void onFinish() {
    }
}
