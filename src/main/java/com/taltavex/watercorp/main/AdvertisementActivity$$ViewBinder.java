/*
 * ButterKnife view binder for AdvertisementActivity. bind first runs the base activity's binding,
 * then finds each view by id in source, assigns the ad image and countdown text to the target's
 * fields, and attaches debounced click listeners that forward to advertisementClick and skipClick.
 * unbind clears those two fields after the base unbind.
 */
package com.taltavex.watercorp.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavex.watercorp.R;

public class AdvertisementActivity$$ViewBinder<T extends AdvertisementActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent, and the quoted description names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.iv_advertisement, "field 'iv_advertisement' and method 'advertisementClick'");
    target.iv_advertisement = finder.castView(view, R.id.iv_advertisement, "field 'iv_advertisement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.advertisementClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_advertisement_countdown, "field 'tv_advertisement_countdown'");
    target.tv_advertisement_countdown = finder.castView(view, R.id.tv_advertisement_countdown, "field 'tv_advertisement_countdown'");
    // The skip layout gets only a click listener and has no field on the target.
    view = finder.findRequiredView(source, R.id.layout_advertisement_skip, "method 'skipClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.skipClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only field references are cleared, and the click listeners stay on the views.
    target.iv_advertisement = null;
    target.tv_advertisement_countdown = null;
  }
}
