/*
 * Static wrappers over one private SharedPreferences file: each call opens it by name and does a
 * single read or write, with no caching in this class.
 */
package com.ixmelia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value lives in one preferences file. A missing key reads as 0, "" or false.
 */
public class Prefs {
    /**
     * Values saved under one file name cannot be read back under another, so changing this name
     * starts from empty values.
     */
    private static final String NAME = "ixmelia";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        return get(context).getLong(key, 0);
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, "");
    }

    public static boolean getBool(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    /**
     * apply returns before the disk write; later reads in the same process already see the new
     * value.
     */
    public static void set(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static void set(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    public static void set(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void set(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
