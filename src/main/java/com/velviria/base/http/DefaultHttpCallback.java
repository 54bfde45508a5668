package com.velviria.base.http;

import com.velviria.base.http.response.ApiResult;

/**
 * An HttpCallback with the pay screen's names: an error comes to onFailure, and onStopped comes last.
 */
public abstract class DefaultHttpCallback<T> extends HttpCallback<T> {
    @Override
    public void onError(ApiResult error) {
        // This replaces HttpCallback's routing, so onError(HttpError) is not called from here.
        onFailure(error);
    }

    @Override
    public void onFinish() {
        onStopped();
    }

    public void onFailure(ApiResult error) {
    }

    public void onStopped() {
    }
}
