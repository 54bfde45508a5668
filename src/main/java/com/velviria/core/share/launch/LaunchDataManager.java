/*
 * Keeps each guide type's JSON array in private SharedPreferences under "guides_" plus the type,
 * alongside an in-memory map of parsed lists. Every method is synchronized on the class, so the
 * loader thread and UI callers share the map in turn.
 */
package com.velviria.core.share.launch;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 启动图数据的保存：按类型存入偏好设置，读过的放在内存里
 */
public class LaunchDataManager {
    private static final String PREFS = "mmc_launch_data";
    private static final HashMap<Integer, List<LaunchData>> cache = new HashMap<>();

    static synchronized void save(Context context, int type, String guidesJson) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("guides_" + type, guidesJson).apply();
        // Dropping the cached list makes the next get parse the newly saved text. apply writes to
        // disk later, but the in-memory preferences already hold the new value.
        cache.remove(type);
    }

    static synchronized List<LaunchData> get(Context context, int type) {
        List<LaunchData> list = cache.get(type);
        if (list == null) {
            list = new ArrayList<>();
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            try {
                JSONArray array = new JSONArray(sp.getString("guides_" + type, "[]"));
                for (int i = 0; i < array.length(); i++) {
                    list.add(LaunchData.fromJson(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cache.put(type, list);
        }
        return list;
    }

    public static synchronized void release() {
        cache.clear();
    }
}
