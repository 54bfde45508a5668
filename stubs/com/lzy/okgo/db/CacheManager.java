/*
 * Stand-in: okgo 3 response cache (com.lzy.okgo, not served): the entries kept by cache key.
 */
package com.lzy.okgo.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
    private static final CacheManager instance = new CacheManager();
    private final Map<String, Object> entries = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return instance;
    }

    public boolean remove(String key) {
        return entries.remove(key) != null;
    }

    public boolean clear() {
        entries.clear();
        return true;
    }
}
