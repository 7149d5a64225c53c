/*
 * Reads device and package facts: whether the active network is connected, and the app's version
 * name and code. The version getters look up this package's PackageInfo and fall back to the
 * build-time BuildConfig values when the lookup fails or lacks the field.
 */
package com.taltavex.watercorp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taltavex.watercorp.BuildConfig;

public class SystemUtils {

    /**
     * @return 当前是否有可用的网络连接
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return 版本名，包信息里没有时用 BuildConfig 的
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : BuildConfig.VERSION_NAME;
    }

    /**
     * @return 版本号，包信息里没有时用 BuildConfig 的
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A versionCode of 0 or less is treated as absent.
        return info != null && info.versionCode > 0 ? info.versionCode : BuildConfig.VERSION_CODE;
    }

    /**
     * Returns null when the package isn't found, which both version getters turn into the
     * BuildConfig value.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
