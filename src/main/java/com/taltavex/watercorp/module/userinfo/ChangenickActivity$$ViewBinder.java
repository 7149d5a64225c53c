/*
 * Connects the nickname screen to its layout: after the base binder has run, it finds the required
 * edit field and stores it in nickEdit, and gives the action bar's right-hand text item a
 * debounced click listener that calls saveClick. unbind clears nickEdit after the base class
 * unbinds.
 */
package com.taltavex.watercorp.module.userinfo;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.main.BaseActivity$$ViewBinder;

public class ChangenickActivity$$ViewBinder<T extends com.taltavex.watercorp.module.userinfo.ChangenickActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.change_nick_edit, "field 'nickEdit'");
    target.nickEdit = finder.castView(view, R.id.change_nick_edit, "field 'nickEdit'");
    view = finder.findRequiredView(source, R.id.action_bar_tvitem_right, "method 'saveClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.saveClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.nickEdit = null;
  }
}
