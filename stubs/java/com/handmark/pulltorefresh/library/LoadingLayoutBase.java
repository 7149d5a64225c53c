/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), which no registry
 * serves here: the header a PullToRefreshBase shows above its list and drives through the pull.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class LoadingLayoutBase extends FrameLayout {

    public LoadingLayoutBase(Context context) {
        super(context);
    }

    /** Height to pull before a release refreshes, and the height shown while refreshing. */
    public abstract int getContentSize();

    /** Pulled, not far enough yet for a release to refresh. */
    public abstract void pullToRefresh();

    /** Pulled far enough: a release now refreshes. */
    public abstract void releaseToRefresh();

    /** @param scaleOfLayout pulled distance as a share of getContentSize() */
    public abstract void onPull(float scaleOfLayout);

    public abstract void refreshing();

    /** Back to the idle state, after a pull that ended short or a finished refresh. */
    public abstract void reset();

    public abstract void setPullLabel(CharSequence pullLabel);

    public abstract void setRefreshingLabel(CharSequence refreshingLabel);

    public abstract void setReleaseLabel(CharSequence releaseLabel);
}
