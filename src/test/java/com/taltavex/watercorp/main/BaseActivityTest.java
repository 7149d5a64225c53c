/*
 * Tests BaseActivity through Screen, a minimal subclass that records its hook calls in fields. It
 * covers the guide overlay built from getGuidimage and the animated loading dialog, whose
 * dismissal unsubscribes registered requests. It also checks that the action bar setters reach the
 * custom bar's views.
 */
package com.taltavex.watercorp.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.widget.AnimLoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;

public class BaseActivityTest extends AppTest {

    /** A screen as the app's screens are written: content through setContentView(layout, true). */
    public static class Screen extends BaseActivity {
        /**
         * netData counts initNetData calls, and guided is set by guidSuccess.
         */
        int netData;
        boolean guided;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_changenick, true);
        }

        @Override
        public void initData() {
        }

        @Override
        public void initNetData() {
            netData++;
        }

        @Override
        public List<Integer> getGuidimage() {
            // With two images, the second tap ends the guide.
            return Arrays.asList(R.mipmap.guide_1, R.mipmap.guide_2);
        }

        @Override
        public void guidSuccess() {
            guided = true;
        }
    }

    @Test
    public void guideShowsOneImagePerTapThenLeaves() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        // setup runs initNetData exactly once.
        assertEquals(1, s.netData);
        ViewGroup content = s.layout_base_content;
        // The guide overlay is the last child added to layout_base_content.
        ImageView guide = (ImageView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(R.mipmap.guide_1, shadowOf(guide.getBackground()).getCreatedFromResId());
        // Each tap advances to the next image; the tap on the last image removes the overlay and
        // calls guidSuccess.
        guide.performClick();
        assertEquals(R.mipmap.guide_2, shadowOf(guide.getBackground()).getCreatedFromResId());
        assertFalse(s.guided);
        guide.performClick();
        assertNull(guide.getParent());
        assertTrue(s.guided);
    }

    @Test
    public void loadingDialogDismissalCancelsRequests() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        s.showAnimLoading();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AnimLoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSubscriber<Object> request = new TestSubscriber<>();
        // The observable never completes, so only the dismissal can end this subscription.
        Observable.never().subscribe(request);
        // addRequest ties the subscription to the loading dialog's lifetime.
        s.addRequest(request);
        s.dismissAnimLoading();
        await(() -> true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(request.isUnsubscribed());
    }

    @Test
    public void actionBarSettersReachTheCustomBar() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        s.setTitle("标题");
        s.setLeftImage(R.mipmap.ic_launcher);
        s.setRightText("保存");
        s.setRightImage(R.mipmap.ic_launcher);
        s.showWebCloseView();
        assertEquals("标题", ((TextView) s.findViewById(R.id.tv_actionbar_title)).getText().toString());
        // Setting a left image hides the left text and shows the left image view.
        assertEquals(View.GONE, s.findViewById(R.id.action_bar_tvitem_left).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.action_bar_ivitem_left).getVisibility());
        assertEquals("保存", ((TextView) s.findViewById(R.id.action_bar_tvitem_right)).getText().toString());
        assertEquals(View.VISIBLE, s.getImageRight().getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.action_bar_tvitem_webclose).getVisibility());
        // The left area of the bar finishes the screen.
        s.findViewById(R.id.action_bar_left).performClick();
        assertTrue(s.isFinishing());
    }
}
