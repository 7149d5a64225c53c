/*
 * ButterKnife binder for LoginActivity: bind first runs the base activity's bindings, then looks
 * up the phone and password fields and hooks the login button and register link to loginClick and
 * registClick. findRequiredView fails when an id is missing from the layout, so the layout must
 * keep all four views.
 */
package com.taltavex.watercorp.module.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.main.BaseActivity$$ViewBinder;

public class LoginActivity$$ViewBinder<T extends LoginActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.edit_login_phone, "field 'edit_login_phone'");
    target.edit_login_phone = finder.castView(view, R.id.edit_login_phone, "field 'edit_login_phone'");
    view = finder.findRequiredView(source, R.id.edit_login_pass, "field 'edit_login_pass'");
    target.edit_login_pass = finder.castView(view, R.id.edit_login_pass, "field 'edit_login_pass'");
    view = finder.findRequiredView(source, R.id.btn_login_ok, "method 'loginClick'");
    // The debouncing listener drops a second tap that arrives before the first is handled, so one
    // press sends one login request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login_regist, "method 'registClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.registClick();
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.edit_login_phone = null;
    target.edit_login_pass = null;
  }
}
