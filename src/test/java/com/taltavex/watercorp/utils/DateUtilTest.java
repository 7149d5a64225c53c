/*
 * Checks DateUtil's parsing, formatting, relative-time labels and day counts under a default time
 * zone of GMT+08:00, set before each test and restored after it. Times are built from one fixed
 * instant plus whole hours. Age and week-day checks are computed from the current date, so they
 * hold on any day the tests run.
 */
package com.taltavex.watercorp.utils;

import static org.junit.Assert.*;

import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    private static final long H = 3600000L;
    /**
     * The default zone before the test, put back in restore so the zone change does not outlive
     * the test.
     */
    private TimeZone zone;

    @Before
    public void beijing() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void formatsParsesAndYearBounds() {
        long t = DateUtil.parseStringToDate(new SimpleDateFormat("yyyyMMddHHmmss"), "20240102030405");
        // 2024-01-02 03:04:05 at +08:00 is 2024-01-01 19:04:05 UTC, which is 1704135845 seconds
        // after the epoch.
        assertEquals(1704135845000L, t);
        // Unparsable text gives 0 rather than an exception.
        assertEquals(0, DateUtil.parseStringToDate(new SimpleDateFormat("yyyyMMdd"), "x"));
        assertEquals("2024-01-02 03:04", DateUtil.formatDateByString("yyyy-MM-dd HH:mm", t));
        assertEquals("2024年01月02日", DateUtil.formatDateToYmd("20240102"));
        assertEquals("", DateUtil.formatDateToYmd("x"));
        assertEquals("2024-01-02", DateUtil.formatDateWithSlash("20240102"));
        assertEquals("20240101", DateUtil.getFirstDayOfTheYear(2024));
        assertEquals("20241231", DateUtil.getLastDayOfTheYear(2024));
    }

    @Test
    public void timeDifferences() {
        long t = 1704135845000L; // 2024-01-02 03:04:05 in Beijing
        // The label widens with the gap: minutes under an hour, hours within the day, yesterday at
        // 30 hours, days at 72 hours, and the plain date at 144 hours (six days).
        assertEquals("25分钟前", DateUtil.computeTimeDiff(t + 25 * 60000, t));
        assertEquals("3小时前", DateUtil.computeTimeDiff(t + 3 * H, t));
        assertEquals("昨天", DateUtil.computeTimeDiff(t + 30 * H, t));
        assertEquals("3天前", DateUtil.computeTimeDiff(t + 72 * H, t));
        assertEquals("2024-01-02", DateUtil.computeTimeDiff(t + 144 * H, t));
        // The same kind of gaps with the time of day: time only within the day, yesterday plus the
        // time, and month-day plus the time at three days.
        assertEquals("03:04", DateUtil.computeTimeDiffAndTime(t + H, t));
        assertEquals("昨天03:04", DateUtil.computeTimeDiffAndTime(t + 30 * H, t));
        assertEquals("01-02 03:04", DateUtil.computeTimeDiffAndTime(t + 72 * H, t));
        // Counts calendar dates, not elapsed time: 23:00 on the 1st to 12:00 on the 3rd is only 37
        // hours apart, yet gives -2.
        assertEquals(2, DateUtil.subDateGetDay("20240103120000", "20240101000000"));
        assertEquals(-2, DateUtil.subDateGetDay("20240101230000", "20240103120000"));
    }

    @Test
    public void ageAndWeekDaysFromToday() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // a birthday that comes tomorrow: not a year older yet
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 1);
        // The pattern keeps 2000 as literal text, so this is a birthday in 2000 on tomorrow's
        // month and day. With that birthday still ahead, the age is one less than the year
        // difference.
        assertEquals(next.get(Calendar.YEAR) - 2001, DateUtil.getAgeBybirthday(new SimpleDateFormat("2000-MM-dd").format(next.getTime())));
        // A birthday next year and unparsable text both give 0.
        assertEquals(0, DateUtil.getAgeBybirthday((year + 1) + "0615"));
        assertEquals(0, DateUtil.getAgeBybirthday("abc"));
        Date now = new Date();
        Date tomorrow = new Date(now.getTime() + 24 * H);
        // Day 1 is today and day 7 is six days on; 8 is out of range and gives null.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now), DateUtil.getWeekDateStr(1));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now.getTime() + 6 * 24 * H)), DateUtil.getWeekDateStr(7));
        assertNull(DateUtil.getWeekDateStr(8));
        String day = DateUtil.getWeekDayStr(2);
        // Day 2 is tomorrow, written as month and day, a line break, then the short weekday name.
        assertTrue(day, day.startsWith(new SimpleDateFormat("M月dd").format(tomorrow)));
        assertTrue(day, day.endsWith("\n" + new SimpleDateFormat("E").format(tomorrow)));
        assertEquals(7, DateUtil.getWeekDayStrArr().size());
        // the device's clock at 16:30 GMT: half past midnight in Beijing
        SystemClock.setCurrentTimeMillis(16 * H + 1800000);
        assertEquals(0, DateUtil.getHour());
    }
}
