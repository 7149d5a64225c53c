/*
 * TextView with a red-point badge: all badge state lives in a BGABadgeViewHelper bound to this
 * view, and show and hide calls only toggle it and redraw. The badge is drawn in onDraw after the
 * text.
 */
package com.taltavex.watercorp.view.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that can show a red point badge at its top right corner.
 */
public class BGABadgeTextView extends TextView {

    /**
     * Created during field initialisation, before either constructor body runs.
     */
    private final BGABadgeViewHelper badgeViewHelper = new BGABadgeViewHelper(this);

    public BGABadgeTextView(Context context) {
        super(context);
    }

    public BGABadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showCirclePointBadge() {
        badgeViewHelper.showCirclePointBadge();
    }

    public void hiddenBadge() {
        badgeViewHelper.hiddenBadge();
    }

    public boolean isShowBadge() {
        return badgeViewHelper.isShowBadge();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super so the point sits on top of the text.
        badgeViewHelper.drawBadge(canvas);
    }
}
