package com.velviria.base.http;

import com.velviria.base.http.response.ApiResult;

/**
 * The callback type of the login flow; an ApiCallback, so it can be handed to UserApi. An error is ignored unless
 * onError is overridden.
 */
public abstract class ResultCallback<T> extends ApiCallback<T> {
    /**
     * With no override, a failed request reaches no callback beyond onFinish.
     */
    @Override
    public void onError(ApiResult error) {
    }
}
