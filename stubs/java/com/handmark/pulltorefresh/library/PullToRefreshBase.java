/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), which no registry
 * serves here: a vertical LinearLayout holding a LoadingLayoutBase header above a refreshable view.
 * A pull down while that view is at its top opens the header and drives it; a release past the
 * header's content size refreshes (header refreshing, then OnRefreshListener.onRefresh) until
 * onRefreshComplete() closes it again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The header opens by the finger's travel divided by this. */
    private static final float FRICTION = 2f;

    private final T mRefreshableView;
    private LoadingLayoutBase mHeader;
    private OnRefreshListener mOnRefreshListener;
    private final int mTouchSlop;

    private float mStartY;
    private boolean mDragging;
    private boolean mPastHeader;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    /** Replaces the header; it starts closed. */
    public void setHeaderLayout(LoadingLayoutBase header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshing ? headerSize() : 0));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /** Refreshes from code, as a release past the header would. */
    public void setRefreshing() {
        if (!mRefreshing) {
            startRefreshing();
        }
    }

    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderHeight(0);
            if (mHeader != null) {
                mHeader.reset();
            }
        }
    }

    /** Whether a pull down may start: the refreshable view can't scroll further up. */
    protected boolean isReadyForPull() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            mDragging = !mRefreshing && mHeader != null && ev.getY() - mStartY > mTouchSlop && isReadyForPull();
            if (mDragging) {
                mPastHeader = false;
                mHeader.pullToRefresh();
            }
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch: keep it, so a pull can follow.
                onInterceptTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (onInterceptTouchEvent(ev)) {
                    pullTo((ev.getY() - mStartY) / FRICTION);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mPastHeader && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefreshing();
                    } else {
                        setHeaderHeight(0);
                        mHeader.reset();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void pullTo(float distance) {
        int size = headerSize();
        setHeaderHeight((int) Math.max(distance, 0));
        mHeader.onPull(distance / size);
        boolean past = distance >= size;
        if (past != mPastHeader) {
            mPastHeader = past;
            if (past) {
                mHeader.releaseToRefresh();
            } else {
                mHeader.pullToRefresh();
            }
        }
    }

    private void startRefreshing() {
        mRefreshing = true;
        if (mHeader != null) {
            setHeaderHeight(headerSize());
            mHeader.refreshing();
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /** The header's content size; before its first layout, its own measured height. */
    private int headerSize() {
        int size = mHeader.getContentSize();
        if (size <= 0) {
            mHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), getWidth() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            size = mHeader.getMeasuredHeight();
        }
        return Math.max(size, 1);
    }

    private void setHeaderHeight(int height) {
        if (mHeader != null) {
            ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
            lp.height = height;
            mHeader.setLayoutParams(lp);
        }
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshBase refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }
}
