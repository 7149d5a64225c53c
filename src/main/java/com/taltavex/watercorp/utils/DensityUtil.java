/*
 * Reads the display metrics of the context's resources and returns the screen size in pixels as a
 * Point.
 */
package com.taltavex.watercorp.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DensityUtil {

    /**
     * @return 屏幕宽高（像素），x 为宽，y 为高
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
