/*
 * Turns a past epoch-millisecond time into a short Chinese label relative to now, or into a
 * yyyy-MM-dd date when the time is ahead of the clock. format mostly chooses the label from the
 * elapsed milliseconds. Past the first hour it asks daysBefore, which compares the local midnights
 * that startOfDay computes, to tell today from yesterday from older days.
 */
package com.eltetor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A time (ms) as text relative to now: 刚刚, 5分钟前, 3小时前, 昨天, 4天前, 2个月前, 1年前.
 */
public class RelativeDateFormat {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    public static String format(long time) {
        // A zero or negative time yields an empty string, not a label.
        if (time <= 0) {
            return "";
        }
        long delta = System.currentTimeMillis() - time;
        if (delta < 0) {
            // a time ahead of the device clock
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
        }
        if (delta < MINUTE) {
            return "刚刚";
        }
        if (delta < HOUR) {
            return delta / MINUTE + "分钟前";
        }
        // From an hour on, the calendar day decides. At 01:00, a time of 23:00 the day before is 2
        // hours old, yet days is 1, so it yields 昨天 and not 2小时前.
        long days = daysBefore(time);
        if (days == 0) {
            return delta / HOUR + "小时前";
        }
        if (days == 1) {
            return "昨天";
        }
        // Months and years are fixed 30- and 365-day spans. A time 45 days back gives 45 / 30 =
        // 1个月前.
        if (delta < MONTH) {
            return days + "天前";
        }
        if (delta < YEAR) {
            return delta / MONTH + "个月前";
        }
        return delta / YEAR + "年前";
    }

    /** Calendar days between the day of the time and today (0 = today). */
    private static long daysBefore(long time) {
        // Adding an hour before the integer division absorbs a 23-hour day at a daylight-saving
        // change, since 23 h + 1 h counts as one day. A 25-hour gap gives 26 / 24 = 1.
        return (startOfDay(System.currentTimeMillis()) - startOfDay(time) + HOUR) / DAY;
    }

    /**
     * Calendar.getInstance uses the default time zone, so "today" is the device's local day.
     */
    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
