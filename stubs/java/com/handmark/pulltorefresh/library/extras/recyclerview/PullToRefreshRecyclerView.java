/*
 * Stand-in for the pull-to-refresh library's extras (com.handmark.pulltorefresh.library.extras.
 * recyclerview), which no registry serves here: pull-to-refresh around a WrapRecyclerView. Its
 * last item scrolling into view calls OnLastItemVisibleListener once per arrival; a second footer
 * can be shown under the list.
 */
package com.handmark.pulltorefresh.library.extras.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshRecyclerView extends PullToRefreshBase<WrapRecyclerView> {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The layout's attributes stay with this view, so the list gets none (no duplicate id). */
    @Override
    protected WrapRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        WrapRecyclerView recyclerView = new WrapRecyclerView(context);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                boolean visible = isLastItemVisible(view);
                if (visible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
                mLastItemVisible = visible;
            }
        });
        return recyclerView;
    }

    private static boolean isLastItemVisible(RecyclerView view) {
        RecyclerView.Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || view.getChildCount() == 0) {
            return false;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getChildAdapterPosition(last) == adapter.getItemCount() - 1;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public void setSecondFooterLayout(View footer) {
        getRefreshableView().addFooterView(footer);
    }

    public boolean isHasSecondFooter() {
        return getRefreshableView().getFooterView() != null;
    }
}
