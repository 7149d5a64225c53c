package com.taltavex.watercorp.view.badgeview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The red point badge of BGABadgeImageView and BGABadgeTextView, drawn at the view's top right
 * corner while shown. The badge padding is the point's radius (4dp unless set).
 */
class BGABadgeViewHelper {

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBadge;
    private float radius;

    BGABadgeViewHelper(View view) {
        this.view = view;
        paint.setColor(Color.RED);
        setBadgePaddingDp(4);
    }

    void setBadgePaddingDp(int dp) {
        radius = dp * view.getResources().getDisplayMetrics().density;
        view.invalidate();
    }

    void showCirclePointBadge() {
        showBadge = true;
        view.invalidate();
    }

    void hiddenBadge() {
        showBadge = false;
        view.invalidate();
    }

    boolean isShowBadge() {
        return showBadge;
    }

    void drawBadge(Canvas canvas) {
        if (showBadge) {
            canvas.drawCircle(view.getScrollX() + view.getWidth() - radius, view.getScrollY() + radius, radius, paint);
        }
    }
}
