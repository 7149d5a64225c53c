/*
 * Header for the pull-to-refresh library's loading layout that swaps through eleven still frames
 * as the header is pulled, then runs a looping animation while refreshing. The library drives it
 * through onPull, refreshing and reset; reset stops and drops the animation and shows the first
 * frame again, and the constructor ends with reset so a new header starts on that frame.
 */
package com.taltavex.watercorp.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.LoadingLayoutBase;
import com.taltavex.watercorp.R;

/**
 * 下拉刷新单车的动画
 */

public class RecyclerHeaderLayout extends LoadingLayoutBase {

    /**
     * Built lazily in refreshing and set to null in reset, so null means no animation has been
     * created since the last reset.
     */
    private AnimationDrawable animBike;

    private FrameLayout mInnerLayout;
    private final ImageView mLoadingImage;
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public RecyclerHeaderLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recycler_header_loadinglayout, this);
        mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        mLoadingImage = (ImageView) mInnerLayout.findViewById(R.id.pull_to_refresh_loading);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;

        mPullLabel = context.getString(R.string.recycler_pull_label);
        mRefreshingLabel = context.getString(R.string.recycler_refreshing_label);
        mReleaseLabel = context.getString(R.string.recycler_release_label);
        reset();
    }

    @Override
    public int getContentSize() {
        // Measured height of the inner frame, so it is 0 until that frame has been laid out.
        return mInnerLayout.getHeight();
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void releaseToRefresh() {
    }


    @Override
    public void onPull(float scaleOfLayout) {
        Log.e("TAG", "scale:" + scaleOfLayout);

        // The checks are not exclusive: each true one overwrites the image, so the highest
        // threshold passed wins. For 0.35 frames 01 to 04 are set in turn and 04 stays; above 1
        // frame 11 stays; at 0 or below nothing changes and the last frame remains.
        if (scaleOfLayout > 0)
            mLoadingImage.setImageResource(R.mipmap.refresh_loading_01);
        if (scaleOfLayout > 0.1)
            mLoadingImage.setImageResource(R.mipmap.refresh_loading_02);
        if (scaleOfLayout > 0.2)
            mLoadingImage.setImageResource(R.mipmap.refresh_loading_03);
        if (scaleOfLayout > 0.3)
            mLoadingImage.setImageResource(R.mipmap.refresh_loading_04);
        if (scaleOfLayout > 0.4)
            mLoadingImage.setImageResource(R.mipmap.refresh_loading_05);
        if (scaleOfLayout > 0.5)
            mLoadingImage.setImageResource(R.mipmap.refresh_loading_06);
        if (scaleOfLayout > 0.6)
            mLoadingImage.setImageResource(R.mipmap.refresh_loading_07);
        if (scaleOfLayout > 0.7)
            mLoadingImage.setImageResource(R.mipmap.refresh_loading_08);
        if (scaleOfLayout > 0.8)
            mLoadingImage.setImageResource(R.mipmap.refresh_loading_09);
        if (scaleOfLayout > 0.9)
            mLoadingImage.setImageResource(R.mipmap.refresh_loading_10);
        if (scaleOfLayout > 1)
            mLoadingImage.setImageResource(R.mipmap.refresh_loading_11);

    }

    @Override
    public void refreshing() {
        // Reuses the drawable from an earlier call unless reset has dropped it, so repeated calls
        // restart the same animation.
        if (animBike == null) {
            mLoadingImage.setImageResource(R.drawable.anim_working);
            animBike = (AnimationDrawable) mLoadingImage.getDrawable();
        }
        animBike.start();

    }

    @Override
    public void reset() {

        if (animBike != null) {
            animBike.stop();
            animBike = null;
        }
        mLoadingImage.setImageResource(R.mipmap.refresh_loading_01);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;

    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;

    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;

    }
}
