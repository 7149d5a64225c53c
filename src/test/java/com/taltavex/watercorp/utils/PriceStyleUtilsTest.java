/*
 * Checks the sizes PriceStyleUtils puts on the parts of a price or a reading, read through
 * EncryptUtilTest.spans as start-end:size.
 */
package com.taltavex.watercorp.utils;

import static com.taltavex.watercorp.utils.EncryptUtilTest.spans;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.taltavex.watercorp.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PriceStyleUtilsTest extends AppTest {

    @Test
    public void priceSpans() {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        PriceStyleUtils.setMoneyString("12.50", tv);
        // The integer part with its dot, "12.", covers 0-3 at 20, and the decimals cover 3-5 at
        // 14.
        assertEquals("0-3:20 3-5:14", spans(tv));
        PriceStyleUtils.setDeleteMoneyString("30.00", tv, 20, 14);
        // The struck-out price carries only the strikethrough, with no size spans from 20 and 14.
        assertEquals("0-5:StrikethroughSpan", spans(tv));
        PriceStyleUtils.setTdsString("120ppm", tv, 30, 12);
        assertEquals("0-3:30 3-6:12", spans(tv));
        PriceStyleUtils.setZQTdsString("TDS:150ppm", tv, 30, 12);
        // Digits are large while the prefix and unit are small. In a discount only the first
        // character is large, so "8.5折" keeps ".5折" small.
        assertEquals("0-4:12 4-7:30 7-10:12", spans(tv));
        PriceStyleUtils.setCouponDiscountString("8折", tv, 30, 12);
        assertEquals("0-1:30 1-2:12", spans(tv));
        PriceStyleUtils.setCouponDiscountString("8.5折", tv, 30, 12);
        assertEquals("0-1:30 1-4:12", spans(tv));
    }
}
