/*
 * Shows short or long toasts from any thread, re-posting the call to the main looper when needed.
 */
package com.taltavex.watercorp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    /**
     * Callers off the main thread (the JS bridge) get their toast posted to it.
     */
    private static void show(final Context context, final CharSequence text, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters show on the main thread, where the looper check then passes.
            new Handler(Looper.getMainLooper()).post(() -> show(context, text, duration));
            return;
        }
        // Uses the application context, so the toast holds no reference to the calling screen.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
