/*
 * Static wrappers that read or write one boolean, int or long in a private SharedPreferences file
 * named by the caller. A read returns the default when the key is absent.
 */
package com.nordetix.frameart.utils;

import android.content.Context;

/**
 * Reads and writes one value in the named private preferences file.
 */
public class SharedPreferencesUtil {

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    /**
     * commit writes to disk before it returns, on the calling thread; its result is not passed
     * back.
     */
    public static void setBoolean(Context context, String fileName, String key, boolean value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * Reading a key stored with another type throws ClassCastException from SharedPreferences.
     */
    public static int getInt(Context context, String fileName, String key, int defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void setInt(Context context, String fileName, String key, int value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String fileName, String key, long defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void setLong(Context context, String fileName, String key, long value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }
}
