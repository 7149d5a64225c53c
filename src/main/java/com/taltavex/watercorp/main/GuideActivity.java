/*
 * Shows swipeable full-screen guide images and, once the user drags past the last page, records
 * that the guide was seen and opens the login screen. initData makes the status bar translucent,
 * reads the ViewPager's private right-edge effect by reflection, builds the pages and attaches the
 * adapter and scroll listener. The listener treats a still-running right-edge effect as an
 * overscroll past the last page and calls enterApp.
 */
package com.taltavex.watercorp.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.module.login.LoginActivity;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;
import com.taltavex.watercorp.view.StatusBarCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 引导页面
 */
public class GuideActivity extends BaseActivity {

	/**
	 * Preference key read by LauncherActivity.isFirstEnter; any stored value other than "false",
	 * compared ignoring case, makes the guide show again.
	 */
	public static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	/**
	 * The ViewPager's own right-edge effect; it stays null if the reflective lookup fails, and
	 * then swiping never leaves the guide.
	 */
	private EdgeEffectCompat rightEdge ;

	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

	}

	@Override
	public void initData() {
		StatusBarCompat.translucentStatusBar(this);
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		try {
			// getDeclaredField throws NoSuchFieldException instead of returning null, so a missing
			// field ends up in the catch block below.
			Field leftEdgeField = viewPager.getClass().getDeclaredField("mLeftEdge");
			Field rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");
			if (leftEdgeField != null && rightEdgeField != null) {
				leftEdgeField.setAccessible(true);
				rightEdgeField.setAccessible(true);
				rightEdge = (EdgeEffectCompat) rightEdgeField.get(viewPager);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		initPageViews();
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.addOnPageChangeListener(new GuidePageChangeListener());
	}

	@Override
	public void initNetData() {
	}

	@Override
	protected boolean isSupportActionbar() {
		return false;
	}

	@Override
	protected boolean isNeedSystemStasusBarPadding() {
		return false;
	}

	/**
	 * 引导页最后一页滑动动作，进入应用程序动作
	 */
	private void enterApp() {
		setGuided();
		Intent mIntent = new Intent();
		mIntent.setClass(this, LoginActivity.class);
		startActivity(mIntent);
		finish();

	}

	private void initPageViews() {
		pageViews = new ArrayList<View>();
		// Builds two image pages, guide_1 then guide_2, each filling its parent; the adapter
		// serves these same instances.
		for (int i = 0; i < 2; i++) {
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			iv.setLayoutParams(layoutParams);
			if (i == 0) {
				iv.setBackgroundResource(R.mipmap.guide_1);
			} else if (i == 1) {
				iv.setBackgroundResource(R.mipmap.guide_2);
			}else if (i == 2) {
				iv.setBackgroundResource(R.mipmap.guide_3);
			}
			pageViews.add(iv);
		}
	}

	/**
	 * ViewPager滑动状态监听器，最后一页继续滑动时进入应用
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
			// Fires when the scroll state changes while the right-edge effect is still running,
			// which happens when dragging beyond the last page. Clearing rightEdge first stops
			// enterApp from running twice.
			if(rightEdge != null&&!rightEdge.isFinished()){
				rightEdge = null;
				enterApp();
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
		}

	}

	/**
	 * Each prebuilt view is its own page key, so isViewFromObject compares identity and
	 * instantiate or destroy just add or remove that view.
	 */
	class GuidePageAdapter extends PagerAdapter {

		public int getCount() {
			return pageViews.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}

	/**
	 * 设置已经引导
	 */
	private void setGuided() {
		// Written before LoginActivity starts, so the next launch reads "false" and skips the
		// guide.
		SharedPreferencesUtil.putStringExtra(this, KEY_GUIDE_ACTIVITY, "false");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}



}
