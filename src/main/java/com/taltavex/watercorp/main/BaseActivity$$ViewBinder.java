/*
 * Binds BaseActivity views for ButterKnife: bind looks up the required retry button in the source
 * and routes its clicks, debounced, to the target's onNetErrorRetryClick; unbind does nothing
 * since no view fields are held.
 */
package com.taltavex.watercorp.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavex.watercorp.R;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_base_neterror_retry, "method 'onNetErrorRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNetErrorRetryClick();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
