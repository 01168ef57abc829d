/*
 * Formats dates as text with SimpleDateFormat under Locale.CHINA, with helpers for the current
 * time and for server times given in seconds.
 */
package com.gallevex.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows them.
 */
public class DateUtil {
    public static final String YYYY1MM2DD3 = "yyyy年MM月dd日";
    public static final String YYYY1MM2DD3HHMM = "yyyy年MM月dd日 HH:mm";
    public static final String HH_MM = "HH:mm";

    public static String convertDate(Date date, String pattern) {
        // A new formatter each call, since a shared SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getCurrentDateWithTime() {
        return convertDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /** A server time in seconds as "MM月dd日 HH:mm". */
    public static String getDate2(long seconds) {
        // The parameter is long, so seconds * 1000 is already long arithmetic.
        return convertDate(new Date(seconds * 1000), "MM月dd日 HH:mm");
    }

    public static String getCurrentHourMinute() {
        return convertDate(new Date(), "HH:mm");
    }

    /** A server time in seconds as "MM月dd日". */
    public static String getDate3(int seconds) {
        // 1000L widens the int to long before multiplying; 1,700,000,000 seconds times 1000 would
        // overflow an int.
        return convertDate(new Date(seconds * 1000L), "MM月dd日");
    }

    public static String getTime(Date date) {
        return convertDate(date, HH_MM);
    }
}
