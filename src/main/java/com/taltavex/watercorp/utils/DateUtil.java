/*
 * Static date helpers built on SimpleDateFormat, Calendar and android.text.format.Time. They
 * convert between strings and millisecond timestamps, compute an age from a birthday and build
 * Chinese relative-time labels. The difference helpers subtract the second timestamp from the
 * first and truncate to whole hours, minutes or days, and the label methods pick their wording
 * from those results. dateToWeek supplies the six days after today, and the per-day and per-week
 * methods index into it, with today at position 1. Several methods share static SimpleDateFormat
 * instances, which are not synchronized, so concurrent callers would share their parse state.
 */
package com.taltavex.watercorp.utils;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {
    /**
     * 格式HH:mm
     */
    public static final String DATE_HHMM = "HH:mm";
    /**
     * Shared and public; it parses and formats in the default time zone.
     */
    public static final SimpleDateFormat DATE_YYYYMMDD = new SimpleDateFormat("yyyyMMdd");
    /**
     * 格式yyyyMMddHHmmss
     */
    private final static SimpleDateFormat DATE_YYYYMMDDHHMMSS = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * 格式yyyy年MM月dd日
     */
    private final static SimpleDateFormat STRING_YYYYMMDD = new SimpleDateFormat("yyyy年MM月dd日");


    /**
     * 把long时间戳按指定格式转成字符串，例如2:00，15-07-02
     */
    public static String formatDateByString(String format, long timestamp) {
        // A bad pattern throws from this constructor, outside the try; a failure inside format
        // returns "".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        String date = "";
        try {
            date = simpleDateFormat.format(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 把字符串按指定格式转成时间戳，失败返回0
     */
    public static long parseStringToDate(SimpleDateFormat simpleDateFormat, String strDate) {
        // Returns 0 when parsing fails, a value callers cannot tell apart from the epoch itself.
        long timeStamp = 0;
        try {
            Date date1 = simpleDateFormat.parse(strDate);
            timeStamp = date1.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * 根据生日(yyyyMMdd，可带-)计算年龄
     */
    public static int getAgeBybirthday(String strDate) {
        // Dashes are removed so yyyy-MM-dd input becomes yyyyMMdd before parsing; a parse failure
        // returns 0.
        strDate = strDate.replaceAll("-", "");
        strDate = strDate.trim();
        Date date1 = null;
        try {
            date1 = DATE_YYYYMMDD.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        int age = 0;

        Calendar cal = Calendar.getInstance();// get calendar instance
        Calendar cal2 = Calendar.getInstance();// get calendar instance

        if (date1 != null) {

            cal2.setTime(new Date());

            cal.setTime(date1);
            // A birthday later than now gives 0.
            if (cal.after(cal2)) {
                return 0;
            }
            // Worked example: born on day 20 of month 5 and checked on day 19 of month 5
            // thirty-four years later. The year difference is 34, the month matches and 19 < 20,
            // so the result is 33.
            age = cal2.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
            // One year less while this year's birthday has not come yet.
            if (cal2.get(Calendar.MONTH) < cal.get(Calendar.MONTH) || (cal2.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                    && cal2.get(Calendar.DAY_OF_MONTH) < cal.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
        }
        return age;
    }

    /**
     * 时间差，返回时间
     */
    public static String computeTimeDiffAndTime(long c_date1, long c_date2) {
        // c_date1 is expected to be the later time. Days are whole 24-hour spans, not calendar
        // days: 23 hours apart gives only "HH:mm" even across midnight, 30 hours gives "昨天HH:mm",
        // and 50 hours gives "MM-dd HH:mm".
        String endStr = formatDateByString(DATE_HHMM, c_date2);
        String monthDay = formatDateByString("MM-dd", c_date2);
        long days = getDayExpend(c_date1, c_date2);
        String strTime = "";
        if (days < 1) {
            strTime = endStr;
        } else if (days == 1) {
            strTime = "昨天" + endStr;
        } else {
            strTime = monthDay + " " + endStr;
        }
        return strTime;

    }

    /**
     * 时间差，返回中文
     */
    public static String computeTimeDiff(long c_date1, long c_date2) {

        // Worked examples for c_date1 minus c_date2: 30 minutes gives "30分钟前", 90 minutes "1小时前",
        // 30 hours "昨天", 3 days "3天前", and 5 days or more the yyyy-MM-dd date. If c_date2 is
        // later, hours is negative and the minute branch shows a negative number.
        long hours = getHourExpend(c_date1, c_date2);
        long days = getDayExpend(c_date1, c_date2);

        String strTime = "";
        if (hours < 1) {
            strTime = getMinuteExpend(c_date1, c_date2) + "分钟前";
        } else if (hours < 24) {
            strTime = hours + "小时前";
        } else if (days == 1) {
            strTime = "昨天";
        } else if (days < 5) {
            strTime = days + "天前";
        } else {
            strTime = formatDateByString("yyyy-MM-dd", c_date2);
        }
        return strTime;

    }

    /**
     * 相差的整小时数
     */
    public static long getHourExpend(long c_date1, long c_date2) {
        long diff = c_date1 - c_date2;
        // Division truncates toward zero: 5,400,000 ms gives 1.
        return diff / (1000 * 60 * 60);
    }

    /**
     * 相差时间中不足一小时的分钟数
     */
    public static long getMinuteExpend(long c_date1, long c_date2) {
        long diff = c_date1 - c_date2;
        long hours = (diff / (1000 * 60 * 60));
        // Example: 5,400,000 ms is 1 whole hour, leaving 1,800,000 ms, which gives 30.
        return (diff - hours * (1000 * 60 * 60)) / (1000 * 60);

    }

    /**
     * 相差的整天数
     */
    public static long getDayExpend(long c_date1, long c_date2) {
        long diff = c_date1 - c_date2;
        // 86,400,000 still fits in an int, so the divisor does not overflow.
        return diff / (1000 * 60 * 60 * 24);
    }

    /**
     * date1当天零点与date2(均为yyyyMMddHHmmss)相差的天数
     */
    public static long subDateGetDay(String date1, String date2) {
        // date1 must have at least 8 characters, or substring throws an exception the
        // ParseException catch does not cover. The first 8 characters are read as yyyyMMdd and set
        // to midnight.
        String newDate = date1.substring(0, 8) + "000000";

        try {
            Calendar cal = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();

            cal.setTime(DATE_YYYYMMDDHHMMSS.parse(newDate));
            cal2.setTime(DATE_YYYYMMDDHHMMSS.parse(date2));
            // 这里得到的是两个日期的毫秒数
            long time1 = cal.getTimeInMillis();
            long time2 = cal2.getTimeInMillis();
            long between_days;
            // The result is positive when date1's midnight is after date2 and negative when it is
            // before. Partial days are truncated, so a date2 36 hours before that midnight gives
            // 1.
            if (time1 < time2) {
                between_days = (time2 - time1) / (1000 * 3600 * 24);
                return -between_days;
            } else if (time1 > time2) {
                between_days = (time1 - time2) / (1000 * 3600 * 24);
                return between_days;
            } else {
                return 0;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getCurrentDate() {
        // Fourteen digits from the shared yyyyMMddHHmmss formatter, in the default time zone.
        return DATE_YYYYMMDDHHMMSS.format(new Date());
    }

    public static String formatDateToYmd(String time) {
        String timeStamp = "";
        try {
            // Returns "" when time is not in yyyyMMdd form.
            Date date1 = DATE_YYYYMMDD.parse(time);

            timeStamp = STRING_YYYYMMDD.format(date1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }


    //获取从今天起第num天的日期文字
    @SuppressLint("SimpleDateFormat")
    public static String getWeekDayStr(int num) {
        ArrayList<String> days = new ArrayList<>();

        // Non-letter characters in the pattern pass through formatting unchanged, so the marker is
        // swapped for "星期" afterwards. The output is month and day, a line break, then the E day
        // name.
        SimpleDateFormat sdf = new SimpleDateFormat("M\u6708dd\ufffd?\nE");

        Date todayDate = new Date();
        List<Date> datelist = dateToWeek(todayDate);
        for (Date date : datelist) {
            days.add(sdf.format(date).replace("\ufffd?", "星期"));
        }
        // 1 is today, and 2 to 7 are one to six days after today; any other value returns null.
        switch (num) {
            case 1:
                return sdf.format(todayDate).replace("\ufffd?", "星期");
            case 2:
                return days.get(0);
            case 3:
                return days.get(1);
            case 4:
                return days.get(2);
            case 5:
                return days.get(3);
            case 6:
                return days.get(4);
            case 7:
                return days.get(5);
        }

        return null;
    }

    //yyyyMMdd转成yyyy-MM-dd
    public static String formatDateWithSlash(String dateStr) {
        SimpleDateFormat sf1 = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");

        String sfstr = "";
        try {
            sfstr = sf2.format(sf1.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sfstr;
    }

    // 返回mdate之后的6天
    public static List<Date> dateToWeek(Date mdate) {
        List<Date> list = new ArrayList<Date>();
        long fTime = mdate.getTime();
        // a runs from 1 to 6, so a*24*3600000 peaks at 518,400,000, within int range. Each step is
        // a fixed 24-hour span from the current time of day.
        for (int a = 1; a < 7; a++) {
            Date fdate = new Date();
            fdate.setTime(fTime + a * 24 * 3600000);
            list.add(a - 1, fdate);
        }


        return list;
    }

    /*
     * 获取从今天起7天的日期文字集合
     */
    public static ArrayList<String> getWeekDayStrArr() {
        ArrayList<String> days = new ArrayList<>();
        // Each getWeekDayStr call reads the clock again and rebuilds the six-day list.
        for (int i = 1; i <= 7; i++) {
            days.add(getWeekDayStr(i));
        }
        return days;
    }

    /*
     * 获取从今天起7天的yyyy-MM-dd集合
     */
    public static ArrayList<String> getWeekDate() {
        ArrayList<String> days = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            days.add(getWeekDateStr(i));
        }
        return days;
    }

    //获取从今天起第num天的日期字符串
    @SuppressLint("SimpleDateFormat")
    public static String getWeekDateStr(int num) {
        ArrayList<String> days = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date todayDate = new Date();
        List<Date> datelist = dateToWeek(todayDate);
        for (Date date : datelist) {
            days.add(sdf.format(date));
        }
        // Same mapping as getWeekDayStr: 1 is today, 2 to 7 are the following days, and any other
        // value returns null.
        switch (num) {
            case 1:
                return sdf.format(todayDate);
            case 2:
                return days.get(0);
            case 3:
                return days.get(1);
            case 4:
                return days.get(2);
            case 5:
                return days.get(3);
            case 6:
                return days.get(4);
            case 7:
                return days.get(5);
        }

        return null;
    }


    /**
     * 得到年
     */
    public static int getYear() {
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间
        return t.year;
    }

    /**
     * 得到月份
     */
    public static String getMonth() {
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间
        // Time.month counts from 0, so 1 is added before padding: month index 2 gives "03".
        int month = t.month + 1;
        String mstr = month + "";
        if (month < 10) {
            mstr = "0" + month;
        }
        return mstr;
    }

    /**
     * 得到天
     */
    public static String getDay() {
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间
        int day = t.monthDay;
        String daystr = day + "";
        // Padded to two digits: day 7 gives "07".
        if (day < 10) {
            daystr = "0" + day;
        }
        return daystr;
    }

    /**
     * 得到小时
     */
    public static int getHour() {
        // Worked example: t.hour 20 gives (20 + 8) % 24 = 4.
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间
        // Time knows no zone "GMT+8" and counts in GMT: 8 hours on, past midnight from 0 again.
        return (t.hour + 8) % 24;
    }

    /**
     * 得到分钟
     */
    public static int getMinute() {
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间
        return t.minute;
    }

    /**
     * 得到秒
     */
    public static int getSec() {
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间
        return t.second;
    }

    /**
     * 获取指定年份的第一天
     */
    public static String getFirstDayOfTheYear(int year) {
        // Joins the year with "0101", giving yyyyMMdd text in the same form DATE_YYYYMMDD parses.
        return year + "0101";
    }

    /**
     * 获取指定年份的最后一天
     **/
    public static String getLastDayOfTheYear(int year) {
        // Same yyyyMMdd form as above, with "1231" as the month and day.
        return year + "1231";
    }


}
