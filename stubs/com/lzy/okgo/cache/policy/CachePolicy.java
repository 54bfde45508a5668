/*
 * Stand-in: okgo 3 cache policy of a request (the stand-in keeps no cache, so a policy only records its request).
 */
package com.lzy.okgo.cache.policy;

public interface CachePolicy<T> {
}
