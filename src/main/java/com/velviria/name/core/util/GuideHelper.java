/*
 * Thin static wrappers over the default SharedPreferences; each write is applied asynchronously.
 */
package com.velviria.name.core.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.velviria.name.core.bean.UserInfo;

public class GuideHelper {

    public static void putUserString(Context context, UserInfo user, String tokenData) {
        // The user's ID is the key, so a second store for the same ID replaces the earlier token
        // data; user must not be null.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(user.getID(), tokenData).apply();
    }

    public static void putBoolean2(Context context,String key,boolean value){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
    public static boolean getBoolean2(Context context,String key){
        // Only this getter guards against a null context, returning false as if the key were
        // unset.
        if (null == context){
            return false;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
    public static void putInt2(Context context,String key,int value){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
    public static int getInt2(Context context,String key){
        // -1 means nothing is stored, unless a caller has stored -1 itself.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key,  -1);
    }
}
