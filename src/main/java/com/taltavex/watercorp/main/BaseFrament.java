/*
 * Provides a base fragment that wires a custom title bar out of the fragment's root view, offers
 * setters for the bar's left, centre and right slots, and tracks resources tied to the fragment's
 * lifetime. Subclasses call setRootView after inflating their layout. The title-bar setters use
 * fields that only a call with hastitle true fills in. The fragment registers with the default
 * EventBus in onCreate and unregisters in onDestroy, where it also releases the lazily created
 * database helper, unsubscribes every Subscriber given to addRequest and unbinds ButterKnife.
 * mContext is set in onAttach and used by getStatusBarHeight and getDBHelper.
 */
package com.taltavex.watercorp.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.db.MMORMHelper;
import com.taltavex.watercorp.view.badgeview.BGABadgeImageView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import rx.Subscriber;

public class BaseFrament extends Fragment {

    /**
     * The view passed to setRootView, handed back unchanged by getRootView.
     */
    private View rootView;
    /**
     * Created on the first getDBHelper call and released in onDestroy; null means this fragment
     * holds no helper.
     */
    private MMORMHelper mDBHelper;
    /**
     * Subscribers added through addRequest are unsubscribed and cleared by cancelRequests when the
     * fragment is destroyed.
     */
    private List<Subscriber> subscriberList = new ArrayList<Subscriber>();
    /**
     * The title-bar views below are looked up in setRootView only when hastitle is true and stay
     * null otherwise, so every title setter needs that call first.
     */
    RelativeLayout action_bar_custom;
    ProgressBar action_bar_progress;
    TextView tv_actionbar_title;
    TextView action_bar_tvitem_left;
    TextView action_bar_tvitem_right;
    BGABadgeImageView action_bar_ivitem_left;

    BGABadgeImageView action_bar_ivitem_right;
    /**
     * Assigned in onAttach, so it is null before the fragment is attached.
     */
    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so this fragment receives events only between
        // these two callbacks.
        EventBus.getDefault().register(this);
    }

    /**
     * Same as passing hastitle true, so the layout must contain every title-bar id looked up
     * below.
     */
    public void setRootView(View rootView) {
        setRootView(rootView, true);
    }

    public void setRootView(View rootView, boolean hastitle) {
        this.rootView = rootView;
        // Binding runs for either hastitle value, so annotated subclass fields are set even when
        // there is no title bar.
        ButterKnife.bind(this, rootView);
        if (hastitle) {
            action_bar_custom = (RelativeLayout) rootView.findViewById(R.id.action_bar_custom);
            action_bar_tvitem_left = (TextView) rootView.findViewById(R.id.action_bar_tvitem_left);
            action_bar_progress = (ProgressBar) rootView.findViewById(R.id.action_bar_progress);
            tv_actionbar_title = (TextView) rootView.findViewById(R.id.tv_actionbar_title);
            action_bar_tvitem_right = (TextView) rootView.findViewById(R.id.action_bar_tvitem_right);
            action_bar_ivitem_left = (BGABadgeImageView) rootView.findViewById(R.id.action_bar_ivitem_left);
            action_bar_ivitem_right = (BGABadgeImageView) rootView.findViewById(R.id.action_bar_ivitem_right);
            // Clicks on the left, right and whole-bar containers go to overridable hooks; by
            // default only the left hook acts, by pressing back.
            rootView.findViewById(R.id.action_bar_left).setOnClickListener(v -> onLeftclick(v));
            rootView.findViewById(R.id.action_bar_right).setOnClickListener(v -> onRightclick(v));
            rootView.findViewById(R.id.action_bar_custom).setOnClickListener(v -> onTitleBarclick(v));
            // The left image starts hidden; setLeftImage shows it and hides the left text.
            action_bar_ivitem_left.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its pixel size, or 0
     * when getIdentifier finds nothing and returns 0. It reads mContext, so it works only after
     * onAttach.
     */
    protected int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public View getRootView() {
        return rootView;
    }

    public void setTransparent() {
        action_bar_custom.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Sets the status-bar height as the title bar's top margin only when its params are
     * FrameLayout or LinearLayout params; any other parent type leaves the margin unchanged.
     */
    public void setActionBarMargin() {
        ViewGroup.LayoutParams layoutParams = action_bar_custom.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).setMargins(0, getStatusBarHeight(), 0, 0);
        }
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, getStatusBarHeight(), 0, 0);
        }
    }


    /**
     * 是否Toolbar状态显示ProgressBar的进度
     *
     * @param isShowLoading
     */
    public void setShowProgress(boolean isShowLoading) {
        if (isShowLoading) {
            action_bar_progress.setVisibility(View.VISIBLE);
        } else {
            action_bar_progress.setVisibility(View.GONE);
        }
    }

    /**
     * Toolbar左侧显示图片  resId
     * @param resId
     */
    public void setLeftImage(int resId) {
        action_bar_ivitem_left.setVisibility(View.VISIBLE);
        action_bar_tvitem_left.setVisibility(View.GONE);
        action_bar_ivitem_left.setImageResource(resId);
    }

    /**
     * 显示或者隐藏左边Toolbar上面的消息小红点
     * @param show
     */
    public void setLeftImageBadge(boolean show) {
        // Padding is applied on every call, but the badge is shown or hidden only when its state
        // actually changes, so repeating the same flag does nothing more.
        action_bar_ivitem_left.setBadgePaddingDp(4);
        if (show&&!action_bar_ivitem_left.isShowBadge()){
            action_bar_ivitem_left.showCirclePointBadge();
        }
        if (!show&&action_bar_ivitem_left.isShowBadge()){
            action_bar_ivitem_left.hiddenBadge();
        }
    }

    /**
     * Toolbar左侧显示文字消息
     * @param text
     */
    public void setLeftText(String text) {
        // Passing null leaves any drawable the left text already has in place.
        setLeftTextAndDrawableRight(text, null);
    }

    public void hideLeftAction(){
        action_bar_tvitem_left.setVisibility(View.GONE);
        action_bar_ivitem_left.setVisibility(View.GONE);
    }
    /**
     * @param text
     * @param rightDraw
     */
    public void setLeftTextAndDrawableRight(String text, Drawable rightDraw) {

        action_bar_tvitem_left.setVisibility(View.VISIBLE);
        action_bar_ivitem_left.setVisibility(View.GONE);
        action_bar_tvitem_left.setText(text);
        if (rightDraw != null) {
            // setCompoundDrawables draws only within the drawable's bounds, so they are sized to
            // its minimum size; a 24 by 24 minimum gives bounds (0, 0, 24, 24).
            rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
            action_bar_tvitem_left.setCompoundDrawables(null, null, rightDraw, null);
        }
    }

    /**
     * Toolbar中间显示Text
     * @param text
     */
    public void setTitleText(String text) {
        setTitleTextAndDrawableRight(text, null);
    }

    /**
     * Toolbar中间右边显示Icon图标
     * @param rightDraw
     */
    public void setTitleDrawableRight(Drawable rightDraw){
        // Unlike setTitleTextAndDrawableRight, there is no null check here, so rightDraw must be
        // non-null.
        rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
        tv_actionbar_title.setCompoundDrawables(null, null, rightDraw, null);
    }

    /**
     * Toolbar中间显示Text和图标
     * @param text
     * @param rightDraw
     */
    public void setTitleTextAndDrawableRight(String text, Drawable rightDraw) {
        // A null drawable keeps whatever right drawable the title already shows.
        if (rightDraw != null) {
            rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
            tv_actionbar_title.setCompoundDrawables(null, null, rightDraw, null);
        }
        tv_actionbar_title.setText(text);
    }

    /**
     * Toolbar右侧显示Text消息
     * @param text
     */
    public void setRightText(String text) {
        // Right text and right image are shown independently; neither setter hides the other.
        action_bar_tvitem_right.setVisibility(View.VISIBLE);
        action_bar_tvitem_right.setText(text);
    }

    /**
     * Toolbar右侧显示Image图片
     * @param resId
     */
    public void setRightImage(int resId) {
        action_bar_ivitem_right.setVisibility(View.VISIBLE);
        action_bar_ivitem_right.setImageResource(resId);
    }

    /**
     * 显示或者隐藏右边Toolbar上面的消息小红点
     * @param show
     */
    public void setRightImageBadge(boolean show) {
        action_bar_ivitem_right.setBadgePaddingDp(4);
        if (show&&!action_bar_ivitem_right.isShowBadge()){
            action_bar_ivitem_right.showCirclePointBadge();
        }
        if (!show&&action_bar_ivitem_right.isShowBadge()){
            action_bar_ivitem_right.hiddenBadge();
        }
    }

    /**
     * 选中Fragment回调方法
     */
    public void onSelected() {
    }

    /**
     * 取消选中Fragment回调方法
     */
    public void onSelectedCancel() {
    }

    /**
     * 左侧Toolbar点击事件处理
     *
     * @param v
     */
    public void onLeftclick(View v) {
        // The default left action hands off to the host activity's back handling.
        getActivity().onBackPressed();
    }

    /**
     * 右侧Toolbar点击事件处理
     *
     * @param v
     */
    public void onRightclick(View v) {
    }

    /**
     * 中间Toolbar点击事件处理
     *
     * @param v
     */
    public void onTitleBarclick(View v) {
    }
    public boolean dispatchKeyEvent() {
        return false;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for getStatusBarHeight and getDBHelper.
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The helper is fetched from OpenHelperManager once and then cached, so the single
     * releaseHelper call in onDestroy balances it.
     */
    public MMORMHelper getDBHelper() {

        if (mDBHelper == null) {
            mDBHelper = OpenHelperManager.getHelper(mContext, MMORMHelper.class);
        }
        return mDBHelper;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs in this order: stop events, release the helper only if one was acquired,
        // stop pending subscribers, then clear the bound views.
        EventBus.getDefault().unregister(this);
        if (mDBHelper != null) {
            OpenHelperManager.releaseHelper();
            mDBHelper = null;
        }
        cancelRequests();
        ButterKnife.unbind(this);
    }

    /**
     * 添加订阅
     *
     * @param subscriber
     */
    public void addRequest(Subscriber subscriber) {
        // Recreates the list if it is null so adding never fails.
        if (subscriberList == null) {
            subscriberList = new ArrayList<Subscriber>();
        }
        subscriberList.add(subscriber);
    }

    /**
     * 取消订阅
     */
    public void cancelRequests() {
        // Only still-active subscribers are unsubscribed, then the list is cleared so a second
        // call finds nothing. Any exception is printed and swallowed, and the list is then left
        // uncleared.
        try {
            for (Subscriber item : subscriberList) {
                if (!item.isUnsubscribed()) {
                    item.unsubscribe();
                }
            }
            subscriberList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
