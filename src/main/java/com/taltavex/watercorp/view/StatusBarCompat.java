package com.taltavex.watercorp.view;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Status bar helpers for screens that draw their content under the status bar.
 */
public class StatusBarCompat {

    /**
     * Makes the status bar translucent on KitKat and later; earlier versions keep it as it is.
     */
    public static void translucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
