/*
 * Lets an activity close itself on a swipe across a SildingFinishLayout: a subclass passes that
 * layout's id to initBaseSlidingActivity, which registers this activity as its listener, and
 * either swipe callback finishes with no transition animation.
 */
package com.taltavex.watercorp.view;

import android.os.Bundle;

import com.taltavex.watercorp.main.BaseActivity;

public class BaseSlidingActivity extends BaseActivity implements SildingFinishLayout.OnSildingFinishListener {

    private SildingFinishLayout sildingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNetData() {

    }

    /**
     * Call after the content view is set, since the layout is found by id; isLeft and isRight
     * switch each swipe direction independently.
     */
    public void initBaseSlidingActivity(int resID, boolean isLeft, boolean isRight) {
        sildingLayout = (SildingFinishLayout) this.findViewById(resID);
        sildingLayout.setOnSildingFinishListener(BaseSlidingActivity.this);
        sildingLayout.setEnableLeftSildeEvent(isLeft);
        sildingLayout.setEnableRightSildeEvent(isRight);
    }

    //左滑退出activity
    @Override
    public void onSildingBack() {
        finish();
        overridePendingTransition(0, 0);
    }

    //右滑退出activity
    @Override
    public void onSildingForward() {
        finish();
        overridePendingTransition(0, 0);
    }

}
