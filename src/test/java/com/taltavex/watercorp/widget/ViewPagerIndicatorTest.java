/*
 * Checks ViewPagerIndicator bound to a two-page ViewPager in a row 400 px wide. The tabs are built
 * from titles, unselected icons and selected icons, with a split view between them, and they
 * follow the pager both ways. The selected tab gets the select colours and its selected icon, and
 * the bottom line moves under it. Calling setTabItemTitles again rebuilds the tabs, so earlier
 * badges and icons are gone.
 */
package com.taltavex.watercorp.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.view.badgeview.BGABadgeTextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class ViewPagerIndicatorTest extends AppTest {

    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    private int color(int res) {
        return ContextCompat.getColor(screen, res);
    }

    /** The x the bottom line is drawn at. */
    private static float lineX(ViewPagerIndicator tabs) {
        // NaN marks that no translate has been seen yet, so only the first one is kept.
        float[] x = {Float.NaN};
        // The first translate during draw is taken as the line's offset.
        tabs.draw(new Canvas() {
            @Override
            public void translate(float dx, float dy) {
                if (Float.isNaN(x[0])) {
                    x[0] = dx;
                }
                super.translate(dx, dy);
            }
        });
        return x[0];
    }

    @Test
    public void tabsFollowThePagerAndTheirTaps() {
        ViewPagerIndicator tabs = new ViewPagerIndicator(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tab_split_color, "#FF0000").addAttribute(R.attr.tab_split_width, "3px").build());
        ViewPager pager = new ViewPager(screen);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 2;
            }

            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(screen);
                container.addView(v);
                return v;
            }
        });
        LinearLayout root = new LinearLayout(screen);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs, 400, 100);
        root.addView(pager, 400, 400);
        screen.setContentView(root);
        tabs.setIsNeedBottomLine(true);
        tabs.setIsNeedSplitLine(true);
        // The second icon list holds the selected icons: tab 0 starts with guide_3 and, once
        // deselected, shows guide_1 from the first list.
        tabs.setTabItemTitles(Arrays.asList("水费", "水质"),
                Arrays.asList(R.mipmap.guide_1, R.mipmap.guide_2), Arrays.asList(R.mipmap.guide_3, R.mipmap.ic_launcher));
        // Page 0 is selected from the start.
        tabs.setViewPager(pager, 0);
        await(() -> tabs.getWidth() == 400);
        BGABadgeTextView[] t = tabs.getTitleTextView();
        // Tab 0, the split view and tab 1, in that order.
        assertEquals(3, tabs.getChildCount());
        assertSame(t[1], tabs.getChildAt(2));
        View split = tabs.getChildAt(1);
        assertEquals(3, split.getLayoutParams().width);
        assertEquals(Color.RED, ((ColorDrawable) split.getBackground()).getColor());
        assertEquals("水质", t[1].getText().toString());
        assertEquals(color(R.color.color_item_select), t[0].getCurrentTextColor());
        assertEquals(color(R.color.color_item_noselect), t[1].getCurrentTextColor());
        assertEquals(R.mipmap.guide_3, shadowOf(t[0].getCompoundDrawables()[1]).getCreatedFromResId());
        // The line starts at 0, under tab 0.
        assertEquals(0, lineX(tabs), 0);

        // Tapping a tab moves the pager, which then restyles both tabs.
        t[1].performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(color(R.color.color_item_noselect), t[0].getCurrentTextColor());
        assertEquals(color(R.color.color_item_select), t[1].getCurrentTextColor());
        assertEquals(color(R.color.color_item_bg_select), ((ColorDrawable) t[1].getBackground()).getColor());
        assertEquals(R.mipmap.guide_1, shadowOf(t[0].getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(R.mipmap.ic_launcher, shadowOf(t[1].getCompoundDrawables()[1]).getCreatedFromResId());
        // 400 px over two tabs gives 200 per tab, and the line for tab 1 sits past that plus the 3
        // px split.
        assertEquals(200 + 3, lineX(tabs), 0);

        t[0].showCirclePointBadge();
        assertTrue(t[0].isShowBadge());
        // Titles only: the rebuilt tabs have no top icon and no badge.
        tabs.setTabItemTitles(Arrays.asList("a", "b"));
        assertNull(tabs.getTitleTextView()[0].getCompoundDrawables()[1]);
        assertFalse(tabs.getTitleTextView()[0].isShowBadge());
    }
}
