/*
 * Converts between Joda DateTime, java.util.Date and several text layouts, using formatters built
 * once as static constants. Joda formatters are immutable, so one shared instance serves every
 * caller. The week-ago and yesterday getters print through DailyLogs.dateFormatter and then parse
 * the text back as yyyy-MM-dd, so that formatter must produce the same layout for the round trip
 * to work. The interval helpers parse both strings with the same zone-carrying MM/dd/yy pattern
 * and let Joda count whole units between them.
 */
package com.brirario.my20.utils;

import com.brirario.my20.repositories.DailyLogs;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {

    /**
     * This is only a pattern string, not a formatter, and the 'T' is a literal separator.
     */
    public static final String DATE_FULL_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    public static final DateTimeFormatter COMPLETE_DATE_FORMAT =
            DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * MMMM prints the full month name in the default locale, and hh with a gives 12-hour time with
     * an AM/PM marker.
     */
    public static final DateTimeFormatter COMPLETE_DATE_STRING_FORMAT =
            DateTimeFormat.forPattern("MMMM dd',' yyyy 'at' hh:mm a");
    public static final DateTimeFormatter DATE_STRING_FORMAT =
            DateTimeFormat.forPattern("MMMM dd',' yyyy");
    public static final DateTimeFormatter YYYY_MM_DD =
            DateTimeFormat.forPattern("yyyy-MM-dd");

    /**
     * withOffsetParsed keeps the offset read from the text on the parsed result, instead of
     * converting the time to the default zone. The pattern prints a 24-hour hour followed by a
     * marker and the zone name in parentheses.
     */
    protected static final DateTimeFormatter MM_DD_YY_HOURS_A_Z =
            DateTimeFormat.forPattern("MM/dd/yy HH:mm a (z)").withOffsetParsed();
    protected static final DateTimeFormatter MM_DD_YY =
            DateTimeFormat.forPattern("MM/dd/yy").withOffsetParsed();
    /**
     * Hour, minutes and marker are printed with no space between them, for example "14:05PM".
     */
    protected static final DateTimeFormatter HOUR_A =
            DateTimeFormat.forPattern("HH:mma");
    protected static final DateTimeFormatter HOUR_MINUTE =
            DateTimeFormat.forPattern("hh:mm");
    public static final DateTimeFormatter LOG_HOUR_PATTERN =
            DateTimeFormat.forPattern("hh:mm a");
    static final DateTimeFormatter HH_MM_SS =
            DateTimeFormat.forPattern("HH:mm:ss");
    /**
     * The literal 'Z' combined with withZoneUTC means printing converts to UTC and parsing reads
     * the text as UTC. For example, 14:00 at UTC-5 prints as 19:00 with a trailing Z.
     */
    static final DateTimeFormatter FULL_Z_UTC =
            DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC();

    /**
     * These values are computed once at class load, so they keep the day on which the class loaded
     * even after midnight passes. WEEK_AGO lies seven days before now.
     */
    private static final DateTime YESTERDAY = new DateTime().minusDays(1);
    private static final DateTime WEEK_AGO = YESTERDAY.minusDays(6);
    private static final String WEEK_AGO_PRINT = DailyLogs.dateFormatter.print(WEEK_AGO);
    private static final String YESTERDAY_PRINT = DailyLogs.dateFormatter.print(YESTERDAY);
    /**
     * Date and time run together with no separator, to the millisecond.
     */
    private static final DateTimeFormatter COMPLETE_DATE_MILI_FORMAT = DateTimeFormat.forPattern("yyyy-MM-ddHH:mm:ss.SSS");

    public static final String startDateTime = "00:00:00";

    /**
     * The two minusDays calls together go 7 days back. Printing and then reparsing drops the time
     * of day, so the result is midnight at the start of that day in the default zone.
     */
    public static Date getWeekAgo() {
        DateTime weekAgo = new DateTime().minusDays(1).minusDays(6);
        return DateTime.parse(DailyLogs.dateFormatter.print(weekAgo), YYYY_MM_DD).toDate();
    }

    public static Date getYesterday() {
        DateTime yesterday = new DateTime().minusDays(1);
        return DateTime.parse(DailyLogs.dateFormatter.print(yesterday), YYYY_MM_DD).toDate();
    }

    /**
     * The same parse as parseYDM, and a malformed or null string makes Joda throw.
     */
    public static Date parseYYYY(String date) {
        return YYYY_MM_DD.parseDateTime(date).toDate();
    }

    public static String toDate(DateTime dateTime) {
        return YYYY_MM_DD.print(dateTime);
    }

    public static DateTime nowDate() {
        return new DateTime();
    }

    public static String toTime(DateTime dateTime) {
        return HH_MM_SS.print(dateTime);
    }

    public static String toFullDateString(DateTime dateTime) {
        return COMPLETE_DATE_FORMAT.print(dateTime);
    }

    public static String toFullZUtc(Date date) {
        return FULL_Z_UTC.print(new DateTime(date));
    }

    public static Date parseFullUtc(String date) {
        return FULL_Z_UTC.parseDateTime(date).toDate();
    }

    public static DateTime parseHourMinute(String date) {
        return HOUR_MINUTE.parseDateTime(date);
    }

    public static String toFullDateStringV2(DateTime dateTime) {
        return COMPLETE_DATE_STRING_FORMAT.print(dateTime);
    }

    public static String toMothDayDateString(DateTime dateTime) {
        return DATE_STRING_FORMAT.print(dateTime);
    }

    public static String toFullDateWithMillisecondsString(DateTime dateTime) {
        return COMPLETE_DATE_MILI_FORMAT.print(dateTime);
    }

    /**
     * The arguments are compared in reverse order, which puts later dates first when sorting. For
     * example, passing an earlier date first and a later one second gives a positive result, so
     * the earlier date sorts after.
     */
    public static int compareDescending(String date, String anotherDate) {
        DateTime firstDate = DateTime.parse(date, YYYY_MM_DD);
        return DateTime.parse(anotherDate, YYYY_MM_DD).toDate().compareTo(firstDate.toDate());
    }

    /**
     * The text matches only if it has exactly the yyyy-MM-dd layout for today's date in the
     * default zone.
     */
    public static boolean isThisLogCurrentDay(String date) {
        return DateUtils.toDate(new DateTime()).equalsIgnoreCase(date);
    }

    /**
     * The integer division drops the milliseconds, and subtracting the second-of-minute then drops
     * the seconds. For example, 10:15:42.789 becomes 10:15:00.000.
     */
    public static DateTime toDateTimeZeroSeconds(Date timeInMs) {
        DateTime dateTime = new DateTime((timeInMs.getTime() / 1000) * 1000);
        return dateTime.minusSeconds(dateTime.getSecondOfMinute());
    }

    public static DateTime parseHoursAZ(String date) {
        return MM_DD_YY_HOURS_A_Z.parseDateTime(date);
    }

    public static int getHoursFromTimezonedDate(String date) {
        return MM_DD_YY_HOURS_A_Z.parseDateTime(date).getHourOfDay();
    }

    public static int getMinutesFromTimezonedDate(String date) {
        return MM_DD_YY_HOURS_A_Z.parseDateTime(date).getMinuteOfHour();
    }

    /**
     * Only whole days count, so a gap of 23 hours gives 0. The result is negative when the end
     * comes before the start.
     */
    public static int getDaysBetween(String startDate, String endDate) {
        return Days.daysBetween(MM_DD_YY_HOURS_A_Z.parseDateTime(startDate), MM_DD_YY_HOURS_A_Z.parseDateTime(endDate)).getDays();
    }

    public static int getHoursOfDayBetween(String startDate, String endDate) {
        return Hours.hoursBetween(MM_DD_YY_HOURS_A_Z.parseDateTime(startDate), MM_DD_YY_HOURS_A_Z.parseDateTime(endDate)).getHours();
    }

    /**
     * Whole days are removed from the end first, and the remainder modulo 60 keeps only the minute
     * part. For example, 08:10 to 10:55 on the next day leaves 165 minutes, which gives 45. Java's
     * % keeps the sign, so a reversed pair gives a negative result.
     */
    public static int getRawMinutesOfDayBetween(String startDate, String endDate) {
        DateTime start = MM_DD_YY_HOURS_A_Z.parseDateTime(startDate);
        DateTime end = MM_DD_YY_HOURS_A_Z.parseDateTime(endDate);
        end = end.minusDays(Days.daysBetween(start, end).getDays());
        return Minutes.minutesBetween(start, end).getMinutes() % 60;
    }

    public static String parseMMDDYY(DateTime dateTime) {
        return MM_DD_YY.print(dateTime);
    }

    /**
     * The date part uses slashes and the time part uses colons, so a '-' or '+' can only come from
     * the zone text. The text is cut at the first such sign and the parenthesis is closed again.
     * An index of 0 is treated the same as not found.
     */
    public static String parseDelivery(DateTime dateTime) {
        String parsed = MM_DD_YY_HOURS_A_Z.print(dateTime);
        int founIndex = parsed.indexOf('-');
        int founIndexPlus = parsed.indexOf('+');
        if (founIndex > 0) {
            parsed = parsed.substring(0, founIndex) + ")";
        } else if (founIndexPlus > 0) {
            parsed = parsed.substring(0, founIndexPlus) + ")";
        }
        return parsed;
    }

    public static String parseHourA(DateTime dateTime) {
        return HOUR_A.print(dateTime);
    }

    public static String parseHour_A(DateTime dateTime) {
        return LOG_HOUR_PATTERN.print(dateTime);
    }

    /**
     * The date-only comparator ignores the time of day and accepts both Date and DateTime,
     * comparing the two values in the default zone.
     */
    public static boolean isTheSameDay(Date date1, Date date2) {
        DateTime dateTime2 = new DateTime(date2);
        return DateTimeComparator.getDateOnlyInstance().compare(date1, dateTime2) == 0;
    }

    public static Date parseYDM(String date) {
        return YYYY_MM_DD.parseDateTime(date).toDate();
    }
}
