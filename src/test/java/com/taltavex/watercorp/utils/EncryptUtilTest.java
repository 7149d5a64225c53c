/*
 * Checks EncryptUtil's masking of phone numbers, names and addresses, its two-decimal money text
 * and its subtraction. It also checks the colours and sizes its span setters put on a TextView,
 * compared as strings built by spans.
 */
package com.taltavex.watercorp.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EncryptUtilTest extends AppTest {

    /** The styles on the text: "start-end:size" (sp), a colour as "#rrggbb", or the class name. */
    static String spans(TextView tv) {
        Spanned s = (Spanned) tv.getText();
        StringBuilder b = new StringBuilder();
        for (CharacterStyle o : s.getSpans(0, s.length(), CharacterStyle.class)) {
            // Only a size span in dip units prints its size; a pixel size span falls through to
            // its class name. Colours drop the alpha byte through & 0xffffff.
            b.append(' ').append(s.getSpanStart(o)).append('-').append(s.getSpanEnd(o)).append(':').append(
                    o instanceof AbsoluteSizeSpan && ((AbsoluteSizeSpan) o).getDip() ? ((AbsoluteSizeSpan) o).getSize()
                    : o instanceof ForegroundColorSpan ? String.format("#%06x", ((ForegroundColorSpan) o).getForegroundColor() & 0xffffff)
                    : o.getClass().getSimpleName());
        }
        return b.toString().trim();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private String hex(int color) {
        // Formats a colour resource the same way spans prints a span colour, so the two strings
        // compare.
        return String.format("#%06x", ContextCompat.getColor(context, color) & 0xffffff);
    }

    @Test
    public void masksAndMoney() {
        // Eleven digits keep the first three and last four, while a seven-character string is left
        // as is.
        assertEquals("138****5678", EncryptUtil.getEncryString("13812345678"));
        assertEquals("1234567", EncryptUtil.getEncryString("1234567"));
        // Every character of a name but the last is masked. An address loses only its first four
        // characters, yet a two-character address becomes five stars.
        assertEquals("**明", EncryptUtil.getNameEncryString("张小明"));
        assertEquals("", EncryptUtil.getNameEncryString(""));
        assertEquals("****湖区文三路", EncryptUtil.getAddressEncryString("杭州市西湖区文三路"));
        assertEquals("*****", EncryptUtil.getAddressEncryString("西湖"));
        // Rounds half up to two places and pads with zeros; null and the text "null" both give
        // 0.00.
        assertEquals("2.35", EncryptUtil.decimlNum("2.345"));
        assertEquals("2.00", EncryptUtil.decimlNum("2"));
        assertEquals("0.00", EncryptUtil.decimlNum(null));
        assertEquals("0.00", EncryptUtil.decimlNum("null"));
        // Exactly 0.2 with zero tolerance, which double arithmetic would miss, since 0.3 - 0.1 as
        // doubles is 0.19999999999999998.
        assertEquals(0.2, EncryptUtil.subtractNum("0.3", "0.1"), 0);
    }

    @Test
    public void spanSetters() {
        TextView tv = new TextView(context);
        EncryptUtil.setSpanText("12.5", "吨", tv, context);
        assertEquals("12.5吨", tv.getText().toString());
        // The value takes the detail colour at 16 and the unit takes the hint colour at 9.
        assertEquals("0-4:" + hex(R.color.detail_context_text) + " 0-4:16 4-5:" + hex(R.color.text_hint) + " 4-5:9", spans(tv));
        EncryptUtil.setDrinkWaterSpanText("8", "杯", tv, context);
        String meter = hex(R.color.meter_color);
        assertEquals("0-1:" + meter + " 0-1:28 1-2:" + meter + " 1-2:10", spans(tv));
        EncryptUtil.setSpanText("无", tv, context);
        assertEquals("0-1:" + hex(R.color.text_color) + " 0-1:16", spans(tv));
    }
}
