/*
 * Persists identifiers and settings for the tracking library as strings in a private
 * SharedPreferences file named "dataPick". The single instance opens that file in its constructor
 * through ContextHolder, so ContextHolder.init must have run before the first getInstance call.
 * Every getter returns an empty string for a key that was never written. Every setter writes to
 * disk asynchronously with apply, while the new value can be read at once.
 */
package com.velviria.lamandys.liba_datapick.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.velviria.lamandys.liba_datapick.core.ContextHolder;

public class AppConfig {
    private SharedPreferences preferences;
    private AppConfig() {
        preferences = ContextHolder.getInstance().getContext().getSharedPreferences("dataPick", Context.MODE_PRIVATE);
    }
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static AppConfig instance;
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }


    public void setAppUserId(String appUserId) {
        preferences.edit().putString("app_user_id",appUserId).apply();
    }
    public String getAppUserId(){
        return preferences.getString("app_user_id","");
    }

    public void setImei(String imei) {
        preferences.edit().putString("imei",imei).apply();
    }
    public String getImei(){
        return preferences.getString("imei","");
    }

    public void setAndroidId(String androidId) {
        preferences.edit().putString("android_id",androidId).apply();
    }
    public String getAndroidId(){
        return preferences.getString("android_id","");
    }

    public String getMac(){
        return preferences.getString("mac","");
    }
    public void setMac(String mac) {
        preferences.edit().putString("mac",mac).apply();
    }

    public void setAppPhone(String appPhone) {
        preferences.edit().putString("app_phone",appPhone).apply();
    }
    public String getAppPhone() {
        return preferences.getString("app_phone","");
    }

    public void setAppId(String appId) {
        preferences.edit().putString("app_id",appId).apply();
    }
    public String getAppId() {
        return preferences.getString("app_id","");
    }

    /**
     * product_id and def_channel have no setter in this class; they read "" unless something
     * stores them under the same keys.
     */
    public String getProductId() {
       return preferences.getString("product_id","");
    }
    public String getDefChannel(){
        return preferences.getString("def_channel","");
    }
}
