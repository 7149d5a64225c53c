/*
 * Styles numeric strings for TextViews with AbsoluteSizeSpans in sp or a strikethrough. The text
 * is split either at the decimal point or at fixed prefix and suffix lengths, and each piece gets
 * its own size. Each method builds a new SpannableString, sets it on the view and installs
 * LinkMovementMethod.
 */
package com.taltavex.watercorp.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

/**
 * Explanation :价格处理
 */

public class PriceStyleUtils {
    //价格设置 小数点及之前部分是bigSize大小，小数点后面部分是smallSize大小
    public static void setMoneyString(String money, TextView tx, int bigSize, int smallSize) {
        //带小数位价格处理
        int index = money.indexOf(".");
        // "12.50" shows "12." large and "50" small. The decimal point belongs to the large part.
        // Without a point the whole price is large.
        if (index == -1) {
            // With no point the large span covers [0, length) and the small span [length, length)
            // is empty. For example, "12" is wholly large.
            index = money.length() - 1;
        }
        SpannableString spanString = new SpannableString(money);

        AbsoluteSizeSpan span = new AbsoluteSizeSpan(bigSize, true);
        spanString.setSpan(span, 0, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(smallSize, true);
        spanString.setSpan(span2, index + 1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tx.setText(spanString);
        tx.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //价格设置 整体是20大小，小数点后面部分是14大小的效果
    public static void setMoneyString(String money, TextView tx) {
        // Defaults to 20 sp for the integer part with the point, and 14 sp for the fraction.
        setMoneyString(money, tx, 20, 14);
    }

    public static void setDeleteMoneyString(String money, TextView tx, int bigSize, int smallSize) {
        SpannableString spanString = new SpannableString(money);
        // The strikethrough covers the whole string.
        spanString.setSpan(new StrikethroughSpan(), 0, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tx.setText(spanString);
        tx.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setTdsString(String str, TextView tx, int bigSize, int smallSize) {
        SpannableString spanString = new SpannableString(str);

        AbsoluteSizeSpan span = new AbsoluteSizeSpan(bigSize, true);
        // The last three characters, the length of "ppm", are small and the rest are large.
        // "120ppm" gives "120" large and "ppm" small. A string shorter than 3 characters makes
        // setSpan throw for a negative index.
        spanString.setSpan(span, 0, str.length() - "ppm".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(smallSize, true);
        spanString.setSpan(span2, str.length() - "ppm".length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tx.setText(spanString);
        tx.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setZQTdsString(String str, TextView tx, int bigSize, int smallSize) {
        SpannableString spanString = new SpannableString(str);

        // 前4个字符为前缀
        AbsoluteSizeSpan span0 = new AbsoluteSizeSpan(smallSize, true);
        // The layout is three spans: characters 0 to 3 small, the middle large, and the last three
        // small. The string needs at least 7 characters, or the span bounds overlap or go out of
        // range.
        spanString.setSpan(span0, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(bigSize, true);
        spanString.setSpan(span, 4, str.length() - "ppm".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(smallSize, true);
        spanString.setSpan(span2, str.length() - "ppm".length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tx.setText(spanString);
        tx.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setCouponDiscountString(String str, TextView tx, int bigSize, int smallSize) {
        //带小数位价格处理
        int index = str.indexOf(".");
        SpannableString spanString = new SpannableString(str);

        // Without a point, all but the last character are large and the last is small, so a
        // 3-character string shows two large characters and one small one.
        if (index == -1) {
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(bigSize, true);
            spanString.setSpan(span, 0, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(smallSize, true);
            spanString.setSpan(span2, str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tx.setText(spanString);
            tx.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(bigSize, true);
            // Here the point goes with the small part, unlike setMoneyString: "8.5" shows "8"
            // large and ".5" small.
            spanString.setSpan(span, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(smallSize, true);
            spanString.setSpan(span2, index, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tx.setText(spanString);
            tx.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

}
