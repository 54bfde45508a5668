/*
 * Reads and writes login state in one private SharedPreferences file: a login key, a user key, and
 * a user location with the time it was saved. Every write uses commit(), so the value is stored
 * synchronously before the method returns. Missing values read as an empty string for the two
 * keys, "CN" for the location and 0 for the time.
 */
package com.velviria.talvavan.login.flow;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPrefs {

    public static String getLoginKey(Context context) {
        SharedPreferences sp = context.getSharedPreferences("talvavan_login_db_we", Context.MODE_PRIVATE);
        return sp.getString("talvavan_login_login_key", "");
    }

    public static void setLoginKey(Context context, String loginKey) {
        SharedPreferences sp = context.getSharedPreferences("talvavan_login_db_we", Context.MODE_PRIVATE);
        sp.edit().putString("talvavan_login_login_key", loginKey).commit();
    }

    public static String getLoginUserKey(Context context) {
        SharedPreferences sp = context.getSharedPreferences("talvavan_login_db_we", Context.MODE_PRIVATE);
        return sp.getString("talvavan_login_login_user_key", "");
    }

    public static void setLoginUserKey(Context context, String access_token) {
        SharedPreferences sp = context.getSharedPreferences("talvavan_login_db_we", Context.MODE_PRIVATE);
        sp.edit().putString("talvavan_login_login_user_key", access_token).commit();
    }


    public static String getUserLocation(Context context) {
        SharedPreferences sp = context.getSharedPreferences("talvavan_login_db_we", Context.MODE_PRIVATE);
        return sp.getString("talvavan_login_user_location_key", "CN");
    }

    public static long getUserLocationTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("talvavan_login_db_we", Context.MODE_PRIVATE);
        return sp.getLong("talvavan_login_user_location_time_key", 0);
    }

    /**
     * Location and time go through one editor, so both are committed together, and they are read
     * back separately by getUserLocation and getUserLocationTime.
     */
    public static void saveUserLocation(Context context, String location, long time) {
        SharedPreferences sp = context.getSharedPreferences("talvavan_login_db_we", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("talvavan_login_user_location_key", location);
        editor.putLong("talvavan_login_user_location_time_key", time);
        editor.commit();
    }

    /**
     * Clears the whole file, so the saved location and its time go along with both keys, and the
     * location reads as "CN" again afterwards.
     */
    public static void clearLoginData(Context context) {
        SharedPreferences sp = context.getSharedPreferences("talvavan_login_db_we", Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }
}
