package com.taltavex.watercorp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that closes its screen on a sideways swipe: to the left it calls onSildingBack,
 * to the right onSildingForward, each only while that direction is enabled. The content follows
 * the finger; a swipe shorter than a third of the width springs back.
 */
public class SildingFinishLayout extends RelativeLayout {

    private final int touchSlop;
    private boolean enableLeftSildeEvent;
    private boolean enableRightSildeEvent;
    private OnSildingFinishListener onSildingFinishListener;
    private float downX;
    private float downY;
    private boolean isSilding;

    public SildingFinishLayout(Context context) {
        this(context, null);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
        this.onSildingFinishListener = onSildingFinishListener;
    }

    public void setEnableLeftSildeEvent(boolean enableLeftSildeEvent) {
        this.enableLeftSildeEvent = enableLeftSildeEvent;
    }

    public void setEnableRightSildeEvent(boolean enableRightSildeEvent) {
        this.enableRightSildeEvent = enableRightSildeEvent;
    }

    /**
     * Takes the gesture from the children once it is a sideways swipe in an enabled direction.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            isSilding = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            isSilding = isEnabledSilde(ev);
        }
        return isSilding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getRawX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                isSilding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isSilding = isSilding || isEnabledSilde(ev);
                if (isSilding) {
                    scrollTo((int) -dx, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The direction counts where the finger is lifted.
                if (isSilding && isEnabledSilde(ev) && Math.abs(dx) > getWidth() / 3 && onSildingFinishListener != null) {
                    if (dx < 0) {
                        onSildingFinishListener.onSildingBack();
                    } else {
                        onSildingFinishListener.onSildingForward();
                    }
                    break;
                }
                scrollTo(0, 0);
                isSilding = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollTo(0, 0);
                isSilding = false;
                break;
        }
        return true;
    }

    /**
     * A move past the touch slop, more sideways than up or down, in an enabled direction.
     */
    private boolean isEnabledSilde(MotionEvent ev) {
        float dx = ev.getRawX() - downX;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getRawY() - downY)) {
            return false;
        }
        return dx < 0 ? enableLeftSildeEvent : enableRightSildeEvent;
    }

    public interface OnSildingFinishListener {
        /**
         * 左滑
         */
        void onSildingBack();

        /**
         * 右滑
         */
        void onSildingForward();
    }
}
