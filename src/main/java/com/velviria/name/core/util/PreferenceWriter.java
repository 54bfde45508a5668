/*
 * Stores and reads single values in the default SharedPreferences, picking the typed setter or
 * getter from the runtime class of the value or the default. Writes go through ApplyCompat, which
 * looks up Editor.apply by reflection once and uses it. It falls back to a synchronous commit when
 * the lookup or the call fails.
 */
package com.velviria.name.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Preference 帮助类
public class PreferenceWriter {

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Checks run String, Integer, Boolean, Float, Long; anything else, such as a Double 1.5,
        // is stored as the string "1.5", and a null value throws NullPointerException at toString.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // set the toString value
            editor.putString(key, value.toString());
        }
        // apply, falling back to commit
        ApplyCompat.applyEditor(editor);
    }

    /**
     * The default's class picks the getter, so it must match the stored type: a key written as
     * Integer and read with a Long default throws ClassCastException from SharedPreferences.
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultValue instanceof String) {
            return pre.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return pre.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return pre.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return pre.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return pre.getLong(key, (Long) defaultValue);
        }
        // A null default or an unsupported class, such as Double, returns null without reading.
        return null;
    }

    private static class ApplyCompat {
        /**
         * Resolved once, when applyEditor first touches ApplyCompat.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // If invoke throws, the error is swallowed and control falls through to commit
                    // below, so the value is still written.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {// fall through
            } catch (IllegalAccessException e) {// fall through
            } catch (InvocationTargetException e) {// fall through
            }

            editor.commit();
        }
    }
}
