/*
 * Stand-in: okgo 3 policy of CacheMode.IF_NONE_CACHE_REQUEST: use a cache entry that has not expired, else request.
 * The stand-in keeps no cache, so every call requests the network.
 */
package com.lzy.okgo.cache.policy;

import com.lzy.okgo.request.base.Request;

public class NoneCacheRequestPolicy<T> implements CachePolicy<T> {
    protected final Request<T, ? extends Request> request;

    public NoneCacheRequestPolicy(Request<T, ? extends Request> request) {
        this.request = request;
    }

    /** Whether a cache entry saved at cacheTime has expired at now. */
    public boolean isExpired(long cacheTime, long cacheKey, long now) {
        return now - cacheTime > cacheKey;
    }
}
