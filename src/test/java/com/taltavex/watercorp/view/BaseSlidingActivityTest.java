/*
 * Runs a small BaseSlidingActivity whose content holds a SildingFinishLayout, sends it horizontal
 * swipes, and checks whether the screen finishes.
 */
package com.taltavex.watercorp.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BaseSlidingActivityTest extends AppTest {

    /** A screen that closes on a swipe to the left only. */
    public static class Screen extends BaseSlidingActivity {
        SildingFinishLayout sliding;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_changenick);
            sliding = new SildingFinishLayout(this);
            sliding.setId(View.generateViewId());
            // The sliding layout sits in the base content view, and initBaseSlidingActivity finds
            // it by the id set just above.
            layout_base_content.addView(sliding);
            initBaseSlidingActivity(sliding.getId(), true, false);
        }
    }

    /**
     * One gesture made of a down, a move to the midpoint, and an up, all at a height of 100.
     */
    private static void swipe(Screen s, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        s.sliding.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        s.sliding.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        s.sliding.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void swipeInAnEnabledDirectionFinishes() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        // Waits for layout, since the swipe points are fractions of the width.
        await(() -> s.sliding.getWidth() > 0);
        float w = s.sliding.getWidth();
        // 10% to 90% of the width is a rightward swipe and leaves the screen open; the reverse
        // finishes it.
        swipe(s, w * 0.1f, w * 0.9f);
        assertFalse(s.isFinishing());
        swipe(s, w * 0.9f, w * 0.1f);
        assertTrue(s.isFinishing());
    }
}
