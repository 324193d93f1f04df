/*
 * Formats, parses and compares Joda-Time values through shared formatters, each fixing one text
 * layout. The day-level helpers format to yyyy-MM-dd and parse back, so the time of day is dropped
 * and the JVM default zone applies. The timezoned helpers all parse the MM/dd/yy hh:mm a (z)
 * layout and then read fields or spans from the result. The object holds no mutable state that its
 * methods change, so calls need no order.
 */
package com.brirario.timeclockgraphapi.util

import java.util.Date

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Minutes
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

object DateUtils {
    var startDateTime = "00:00:00"
        private set
    val COMPLETE_DATE_FORMAT: DateTimeFormatter =
        DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
    val YYYY_MM_DD: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")
    /**
     * withOffsetParsed keeps the zone read from the text, so hourOfDay and minuteOfHour below come
     * back in that zone rather than in the JVM default.
     */
    internal val MM_DD_YY_HOURS_A_Z: DateTimeFormatter =
        DateTimeFormat.forPattern("MM/dd/yy hh:mm a (z)").withOffsetParsed()
    internal val HOUR_A: DateTimeFormatter = DateTimeFormat.forPattern("hh:mma")

    var DATE_FULL_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"
        private set
    internal val HH_MM_SS: DateTimeFormatter = DateTimeFormat.forPattern("HH:mm:ss")
    /**
     * Prints and parses in UTC whatever the JVM zone is; the trailing Z is a quoted literal, not a
     * parsed offset.
     */
    internal val FULL_Z_UTC: DateTimeFormatter =
        DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC()

    private val COMPLETE_DATE_MILI_FORMAT =
        DateTimeFormat.forPattern("yyyy-MM-ddHH:mm:ss.SSS")

    /**
     * Formatting to yyyy-MM-dd and parsing back drops the time, giving midnight, in the default
     * zone, of the day seven days before now.
     */
    val weekAgo: Date
        get() = DateTime.parse(toDate(DateTime().minusDays(7)), YYYY_MM_DD).toDate()

    val yesterday: Date
        get() = DateTime.parse(toDate(DateTime().minusDays(1)), YYYY_MM_DD).toDate()

    fun parseYYYY(date: String): Date {
        return YYYY_MM_DD.parseDateTime(date).toDate()
    }

    fun toDate(date: DateTime): String {
        return YYYY_MM_DD.print(date)
    }

    fun nowDate(): DateTime {
        return DateTime()
    }

    fun toTime(date: DateTime): String {
        return HH_MM_SS.print(date)
    }

    fun toFullDateString(date: DateTime): String {
        return COMPLETE_DATE_FORMAT.print(date)
    }

    fun toFullZUtc(date: Date): String {
        return FULL_Z_UTC.print(DateTime(date))
    }

    fun parseFullUtc(date: String): Date {
        return FULL_Z_UTC.parseDateTime(date).toDate()
    }

    fun toFullDate(date: DateTime): DateTime {
        return DateTime.parse(toFullDateString(date), COMPLETE_DATE_FORMAT)
    }

    fun toFullDateWithMilisecondsString(date: DateTime): String {
        return COMPLETE_DATE_MILI_FORMAT.print(date)
    }

    /**
     * Sorts newest first because the right argument is compared to the left, so a later d1 gives a
     * negative result; only the day part of each string is read.
     */
    fun compareDescending(d1: String, d2: String): Int {
        val lhs = DateTime.parse(d1, YYYY_MM_DD)
        val rhs = DateTime.parse(d2, YYYY_MM_DD)
        return rhs.toDate().compareTo(lhs.toDate())
    }

    fun isThisLogCurrentDay(logDate: String): Boolean {
        return toDate(DateTime()).equals(logDate, ignoreCase = true)
    }

    /**
     * Integer division by 1000 drops milliseconds, and minusSeconds then drops seconds, so
     * 10:42:37.815 becomes 10:42:00.000.
     */
    fun toDateTimeZeroSeconds(date: Date): DateTime {
        var dateTime = DateTime(date.time / 1000 * 1000)
        dateTime = dateTime.minusSeconds(dateTime.secondOfMinute)
        return dateTime
    }

    fun parseHoursAZ(date: String): DateTime {
        return MM_DD_YY_HOURS_A_Z.parseDateTime(date)
    }

    fun getHoursFromTimezonedDate(date: String): Int {
        return MM_DD_YY_HOURS_A_Z.parseDateTime(date).hourOfDay
    }

    fun getMinutesFromTimezonedDate(date: String): Int {
        return MM_DD_YY_HOURS_A_Z.parseDateTime(date).minuteOfHour
    }

    fun getDaysBetween(old: String, updated: String): Int {
        val parsedOld = MM_DD_YY_HOURS_A_Z.parseDateTime(old)
        val parsedUpdated = MM_DD_YY_HOURS_A_Z.parseDateTime(updated)
        return Days.daysBetween(parsedOld, parsedUpdated).days
    }

    fun getHoursOfDayBetween(old: String, updated: String): Int {
        val parsedOld = MM_DD_YY_HOURS_A_Z.parseDateTime(old)
        val parsedUpdated = MM_DD_YY_HOURS_A_Z.parseDateTime(updated)
        return Hours.hoursBetween(parsedOld, parsedUpdated).hours
    }

    /**
     * Returns the minutes left after whole days and whole hours. Example: old at 09:10 and updated
     * two days later at 11:45 give daysBetween 2 and left at 11:45 on old's day; that is 155
     * minutes, and 155 % 60 is 35.
     */
    fun getRawMinutesOfDayBetween(old: String, updated: String): Int {
        val parsedOld = MM_DD_YY_HOURS_A_Z.parseDateTime(old)
        val parsedUpdated = MM_DD_YY_HOURS_A_Z.parseDateTime(updated)
        val daysBetween = Days.daysBetween(parsedOld, parsedUpdated)
        //get remaining minutes
        val left = parsedUpdated.minusDays(daysBetween.days)
        val minutesLeft = Minutes.minutesBetween(parsedOld, left).minutes

        return minutesLeft % 60
    }

    fun parseHourA(dateTime: DateTime): String {
        return HOUR_A.print(dateTime)
    }
}
