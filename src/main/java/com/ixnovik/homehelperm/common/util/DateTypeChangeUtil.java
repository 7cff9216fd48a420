package com.ixnovik.homehelperm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between the server's "yyyy-MM-dd HH:mm:ss" time strings, epoch milliseconds and the
 * texts shown on screen.
 */
public class DateTypeChangeUtil {

    private static String format(String pattern, long time) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. The time zone is
        // the device default.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Parses a full "yyyy-MM-dd HH:mm:ss" string into epoch milliseconds.
     */
    public static long timeStrToNumberAll(String time) throws ParseException {
        if (time == null) {
            // Null is reported as a ParseException at offset 0, so callers handle one exception
            // type.
            throw new ParseException("null time", 0);
        }
        // parse(String) reads from the start and ignores any text after a valid date.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
    }

    /** "yyyy-MM-dd HH:mm:ss", the form sent to the server. */
    public static String stampToDateSecond(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String stampToDateHM(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** "MM-dd HH:mm". */
    public static String stampToMonthDayHourMinute(long time) {
        return format("MM-dd HH:mm", time);
    }

    /** "HH:mm". */
    public static String stampToHourMinute(long time) {
        return format("HH:mm", time);
    }

    /** "MM-dd". */
    public static String stampToDateMD(long time) {
        return format("MM-dd", time);
    }

    /**
     * Countdown text of a duration, e.g. "1天02时03分04秒"; the day part only when there are days,
     * the seconds only when withSecond.
     */
    public static String getDHMSFromMS(long ms, boolean withSecond) {
        // The part below a second is dropped.
        long s = ms / 1000;
        // E.g. 93784000 ms = 93784 s = 1 day, 2 h, 3 min, 4 s, giving "1天02时03分04秒".
        long day = s / 86400, hour = s % 86400 / 3600, minute = s % 3600 / 60, second = s % 60;
        String text = (day > 0 ? day + "天" : "") + String.format(Locale.CHINA, "%02d时%02d分", hour, minute);
        return withSecond ? text + String.format(Locale.CHINA, "%02d秒", second) : text;
    }
}
