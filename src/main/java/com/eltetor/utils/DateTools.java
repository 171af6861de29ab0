package com.eltetor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the weather header.
 */
public class DateTools {

    /**
     * The day of a time given in seconds since 1970, as "6月1日 星期六"; "" when the text is no number.
     */
    public static String getSection(String seconds) {
        try {
            // Seconds are turned into milliseconds. Surrounding spaces are allowed, "12a" gives
            // "", and the day is taken in the device's default time zone.
            long millis = Long.parseLong(seconds.trim()) * 1000L;
            return new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(new Date(millis));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
