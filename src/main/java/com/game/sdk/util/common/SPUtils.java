/*
 * Private SharedPreferences helpers keyed by file name. put picks the typed editor method from the
 * value's runtime class, and get picks the typed getter from the default's class, so writer and
 * reader must agree on the type for each key.
 */
package com.game.sdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，值的类型由传入的值（或默认值）决定
 */
public class SPUtils {

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        // Integer, Boolean, Float and Long keep their types; anything else, including a Double or
        // null, is stored as its String.valueOf text, e.g. null becomes "null".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, but the in-memory value is visible to the next get
        // at once.
        editor.apply();
    }

    public static Object get(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // A key stored as one type and read with a default of another type makes SharedPreferences
        // throw ClassCastException.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // The fallback casts the default to String, so a default such as a Double throws here; a
        // null default returns null when the key is absent.
        return sp.getString(key, (String) defaultValue);
    }
}
