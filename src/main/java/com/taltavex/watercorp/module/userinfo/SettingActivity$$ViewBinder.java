/*
 * Wires the five rows of the settings screen to SettingActivity's click methods: for each id it
 * looks up the view in source through the finder and sets a debouncing listener that calls the
 * matching target method. The base binder runs first so its own bindings are in place, and each
 * description string names the target method in the error ButterKnife raises when a view is
 * missing.
 */
package com.taltavex.watercorp.module.userinfo;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.main.BaseActivity$$ViewBinder;

public class SettingActivity$$ViewBinder<T extends com.taltavex.watercorp.module.userinfo.SettingActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView throws rather than returning null when the layout lacks this id, so
        // every id used here must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.mine_userinfo_layout, "method 'userInfoLayoutClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.userInfoLayoutClick();
            }
        });
        view = finder.findRequiredView(source, R.id.mine_setting_securitylayout, "method 'securityLayoutClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.securityLayoutClick();
            }
        });
        view = finder.findRequiredView(source, R.id.mine_setting_aboutlayout, "method 'aboutUs'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.aboutUs();
            }
        });
        view = finder.findRequiredView(source, R.id.mine_setting_sms, "method 'smsCustomized'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.smsCustomized();
            }
        });

        view = finder.findRequiredView(source, R.id.mine_setting_exitlayout, "method 'exitLayoutClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.exitLayoutClick();
            }
        });
    }

    /**
     * Only the base unbind runs because this binder stores no fields on the target, so there is
     * nothing to clear; the click listeners stay on their views.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

    }
}
