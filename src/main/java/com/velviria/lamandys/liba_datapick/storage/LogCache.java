/*
 * Holds two log strings, logStr and logStrCache, in a private SharedPreferences file named
 * "dataPickCache" behind a lazily created singleton. Like AppConfig, it needs ContextHolder.init
 * to have run first, because the constructor opens the file from the stored Context.
 */
package com.velviria.lamandys.liba_datapick.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.velviria.lamandys.liba_datapick.core.ContextHolder;

public class LogCache {
    private SharedPreferences preferences;
    private LogCache() {
        preferences = ContextHolder.getInstance().getContext().getSharedPreferences("dataPickCache", Context.MODE_PRIVATE);
    }
    private volatile static LogCache instance;
    public static LogCache getInstance() {
        if (instance == null) {
            synchronized (LogCache.class) {
                if (instance == null) {
                    instance = new LogCache();
                }
            }
        }
        return instance;
    }

    public void setLog(String logStr) {
        preferences.edit().putString("logStr",logStr).apply();
    }
    /**
     * Clearing writes an empty string instead of removing the key, so getLog returns "" both after
     * clearing and before any write; clearLogCache works the same way.
     */
    public void clearLog() {
        preferences.edit().putString("logStr","").apply();
    }
    public String getLog() {
        return preferences.getString("logStr","");
    }

    public void setLogCache(String logStrCache) {
        preferences.edit().putString("logStrCache",logStrCache).apply();
    }
    public void clearLogCache() {
        preferences.edit().putString("logStrCache","").apply();
    }
    public String getLogCache() {
        return preferences.getString("logStrCache","");
    }

}
