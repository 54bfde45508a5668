/*
 * Stand-in: okgo 3 callback base with empty defaults.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> implements Callback<T> {
    @Override
    public void onError(Response<T> response) {
    }

    @Override
    public void onFinish() {
    }

    /** The stand-in keeps no cache, so this is never called. */
    public void onCacheSuccess(Response<T> response) {
    }
}
