/*
 * Generated Butter Knife binder that runs the parent binder, looks up the required view
 * iv_launcher_qudao and assigns it to LauncherActivity's field, then clears that field on unbind.
 */
package com.taltavex.watercorp.main;

import android.view.View;

import butterknife.ButterKnife;

import com.taltavex.watercorp.R;

// Generated code from Butter Knife. Do not modify!
public class LauncherActivity$$ViewBinder<T extends LauncherActivity> extends com.taltavex.watercorp.main.BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.iv_launcher_qudao, "field 'iv_launcher_qudao'");
    target.iv_launcher_qudao = finder.castView(view, R.id.iv_launcher_qudao, "field 'iv_launcher_qudao'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.iv_launcher_qudao = null;
  }
}
