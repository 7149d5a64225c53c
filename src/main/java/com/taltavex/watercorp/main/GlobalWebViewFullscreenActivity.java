/*
 * Runs the web view activity without an action bar; a non-empty STATUSBAR_COMPAT intent extra
 * makes the status bar translucent and turns off status-bar padding, otherwise the parent decides.
 */
package com.taltavex.watercorp.main;

import android.text.TextUtils;

import com.taltavex.watercorp.view.StatusBarCompat;

public class GlobalWebViewFullscreenActivity extends com.taltavex.watercorp.main.GlobalWebViewActivity {

	@Override
	public void initData() {
		super.initData();
		
	}

	@Override
	protected boolean isSupportActionbar() {
		return false;
	}

	@Override
	protected boolean isNeedSystemStasusBarPadding() {
		if(!TextUtils.isEmpty(getIntent().getStringExtra(STATUSBAR_COMPAT))){
			StatusBarCompat.translucentStatusBar(this);
			return false;
		}else{
		return super.isNeedSystemStasusBarPadding();
		}
	}
}
