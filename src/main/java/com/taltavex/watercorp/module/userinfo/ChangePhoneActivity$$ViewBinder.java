/*
 * Binds ChangePhoneActivity's four views for ButterKnife after the base binder runs. Each lookup
 * is required, so a missing id fails with the quoted field name. unbind nulls the same four
 * fields.
 */
package com.taltavex.watercorp.module.userinfo;

import android.view.View;

import butterknife.ButterKnife;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.main.BaseActivity$$ViewBinder;

public class ChangePhoneActivity$$ViewBinder<T extends ChangePhoneActivity> extends BaseActivity$$ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);

		View view;
		view = finder.findRequiredView(source, R.id.change_phone_msgcode, "field 'sendAuthCode'");
		target.sendAuthCode = finder.castView(view, R.id.change_phone_msgcode, "field 'sendAuthCode'");
		view = finder.findRequiredView(source, R.id.change_phone_inputcode, "field 'inputCode'");
		target.inputCode = finder.castView(view, R.id.change_phone_inputcode, "field 'inputCode'");
		view = finder.findRequiredView(source, R.id.change_phone_oldnumber, "field 'oldNumber'");
		target.oldNumber = finder.castView(view, R.id.change_phone_oldnumber, "field 'oldNumber'");
		view = finder.findRequiredView(source, R.id.change_phone_next, "field 'nextButton'");
		target.nextButton = finder.castView(view, R.id.change_phone_next, "field 'nextButton'");
	}

	@Override
	public void unbind(T target) {
		super.unbind(target);

		// Nulling these after the base unbind drops the activity's references to its views.
		target.sendAuthCode = null;
		target.inputCode = null;
		target.oldNumber = null;
		target.nextButton = null;
	}
}
