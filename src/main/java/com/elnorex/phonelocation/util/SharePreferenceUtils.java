/*
 * Stores settings in the private "settings" preferences file, choosing the typed accessor by the
 * runtime class of the value or default.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorex.phonelocation.MyApplication;

/**
 * The app's settings store. The type of the default value says how a value is read, and a value
 * is written by its own type.
 */
public class SharePreferenceUtils {

    private static SharedPreferences preferences() {
        return MyApplication.appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        // Any class but the four boxed types is stored as its toString text; a null value is
        // passed to putString as null, which removes the key.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but a read right after already sees the new
        // value from memory.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences preferences = preferences();
        // The stored value must match the default's type, or the typed getter throws
        // ClassCastException: put("k", 5) then get("k", 5L) reaches getLong on an int and throws.
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        }
        // Every other default, null included, is cast to String, so a default such as a Double
        // throws ClassCastException here.
        return preferences.getString(key, (String) defaultValue);
    }
}
