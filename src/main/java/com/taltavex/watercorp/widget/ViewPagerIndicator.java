/*
 * Row of tab titles kept in step with a ViewPager, with an optional bar under the current tab and
 * optional divider views between tabs. setTabItemTitles builds the tab views, and setViewPager
 * hooks the pager so that page changes recolor the tabs and scroll offsets move the bar, while tab
 * clicks switch pages. The bottom line and split line flags should be set before setTabItemTitles,
 * because tab margins and dividers are decided when those views are created. The bar's width and
 * start offset come from the view width in onSizeChanged.
 */
package com.taltavex.watercorp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.view.badgeview.BGABadgeTextView;

import java.util.List;

public class ViewPagerIndicator extends LinearLayout {
    /**
     * paint
     */
    private Paint mPaint;
    /**
     * path
     */
    private Path mPath;
    /**
     * 指示器宽度
     **/
    private int mTriangleWidth;
    /**
     * 指示器高度
     **/
    private int mTriangleHeight = 10;


    /**
     * Horizontal offset of the bar from its start position, updated by scroll.
     */
    private float mTranslationX;

    /**
     * 初始时候的向右偏移的量
     **/
    private int mInitTranslationX;

    /**
     * tab的标题
     **/
    private List<String> mTabTitles;
    /**
     * Optional drawable resource ids shown above each tab in the normal state, by tab index; when
     * set it needs at least one entry per tab.
     */
    private List<Integer> itemDrawableTop;
    /**
     * Same as itemDrawableTop, for the selected tab.
     */
    private List<Integer> selectItemDrawableTop;
    private PageChangeListener onPageChangeListener;

    public ViewPager mViewPager;
    /**
     * Ratio of bar width to one tab's width; at 1.0 the bar spans the whole tab.
     */
    private final float RADIO_TRIANGEL = 1.0f;
    /**
     * 默认可见 Tab 数量
     **/
    private final int COUNT_DEFAULT_TAB = 2;
    private int mTabVisibleCount = COUNT_DEFAULT_TAB;

    /**
     * 默认的颜色资源
     **/
    private int COLOR_TEXT_NORMAL = R.color.color_item_noselect;
    /**
     * These four hold color resource ids, not colors; each is resolved with ContextCompat.getColor
     * when a tab is colored, so the two color setters expect ids too.
     */
    private int COLOR_TEXT_HIGHLIGHTCOLOR = R.color.color_item_select;
    private int COLOR_TEXT_BG_NORMAL = R.color.color_item_bg_noselect;
    private int COLOR_TEXT_BG_HIGHLIGHTCOLOR = R.color.color_item_bg_select;
    /**
     * 底部线条颜色
     **/
    @ColorInt
    private int MColor_bottom_line = R.color.color_item_select;
    private boolean isNeedBottomLine = false;
    /**
     * 分割线线条颜色
     **/
    @ColorInt
    private int MColor_split_line = R.color.colorAccent;
    private boolean isNeedSplitLine = false;
    /**
     * Divider width in pixels; the layout attribute overrides it through getDimension, which also
     * returns pixels.
     */
    private int splitLineWidth = 2;


    /**
     * One entry per title from the last setTabItemTitles call, in tab order; dividers are not in
     * it.
     */
    private BGABadgeTextView[] titleTextView;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获得自定义属性：tab数量、底部线条颜色、分割线颜色、分割线宽度，通过布局文件得到
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ViewPagerIndicator);
        // The color defaults are resource ids resolved here, so afterwards both color fields hold
        // colors, not ids.
        mTabVisibleCount = typedArray.getInt(R.styleable.ViewPagerIndicator_tab_count, COUNT_DEFAULT_TAB);
        MColor_bottom_line = typedArray.getColor(R.styleable.ViewPagerIndicator_tab_line_color, ContextCompat.getColor(context, MColor_bottom_line));
        MColor_split_line = typedArray.getColor(R.styleable.ViewPagerIndicator_tab_split_color, ContextCompat.getColor(context, MColor_split_line));
        splitLineWidth = (int) typedArray.getDimension(R.styleable.ViewPagerIndicator_tab_split_width,splitLineWidth);

        // Only negative counts fall back to the default.
        if (mTabVisibleCount < 0) {
            mTabVisibleCount = COUNT_DEFAULT_TAB;
        }
        typedArray.recycle();

        // 初始化画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(MColor_bottom_line);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(new CornerPathEffect(3));
    }

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * 绘制指示器
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw, so the tabs paint over it; the tabs' bottom margin of
        // mTriangleHeight leaves the strip below them uncovered.
        if (isNeedBottomLine) {
            canvas.save();
            // 画笔平移到正确的位置
            canvas.translate(mInitTranslationX + mTranslationX, getHeight() + 1);
            canvas.drawPath(mPath, mPaint);
            canvas.restore();
        }

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: width 1080 with 2 visible tabs gives a 540 pixel bar, and a start offset of 540
        // / 2 - 540 / 2 = 0, so the bar begins at the left edge of the first tab.
        mTriangleWidth = (int) ((w / mTabVisibleCount) * RADIO_TRIANGEL);
        initTriangle();
        // 初始时的偏移量
        mInitTranslationX = getWidth() / mTabVisibleCount / 2 - mTriangleWidth / 2;
    }

    public void setVisibleTabCount(int count) {
        // The bar width is only recomputed in onSizeChanged; scroll uses the new count at once.
        this.mTabVisibleCount = count;
    }


    public void setTitle(int position, String title) {
        // Ignored until tabs exist or when position is past the last tab.
        if (titleTextView != null && titleTextView.length > position) {
            titleTextView[position].setText(title);
        }
    }

    public BGABadgeTextView[] getTitleTextView() {
        return titleTextView;
    }

    /**
     * 设置每个tab的名称
     */
    public void setTabItemTitles(List<String> datas) {
        setTabItemTitles(datas, null, null);
    }

    public void setTabItemTitles(List<String> datas, List<Integer> itemDrawableTop, List<Integer> selectItemDrawableTop) {
        this.itemDrawableTop = itemDrawableTop;
        this.selectItemDrawableTop = selectItemDrawableTop;
        // The array is replaced even for a null or empty list, but the old child views are only
        // removed when there is at least one title.
        titleTextView = new BGABadgeTextView[datas == null ? 0 : datas.size()];
        if (datas != null && datas.size() > 0) {
            this.removeAllViews();
            this.mTabTitles = datas;
            for (int i = 0; i < datas.size(); i++) {
                // Tab and divider children alternate, so child indices differ from tab indices
                // when split lines are on.
                titleTextView[i] = generateTextView(datas.get(i), itemDrawableTop == null ? null : itemDrawableTop.get(i));
                addView(titleTextView[i]);

                //分割线
                if (isNeedSplitLine && i < datas.size() - 1) {
                    View splitLine = generateSplitLineView();
                    addView(splitLine);
                }
            }
            setItemClickEvent();
        }
    }

    /**
     * 设置标题的正常时的颜色和选中时的颜色
     */
    public void setTabItemTextColor(int colorNor, int colorPress) {
        // Resource ids; tabs already built change only when they are next highlighted or reset.
        COLOR_TEXT_NORMAL = colorNor;
        COLOR_TEXT_HIGHLIGHTCOLOR = colorPress;

    }

    /**
     * 设置标题的正常时的背景颜色和选中时的背景颜色
     */
    public void setTabItemBgColor(int colorNor, int colorPress) {
        COLOR_TEXT_BG_NORMAL = colorNor;
        COLOR_TEXT_BG_HIGHLIGHTCOLOR = colorPress;

    }


    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.onPageChangeListener = pageChangeListener;
    }


    /**
     * 设置关联的ViewPager
     */
    public void setViewPager(ViewPager viewPager, int pos) {
        // Call after setTabItemTitles, since the highlight below indexes titleTextView by pos.
        this.mViewPager = viewPager;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 重置文本颜色
                resetTextViewColor();
                // 高亮
                highLightTextView(position);
                // The indicator updates its own tabs first, then forwards the event.
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // 滚动下划线
                if (isNeedBottomLine) {
                    scroll(position, positionOffset);
                }
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }

            }
        });
        // 设置当前页
        viewPager.setCurrentItem(pos);
        // 高亮
        highLightTextView(pos);
    }

    /**
     * 高亮文本
     */
    protected void highLightTextView(int position) {
        // Only recolors this tab; resetTextViewColor clears the others first when the page
        // changes.
        titleTextView[position].setTextColor(ContextCompat.getColor(getContext(),COLOR_TEXT_HIGHLIGHTCOLOR));
        titleTextView[position].setBackgroundColor(ContextCompat.getColor(getContext(),COLOR_TEXT_BG_HIGHLIGHTCOLOR));
        if (selectItemDrawableTop != null) {
            // The selected icon replaces the normal one; bounds are set to the drawable's minimum
            // size because setCompoundDrawables uses the bounds as given.
            Drawable topDrawable = ContextCompat.getDrawable(getContext(),
                    selectItemDrawableTop.get(position));
            topDrawable.setBounds(0, 0,
                    topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            titleTextView[position].setCompoundDrawables(null, topDrawable, null, null);
        }

    }

    /**
     * 重置文本颜色
     */
    private void resetTextViewColor() {
        // tab 的序号，分割线不计入
        int index = 0;
        // Divider children are plain Views and fail the instanceof check, so index stays the tab
        // number while the loop walks every child.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ContextCompat.getColor(getContext(),COLOR_TEXT_NORMAL));
                ((TextView) view).setBackgroundColor(ContextCompat.getColor(getContext(),COLOR_TEXT_BG_NORMAL));
                if (itemDrawableTop != null) {
                    Drawable topDrawable = ContextCompat.getDrawable(getContext(),
                            itemDrawableTop.get(index));
                    topDrawable.setBounds(0, 0,
                            topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    titleTextView[index].setCompoundDrawables(null, topDrawable, null, null);
                }
                index++;
            }
        }
    }

    /**
     * 设置点击事件
     */
    public void setItemClickEvent() {
        for (int i = 0; i < titleTextView.length; i++) {
            // The tab index is kept in the tag and read back on click.
            titleTextView[i].setTag(i);
            titleTextView[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Needs setViewPager first. Switches without smooth scrolling; the pager's
                    // selection callback then does the recoloring.
                    mViewPager.setCurrentItem((int) v.getTag(), false);
                }
            });
        }
    }

    public void setIsNeedBottomLine(boolean isNeedBottomLine) {
        this.isNeedBottomLine = isNeedBottomLine;
    }

    /**
     * 利用 textView name 设置每个 textView
     */
    private BGABadgeTextView generateTextView(String text, Integer drawableTop) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1.0f);
        BGABadgeTextView tv = new BGABadgeTextView(getContext());
        if (isNeedBottomLine) {
            lp.bottomMargin = mTriangleHeight;
        }
        // Width 0 with the weight of 1 above shares the row equally among all tabs, whatever
        // mTabVisibleCount is.
        lp.width = 0;
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(getContext(),COLOR_TEXT_NORMAL));
        tv.setBackgroundColor(ContextCompat.getColor(getContext(),COLOR_TEXT_BG_NORMAL));
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setLayoutParams(lp);
        if (drawableTop != null) {
            Drawable topDrawable = ContextCompat.getDrawable(getContext(),
                    drawableTop);
            topDrawable.setBounds(0, 0,
                    topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            tv.setCompoundDrawables(null,topDrawable,null,null);
        }


        return tv;
    }

    public void setIsNeedSplitLine(boolean isNeedSplitLine) {
        this.isNeedSplitLine = isNeedSplitLine;
    }

    /**
     * 利用 View 设置分割线
     */
    private View generateSplitLineView() {
        View tv = new View(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (isNeedBottomLine) {
            lp.bottomMargin = mTriangleHeight;
        }
        lp.width = splitLineWidth;
        // This field already holds a color, resolved in the constructor, so no resource lookup is
        // needed here.
        tv.setBackgroundColor(MColor_split_line);
        tv.setLayoutParams(lp);
        return tv;
    }


    /**
     * 初始化指示器路径（矩形）
     */
    private void initTriangle() {
        mPath = new Path();
        // Closed rectangle mTriangleWidth wide, from y = 0 up to -mTriangleHeight, with corners
        // rounded by the paint's path effect.
        mPath.moveTo(0, 0);
        mPath.lineTo(mTriangleWidth, 0);
        mPath.lineTo(mTriangleWidth, -mTriangleHeight);
        mPath.lineTo(0, -mTriangleHeight);
        mPath.close();
    }


    /**
     * 指示器跟随手指滚动
     */
    public void scroll(int position, float offset) {
        // Integer division comes first: width 1080 and 2 tabs give 540, so position 0 with offset
        // 0.5 gives 270. With split lines on, each earlier divider adds splitLineWidth, so
        // position 1 at offset 0 gives 540 + 2 = 542.
        mTranslationX = getWidth() / mTabVisibleCount * (position + offset) + (isNeedSplitLine ? splitLineWidth : 0) * position;
        invalidate();
    }


    // 获取 屏幕的宽度
    public int getScreenWidth() {
        // Full display width in pixels from the default display, independent of this view's own
        // width.
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    /**
     * Receives the pager's three callbacks after the indicator has handled them itself.
     */
    public interface PageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }
}
