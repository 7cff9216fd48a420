package com.ixnovik.homehelperm.common.util;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

    /**
     * The given day at hour:min:sec (milliseconds 0).
     */
    public static Date getHCalendarDate(Date date, int hour, int min, int sec) {
        // Uses the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, sec);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The first day of the month monthsBack months before the current one (0 is this month).
     */
    public static Calendar getLastMonth2(int monthsBack) {
        Calendar calendar = Calendar.getInstance();
        // Setting the day first keeps the result on the 1st. The time of day stays the current
        // one.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -monthsBack);
        return calendar;
    }
}
