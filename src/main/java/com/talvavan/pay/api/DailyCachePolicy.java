/*
 * Extends OkGo's no-cache request policy with an expiry rule that treats a cached entry as stale
 * once more than one day has passed since it was stored.
 */
package com.talvavan.pay.api;

import com.lzy.okgo.cache.policy.NoneCacheRequestPolicy;
import com.lzy.okgo.request.base.Request;

public class DailyCachePolicy<T> extends NoneCacheRequestPolicy<T> {
    public DailyCachePolicy(Request<T, ? extends Request> request) {
        super(request);
    }

    @Override
    public boolean isExpired(long cacheTime, long cacheKey, long nowKey) {
        // 86,400,000 ms. The comparison is strict, so an entry exactly one day old still counts as
        // fresh.
        long oneDay = 24 * 60 * 60 * 1000;
        return nowKey - cacheTime > oneDay;
    }
}
