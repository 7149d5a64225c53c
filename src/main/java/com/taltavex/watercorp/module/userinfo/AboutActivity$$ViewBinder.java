/*
 * Binds AboutActivity's views for ButterKnife. bind first runs the base binder, then looks up each
 * required view in source. It stores the two TextViews in the target's fields and attaches click
 * listeners that forward to the target's handler methods. unbind clears those two fields after the
 * base unbind.
 */
package com.taltavex.watercorp.module.userinfo;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.main.BaseActivity$$ViewBinder;

public class AboutActivity$$ViewBinder<T extends AboutActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.tv_ver_code, "field 'tv_ver_code'");
        target.tv_ver_code = finder.castView(view, R.id.tv_ver_code, "field 'tv_ver_code'");
        // One view gets both the field and the updateClick listener; the description string names
        // both so a missing view can be reported.
        view = finder.findRequiredView(source, R.id.tv_latest_ver, "field 'tv_latest_ver' and method 'updateClick'");
        target.tv_latest_ver = finder.castView(view, R.id.tv_latest_ver, "field 'tv_latest_ver'");
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so updateClick is not started twice by one tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.updateClick();
            }
        });
        // These layout rows are looked up only to attach listeners and are not kept in fields.
        view = finder.findRequiredView(source, R.id.layout_market, "method 'goMarket'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goMarket();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_protocol, "method 'goProtocol'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goProtocol();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_shareApp, "method 'shareApp'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.shareApp();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_about_telNumber, "method 'callTelClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.callTelClick();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_about_webAddress, "method 'webAddClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.webAddClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Only the stored fields are cleared; the click listeners stay on the views.
        target.tv_ver_code = null;
        target.tv_latest_ver = null;
    }
}
