/*
 * Tests the title bar helpers of BaseFrament using Page, a fragment whose root view is the custom
 * action bar layout, hosted in a bare FragmentActivity. It checks the title and right text, and
 * the progress toggle. It also shows that a left image and left text replace each other, and
 * checks the right image, the badge flags and that the left area finishes the host.
 */
package com.taltavex.watercorp.main;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BaseFramentTest extends AppTest {

    /** A fragment with the title bar as its root view. */
    public static class Page extends BaseFrament {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The inflated bar is stored as the root view because shown() and the assertions find
            // views through getRootView.
            setRootView(inflater.inflate(R.layout.actionbar_custom, container, false));
            return getRootView();
        }
    }

    /**
     * Returns the visibility of the view with the given id inside the fragment's root.
     */
    private static int shown(Page p, int id) {
        return p.getRootView().findViewById(id).getVisibility();
    }

    @Test
    public void titleBarSettersAndBadges() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page p = new Page();
        // commitNow runs onCreateView at once, so the views exist before the first assertion.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, p).commitNow();
        // The left image starts hidden.
        assertEquals(View.GONE, shown(p, R.id.action_bar_ivitem_left));
        p.setTitleText("消息");
        p.setRightText("全部已读");
        p.setShowProgress(true);
        assertEquals("消息", p.tv_actionbar_title.getText().toString());
        assertEquals("全部已读", p.action_bar_tvitem_right.getText().toString());
        assertEquals(View.VISIBLE, shown(p, R.id.action_bar_progress));
        p.setShowProgress(false);
        assertEquals(View.GONE, shown(p, R.id.action_bar_progress));
        p.setLeftImage(R.mipmap.ic_launcher);
        assertEquals(View.VISIBLE, shown(p, R.id.action_bar_ivitem_left));
        assertEquals(View.GONE, shown(p, R.id.action_bar_tvitem_left));
        // Setting left text hides the left image again.
        p.setLeftText("返回");
        assertEquals(View.GONE, shown(p, R.id.action_bar_ivitem_left));
        assertEquals("返回", ((TextView) p.getRootView().findViewById(R.id.action_bar_tvitem_left)).getText().toString());
        p.setRightImage(R.mipmap.ic_launcher);
        assertEquals(View.VISIBLE, shown(p, R.id.action_bar_ivitem_right));

        // Each value repeats before it flips, so the loop checks both setting the same badge state
        // twice and switching it, with left and right always opposite.
        for (boolean show : new boolean[]{true, true, false, false}) {
            p.setLeftImageBadge(show);
            p.setRightImageBadge(!show);
            assertEquals(show, p.action_bar_ivitem_left.isShowBadge());
            assertEquals(!show, p.action_bar_ivitem_right.isShowBadge());
        }
        p.getRootView().findViewById(R.id.action_bar_left).performClick();
        assertTrue(host.isFinishing());
    }
}
