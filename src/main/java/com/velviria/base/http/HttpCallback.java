package com.velviria.base.http;

import com.velviria.base.http.error.HttpError;
import com.velviria.base.http.response.ApiResult;

/**
 * A ResultCallback whose error may be taken either as the ApiResult or as an HttpError.
 */
public abstract class HttpCallback<T> extends ResultCallback<T> {
    /** A caller that overrides only onResult gets the value there. */
    @Override
    public void onSuccess(T result) {
        onResult(result);
    }

    @Override
    public void onError(ApiResult error) {
        // Both forms are delivered, onFailure first, then an HttpError built from error.msg; error
        // must not be null.
        onFailure(error);
        onError(new HttpError(error.msg));
    }

    /** The error as the ApiResult (LoginNavigatorImpl's token refresh). */
    public void onFailure(ApiResult error) {
    }

    public void onError(HttpError error) {
    }
}
