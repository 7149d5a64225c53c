/*
 * Wraps android.util.Log so that output can happen only in debug builds: each method returns at
 * once when BuildConfig.DEBUG is false. e writes at error level under a fixed tag, the dCJY pair
 * at debug level, and a null message prints as "NULL" instead of throwing.
 */
package com.taltavex.watercorp.utils;

import android.util.Log;

import com.taltavex.watercorp.BuildConfig;

public class LogUtils {

    private static final String TAG = "tag";
    private static final boolean isCJY = true;

    public static void d(Object msg) {
        if (!BuildConfig.DEBUG) {
            return;
        }
    }

    public static void e(Object msg) {
        if (!BuildConfig.DEBUG) {
            return;
        }
        Log.e(TAG, (msg == null ? "NULL" : msg).toString());
    }

    public static void d(String tag, Object msg) {
        if (!BuildConfig.DEBUG) {
            return;
        }
    }

    public static void dCJY(Object msg) {
        if (!BuildConfig.DEBUG) {
            return;
        }
        Log.d("cjy debug", (msg == null ? "NULL" : msg).toString());
    }

    public static void dCJY(String tag, Object msg) {
        if (!BuildConfig.DEBUG) {
            return;
        }
        Log.d(tag, (msg == null ? "NULL" : msg).toString());
    }
}
