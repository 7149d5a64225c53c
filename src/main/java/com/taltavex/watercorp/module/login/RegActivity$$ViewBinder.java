/*
 * Wires the registration screen's views into the RegActivity fields and its click methods. bind
 * runs the base binder first, then looks up each view in source by id, stores it in the matching
 * target field and, for three ids, attaches a debounced click listener that calls the activity
 * method. unbind clears the same fields after the base binder has cleared its own.
 */
package com.taltavex.watercorp.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.main.BaseActivity$$ViewBinder;

public class RegActivity$$ViewBinder<T extends RegActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so fields declared in the parent activity are bound before this
    // screen's own.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails at once if the id is absent. The quoted text names the field or
    // method that needed the view, so the error shows which binding broke.
    view = finder.findRequiredView(source, R.id.edit_regist_phone, "field 'edit_regist_phone'");
    target.edit_regist_phone = finder.castView(view, R.id.edit_regist_phone, "field 'edit_regist_phone'");
    view = finder.findRequiredView(source, R.id.edit_regist_code, "field 'edit_regist_code'");
    target.edit_regist_code = finder.castView(view, R.id.edit_regist_code, "field 'edit_regist_code'");
    view = finder.findRequiredView(source, R.id.tv_regist_getcode, "field 'tv_regist_getcode' and method 'validateClick'");
    target.tv_regist_getcode = finder.castView(view, R.id.tv_regist_getcode, "field 'tv_regist_getcode'");
    // A DebouncingOnClickListener drops a second click that arrives before the first one is
    // handled, so a fast double tap sends only one code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.validateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_regist_pass, "field 'layout_regist_pass'");
    // The two layout fields are declared as plain View, so no cast is needed.
    target.layout_regist_pass = view;
    view = finder.findRequiredView(source, R.id.edit_regist_pass, "field 'edit_regist_pass'");
    target.edit_regist_pass = finder.castView(view, R.id.edit_regist_pass, "field 'edit_regist_pass'");
    view = finder.findRequiredView(source, R.id.edit_regist_pass_confirm, "field 'edit_regist_pass_confirm'");
    target.edit_regist_pass_confirm = finder.castView(view, R.id.edit_regist_pass_confirm, "field 'edit_regist_pass_confirm'");
    view = finder.findRequiredView(source, R.id.layout_regist_tuiguang, "field 'layout_regist_tuiguang'");
    target.layout_regist_tuiguang = view;
    view = finder.findRequiredView(source, R.id.edit_regist_tuiguang, "field 'edit_regist_tuiguang'");
    target.edit_regist_tuiguang = finder.castView(view, R.id.edit_regist_tuiguang, "field 'edit_regist_tuiguang'");
    // This button's view is both stored in a field and given the submit listener.
    view = finder.findRequiredView(source, R.id.btn_regist_ok, "field 'btn_regist_ok' and method 'regClick'");
    target.btn_regist_ok = finder.castView(view, R.id.btn_regist_ok, "field 'btn_regist_ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.regClick();
      }
    });
    // The scan button gets only a listener and has no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.btn_regist_promcode, "method 'scanCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.scanCode();
      }
    });
  }

  /**
   * Nulls exactly the nine fields that bind assigned. The listeners stay on the views, which still
   * hold the target.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.edit_regist_phone = null;
    target.edit_regist_code = null;
    target.tv_regist_getcode = null;
    target.layout_regist_pass = null;
    target.edit_regist_pass = null;
    target.edit_regist_pass_confirm = null;
    target.layout_regist_tuiguang = null;
    target.edit_regist_tuiguang = null;
    target.btn_regist_ok = null;
  }
}
