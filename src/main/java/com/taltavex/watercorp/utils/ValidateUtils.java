/*
 * Each check tests empty first, then the format, so only the first failing reason is toasted.
 */
package com.taltavex.watercorp.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 输入校验，不通过时提示原因并返回 false。
 * 手机号：11 位数字，以 1 开头；密码：6 到 16 个字符；昵称：不为空，最多 16 个字符。
 */
public class ValidateUtils {

    /**
     * Lengths count Java chars, not visible characters.
     */
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 16;
    private static final int NICK_MAX = 16;

    public static boolean isPhoneNumberValid(Context context, String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showShortToast(context, "请输入手机号");
            return false;
        }
        // matches needs the whole string to fit: "13800000000" passes, "+8613800000000" or
        // "1380000000" fails.
        if (!mobile.matches("1\\d{10}")) {
            ToastUtils.showShortToast(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    public static boolean isPassWordValid(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast(context, "请输入密码");
            return false;
        }
        // Both ends are inclusive: 6 and 16 chars pass, 5 and 17 fail.
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            ToastUtils.showShortToast(context, "密码长度为6-16位");
            return false;
        }
        return true;
    }

    public static boolean isNickValid(Context context, String nick) {
        if (TextUtils.isEmpty(nick)) {
            ToastUtils.showShortToast(context, "昵称不能为空");
            return false;
        }
        // A 16-char nickname passes; 17 fails.
        if (nick.length() > NICK_MAX) {
            ToastUtils.showShortToast(context, "昵称最多16个字");
            return false;
        }
        return true;
    }
}
