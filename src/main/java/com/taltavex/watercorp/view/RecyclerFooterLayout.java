/*
 * Footer view that shows loading text with a looping animation, or an end or failure message.
 * Callers switch its state with the set methods and can read hasMoreData and hasService back
 * through the two getters. setNoData and setInvisible stop and drop the animation, and setHasData
 * rebuilds it.
 */
package com.taltavex.watercorp.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltavex.watercorp.R;

/**
 * PullToRefresh底部的View
 */
public class RecyclerFooterLayout extends FrameLayout {

    private FrameLayout mInnerLayout;
    private ImageView mImage;
    private TextView mDescText;
    private boolean hasMoreData;
    private boolean hasService;//是否和服务器有交道，有交道就为true否则为false;

    private AnimationDrawable animCat;//猫

    public RecyclerFooterLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recycler_footer_loadinglayout, this);
        mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        mImage = (ImageView) mInnerLayout.findViewById(R.id.pull_to_refresh_image);
        mDescText = (TextView) mInnerLayout.findViewById(R.id.pull_to_refresh_tv);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();
        lp.gravity = Gravity.TOP;
        mImage.setImageResource(R.drawable.anim_working);
        animCat = (AnimationDrawable) mImage.getDrawable();
        // The animation runs from construction, so a new footer starts in the loading state with
        // both flags true.
        animCat.start();
        hasMoreData = true;
        hasService = true;
    }

    /**
     * setNoData and setInvisible both drop animCat, so the animation is rebuilt here before it is
     * restarted, and the text that setInvisible hid shows again. hasService is left as it is.
     */
    public void setHasData() {
        if (animCat == null) {
            mImage.setImageResource(R.drawable.anim_working);
            animCat = (AnimationDrawable) mImage.getDrawable();
        }
        mImage.setVisibility(View.VISIBLE);
        mDescText.setVisibility(View.VISIBLE);
        mDescText.setText("玩命加载中...");
        hasMoreData = true;
        animCat.start();
    }

    public void setNoData() {
        if (animCat != null) {
            animCat.stop();
            animCat = null;
        }
        // After this only the end text is visible: the end image is set but then hidden with GONE,
        // so it takes no space.
        hasMoreData = false;
        mDescText.setText("已经看到最后啦");
        mImage.setImageResource(R.drawable.recycler_load_cat_end);
        mImage.setVisibility(View.GONE);
    }

    /**
     * 和服务器无交道
     */
    public void setNoService() {
        // Only the text and image change here; the animation and hasMoreData are left as they are,
        // and setHasService is the matching call to leave this state.
        mDescText.setText("加载失败，请重试");
        mImage.setVisibility(View.GONE);
        hasService = false;
    }

    /**
     * 和服务器有交道
     */
    public void setHasService() {
        mImage.setVisibility(View.VISIBLE);
        mDescText.setText("玩命加载中...");
        hasService = true;
    }

    public void setInvisible() {
        if (animCat != null) {
            animCat.stop();
            animCat = null;
        }
        hasMoreData = false;
        // Both children are GONE, so the footer shows nothing; setHasData brings the text and
        // image back.
        mDescText.setVisibility(GONE);
        mImage.setVisibility(GONE);
    }

    public boolean isHasService() {
        return hasService;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }
}
