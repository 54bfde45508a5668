/*
 * Owns one mutable ArrayMap of string parameters per event; getParams returns that live map, so
 * changes made by callers alter the event.
 */
package com.velviria.lamandys.liba_datapick.events;

import android.support.v4.util.ArrayMap;

public class EventParams {
    private ArrayMap<String, String> params;

    public EventParams() {
        params = new ArrayMap<>();
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public ArrayMap<String, String> getParams() {
        return params;
    }
}
