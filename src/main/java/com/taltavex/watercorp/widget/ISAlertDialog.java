/*
 * Alert dialog with a chained Builder that configures one dialog instance as each setter is
 * called.
 */
package com.taltavex.watercorp.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示对话框。按钮先回调给定的 OnClickListener（可为 null），再关闭对话框。
 */
public class ISAlertDialog extends AlertDialog {

    /**
     * Protected, so instances come from the Builder or subclasses.
     */
    protected ISAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * Made in the Builder's constructor; create and show both return this same instance, never
         * a new one.
         */
        private final ISAlertDialog dialog;

        public Builder(Context context) {
            dialog = new ISAlertDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            // Setting the same button again replaces its text and listener.
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public ISAlertDialog create() {
            return dialog;
        }

        /**
         * Shows at once and returns the dialog so the caller can dismiss it later.
         */
        public ISAlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
