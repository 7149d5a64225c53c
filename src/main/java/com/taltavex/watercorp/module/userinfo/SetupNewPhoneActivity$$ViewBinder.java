package com.taltavex.watercorp.module.userinfo;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.main.BaseActivity$$ViewBinder;
import com.taltavex.watercorp.widget.EditTextContent;

/**
 * Binds the four views. Only the code button gets a ButterKnife click handler; the confirm button
 * is bound as a field only.
 */
public class SetupNewPhoneActivity$$ViewBinder<T extends com.taltavex.watercorp.module.userinfo.SetupNewPhoneActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.setup_phone_newPhone, "field 'newPhone'");
        target.newPhone = finder.castView(view, R.id.setup_phone_newPhone, "field 'newPhone'");
        view = finder.findRequiredView(source, R.id.setup_phone_inputCode, "field 'inputCode'");
        target.inputCode = finder.castView(view, R.id.setup_phone_inputCode, "field 'inputCode'");
        // One lookup serves both the field and the method. The string names both for the failure
        // message.
        view = finder.findRequiredView(source, R.id.setup_phone_msgcode, "field 'sendAuthCode' and method 'sendMsgCode'");
        target.sendAuthCode = finder.castView(view, R.id.setup_phone_msgcode, "field 'sendAuthCode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.sendMsgCode();
            }
        });
        view = finder.findRequiredView(source, R.id.setup_phone_sure, "field 'sureButton'");
        target.sureButton = finder.castView(view, R.id.setup_phone_sure, "field 'sureButton'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        // Nulled on unbind so the activity keeps no references to views; any later access to these
        // fields sees null.
        target.newPhone = null;
        target.inputCode = null;
        target.sendAuthCode = null;
        target.sureButton = null;
    }
}
