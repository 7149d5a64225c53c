/*
 * Thin AppCompatEditText subclass that adds no behaviour; its three constructors pass straight
 * through, so it works from code, XML and styled XML.
 */
package com.taltavex.watercorp.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 输入框（手机号、验证码）
 */
public class EditTextContent extends AppCompatEditText {

    public EditTextContent(Context context) {
        super(context);
    }

    public EditTextContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
