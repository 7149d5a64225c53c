/*
 * Swipes through the intro pager and checks that dragging past the last page starts LoginActivity
 * exactly once and stores the guide flag. A shadow lets edge effects behave as on a device. drag()
 * feeds a synthetic right-to-left touch gesture and then waits for the scroll to settle on a page.
 */
package com.taltavex.watercorp.main;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EdgeEffect;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.module.login.LoginActivity;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class GuideActivityTest extends AppTest {

    /** Edge effects glow as on a device (Robolectric turns them off). */
    @Implements(EdgeEffect.class)
    public static class GlowingEdge {
        @Implementation
        protected int getCurrentEdgeEffectBehavior() {
            return 0;
        }
    }

    private static void drag(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        int w = pager.getWidth();
        // For w = 1200, the finger goes down at x 1190, moves left 100 px every 20 ms to x 190,
        // and lifts at x 200 after 220 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w - 10 - i * w / 12, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, w / 6, 100, 0));
        await(() -> {
            SystemClock.sleep(100);
            pager.computeScroll();
            // The scroll has settled when scrollX equals the current page index times the pager
            // width.
            return pager.getScrollX() == pager.getCurrentItem() * w;
        });
    }

    @Test
    @Config(shadows = GlowingEdge.class)
    public void draggingPastTheLastPageOpensLoginOnceAndStoresTheFlag() {
        GuideActivity guide = start(GuideActivity.class, null);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
        drag(pager);
        // The first drag only changes the page; the second, past the last page, starts
        // LoginActivity.
        assertNull(next(guide));
        drag(pager);
        assertEquals(LoginActivity.class.getName(), next(guide).getComponent().getClassName());
        // The flag is stored as the string "false".
        assertEquals("false", SharedPreferencesUtil.getStringExtra(guide, GuideActivity.KEY_GUIDE_ACTIVITY, ""));
        drag(pager);
        // A further drag starts nothing more.
        assertNull(next(guide));
    }
}
