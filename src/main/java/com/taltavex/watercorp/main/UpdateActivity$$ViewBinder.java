/*
 * Binds the three progress views of UpdateActivity to its fields after the parent binder has bound
 * its own views. On unbind it clears them, and UpdateActivity.handleMessage checks updateProgress
 * for null for that reason.
 */
package com.taltavex.watercorp.main;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavex.watercorp.R;

public class UpdateActivity$$ViewBinder<T extends UpdateActivity> extends BaseActivity$$ViewBinder<T> {
        @Override
        public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // findRequiredView fails with the given field description if the layout has no view with
        // this id.
        view = finder.findRequiredView(source, R.id.tv_progress_number, "field 'progressNum'");
        target.progressNum = finder.castView(view, R.id.tv_progress_number, "field 'progressNum'");
        view = finder.findRequiredView(source, R.id.progress_updateprogress, "field 'updateProgress'");
        target.updateProgress = finder.castView(view, R.id.progress_updateprogress, "field 'updateProgress'");
        view = finder.findRequiredView(source, R.id.tv_progress_status, "field 'progreStatus'");
        target.progreStatus = finder.castView(view, R.id.tv_progress_status, "field 'progreStatus'");
        }

        @Override
        public void unbind(T target) {
        super.unbind(target);
        // After these are nulled, handleMessage sees updateProgress as null and returns early.
        target.progressNum = null;
        target.updateProgress = null;
        target.progreStatus = null;
        }
        }
