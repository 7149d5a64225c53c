/*
 * Loading dialog whose only content is an ImageView playing the anim_working frame animation; the
 * animation runs only between the dialog's onStart and onStop.
 */
package com.taltavex.watercorp.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.WindowManager;
import android.widget.ImageView;

import com.taltavex.watercorp.R;

/**
 * 加载中对话框，显示 anim_working 动画
 */
public class AnimLoadingDialog extends Dialog {

    private final AnimationDrawable animation;

    public AnimLoadingDialog(Context context) {
        super(context, R.style.AnimDialogLoading);
        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.anim_working);
        // The cast needs anim_working to be a frame animation drawable.
        animation = (AnimationDrawable) image.getDrawable();
        setContentView(image);
    }

    /**
     * @param watch true 时对话框外的触摸交给下面的界面，对话框只收到 ACTION_OUTSIDE
     */
    public AnimLoadingDialog setWatchOutsideTouch(boolean watch) {
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // setFlags(value, mask) sets both flags when watch is true and clears both when false.
        getWindow().setFlags(watch ? flags : 0, flags);
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started once the dialog is starting, since a frame animation advances only while it is
        // attached to a visible window.
        animation.start();
    }

    @Override
    protected void onStop() {
        // Stopped before super so frames stop before the window goes away.
        animation.stop();
        super.onStop();
    }
}
