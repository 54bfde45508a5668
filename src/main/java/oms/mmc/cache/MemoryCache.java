package oms.mmc.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects the application keeps for the life of the process, by key.
 */
public class MemoryCache {

    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    /**
     * ConcurrentHashMap throws NullPointerException on a null key or value.
     */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * An absent key gives null.
     */
    public Object get(String key) {
        return values.get(key);
    }
}
