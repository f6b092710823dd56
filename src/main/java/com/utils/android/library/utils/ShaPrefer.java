/*
 * Static string reads and writes on one private SharedPreferences file shared by all callers.
 */
package com.utils.android.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述：SharedPreferences 读写
 */
public class ShaPrefer {
    private static final String NAME = "sha_prefer";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk in the background, but getString sees the new value at once.
     */
    public static void put(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    /**
     * defValue is returned when the key is absent.
     */
    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static void remove(Context context, String key) {
        get(context).edit().remove(key).apply();
    }
}
