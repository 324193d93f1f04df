package com.brirario.timesheetgraphapi.utils;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.LocalDate;

import java.util.Date;

/**
 * Day helpers for the timesheet graph, in the default time zone.
 */
public class TimeUtils {

    public static boolean isToday(long millis) {
        return new LocalDate(millis).equals(LocalDate.now());
    }

    public static boolean isToday(Date date) {
        return isToday(date.getTime());
    }

    /**
     * The last millisecond of the day holding millis.
     */
    public static long getDayMaxInstant(long millis) {
        return new DateTime(millis).millisOfDay().withMaximumValue().getMillis();
    }

    public static Duration durationBetween(long fromMillis, long toMillis) {
        return new Duration(fromMillis, toMillis);
    }

    public static boolean isTheSameDay(Date first, Date second) {
        return new LocalDate(first.getTime()).equals(new LocalDate(second.getTime()));
    }
}
