/*
 * Reads and writes typed values in one private SharedPreferences file. Each call looks the file up
 * by name through the Context, so callers share no state but the file. Writes go through apply(),
 * which updates memory at once and saves to disk asynchronously. Reads return the given default
 * when the key is absent. Reading a key stored as a different type throws ClassCastException.
 */
package com.taltavex.watercorp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /**
     * All keys of every type share this one file, so a key name must not be reused across types.
     * The update check in DialogUtils reads its download state from here.
     */
    private static final String FILE_NAME = "iwater";

    public static void putIntExtra(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static int getIntExtra(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static void putLongExtra(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public static long getLongExtra(Context context, String key, long defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultValue);
    }

    public static void putStringExtra(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static String getStringExtra(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A null default is allowed and is returned when the key is missing, as the update check
        // relies on.
        return sharedPreferences.getString(key, defaultValue);
    }

    public static boolean getBooleanExtra(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static void putBooleanExtra(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

}
