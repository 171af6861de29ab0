package com.eltetor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text to time and back, with a pattern such as "yyyy-MM-dd HH:mm".
 */
public class DateUtil {

    /**
     * A new formatter for every call, because SimpleDateFormat is not safe to share between
     * threads. An invalid pattern throws IllegalArgumentException, which nothing here catches.
     */
    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /** Now, in the pattern. */
    public static String getCurrentTimeSpecifyFormat(String pattern) {
        return format(pattern).format(new Date());
    }

    /** Milliseconds of the date text, or 0 when it doesn't match the pattern. */
    public static long getLongTimeByDate(String date, String pattern) {
        Date d = formatString2Date(date, pattern);
        // A null text also gives 0, so 0 stands for every kind of failure.
        return d == null ? 0 : d.getTime();
    }

    /** The time (ms) in the pattern. */
    public static String getDateTimeByFormatAndMs(long ms, String pattern) {
        return format(pattern).format(new Date(ms));
    }

    /** The date of the text, or null when it doesn't match the pattern. */
    public static Date formatString2Date(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            // Parsing is lenient and starts at the beginning of the text: out-of-range fields roll
            // over and text after a match is ignored.
            return format(pattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
