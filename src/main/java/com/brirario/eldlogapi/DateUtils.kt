/*
 * Converts between Joda-Time DateTime, java.util.Date and strings using fixed patterns, and
 * measures gaps between "MM/dd/yy hh:mm a (z)" strings. The formatters are shared by every helper,
 * so changing a pattern changes every method that prints or parses with it. The gap helpers parse
 * both arguments on each call and report whole days, total whole hours, or a minute remainder.
 */
package com.brirario.eldlogapi

import java.util.Date
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Minutes
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

object DateUtils {

    var DATE_FULL_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"
        private set
    var startDateTime = "00:00:00"
        private set

    public val COMPLETE_DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
    public val YYYY_MM_DD = DateTimeFormat.forPattern("yyyy-MM-dd")

    /**
     * withOffsetParsed keeps the offset read from the string instead of converting to the default
     * zone, so a "02:30 PM" value gives hourOfDay 14 and minuteOfHour 30.
     */
    internal val MM_DD_YY_HOURS_A_Z =
        DateTimeFormat.forPattern("MM/dd/yy hh:mm a (z)").withOffsetParsed()

    /**
     * Prints with no space before the marker, such as "02:30PM".
     */
    internal val HOUR_A = DateTimeFormat.forPattern("hh:mma")

    internal val HH_MM_SS = DateTimeFormat.forPattern("HH:mm:ss")
    /**
     * The 'Z' is literal text; withZoneUTC makes printing shift to UTC and parsing read the text
     * as UTC.
     */
    internal val FULL_Z_UTC = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC()

    /**
     * The date digits run straight into the hour digits with no separator.
     */
    private val COMPLETE_DATE_MILI_FORMAT = DateTimeFormat.forPattern("yyyy-MM-ddHH:mm:ss.SSS")

    init {
        startDateTime = "00:00:00"
    }

    /**
     * Computed again on every read: the date seven days back is printed as yyyy-MM-dd and parsed
     * again, which drops the time and leaves midnight in the default zone.
     */
    val weekAgo: Date
        get() = DateTime.parse(toDate(DateTime().minusDays(7)), YYYY_MM_DD).toDate()

    val yesterday: Date
        get() = DateTime.parse(toDate(DateTime().minusDays(1)), YYYY_MM_DD).toDate()

    fun parseYYYY(date: String): Date = YYYY_MM_DD.parseDateTime(date).toDate()

    fun toDate(date: DateTime): String =
        YYYY_MM_DD.print(date)

    fun nowDate(): DateTime = DateTime()

    fun toTime(date: DateTime): String =
        HH_MM_SS.print(date)


    fun toFullDateString(date: DateTime): String =
        COMPLETE_DATE_FORMAT.print(date)

    fun toFullZUtc(date: Date): String =
        FULL_Z_UTC.print(DateTime(date))

    fun parseFullUtc(date: String): Date =
        FULL_Z_UTC.parseDateTime(date).toDate()


    /**
     * Round-trips through COMPLETE_DATE_FORMAT, so milliseconds are dropped.
     */
    fun toFullDate(date: DateTime): DateTime =
        DateTime.parse(toFullDateString(date), COMPLETE_DATE_FORMAT)

    fun toFullDateWithMilisecondsString(date: DateTime): String =
        COMPLETE_DATE_MILI_FORMAT.print(date)

    /**
     * Arguments are compared in reverse, so later dates sort first: if d1 is a day before d2 the
     * result is positive.
     */
    fun compareDescending(d1: String, d2: String): Int {
        val d1Parsed = DateTime.parse(d1, YYYY_MM_DD)
        val d2Parsed = DateTime.parse(d2, YYYY_MM_DD)
        return d2Parsed.toDate().compareTo(d1Parsed.toDate())
    }

    /**
     * Case-insensitive match against today's yyyy-MM-dd in the default zone.
     */
    fun isThisLogCurrentDay(logDate: String): Boolean {
        return toDate(DateTime()).equals(logDate, true)
    }

    /**
     * Integer division drops milliseconds, then the seconds are subtracted: 12:34:56.789 becomes
     * 12:34:56.000 and then 12:34:00.000.
     */
    fun toDateTimeZeroSeconds(date: Date): DateTime {
        val dateWithZeroExtraMilis = DateTime(date.time / 1000 * 1000)
        return dateWithZeroExtraMilis.minusSeconds(dateWithZeroExtraMilis.secondOfMinute)
    }

    fun parseHoursAZ(date: String): DateTime {
        val parsedDate = MM_DD_YY_HOURS_A_Z.parseDateTime(date)
        return parsedDate
    }

    fun getHoursFromTimezonedDate(date: String): Int {
        val parsedDate = MM_DD_YY_HOURS_A_Z.parseDateTime(date)
        return parsedDate.hourOfDay
    }

    fun getMinutesFromTimezonedDate(date: String): Int {
        val parsedDate = MM_DD_YY_HOURS_A_Z.parseDateTime(date)
        return parsedDate.minuteOfHour
    }

    /**
     * Only whole days are counted; 47 hours apart gives 1.
     */
    fun getDaysBetween(old: String, updated: String): Int {
        val oldParsed = MM_DD_YY_HOURS_A_Z.parseDateTime(old)
        val updatedParsed = MM_DD_YY_HOURS_A_Z.parseDateTime(updated)
        return Days.daysBetween(oldParsed, updatedParsed).days
    }

    /**
     * Counts total whole hours across the span, so 26 hours apart gives 26, not 2.
     */
    fun getHoursOfDayBetween(old: String, updated: String): Int {
        val oldParsed = MM_DD_YY_HOURS_A_Z.parseDateTime(old)
        val updatedParsed = MM_DD_YY_HOURS_A_Z.parseDateTime(updated)
        return Hours.hoursBetween(oldParsed, updatedParsed).hours
    }

    /**
     * Old 10:00 and updated two days later at 12:45: daysBetween is 2, the shifted update is 12:45
     * on the old day, 165 minutes apart, and 165 % 60 gives 45.
     */
    fun getRawMinutesOfDayBetween(old: String, updated: String): Int {
        val oldParsed = MM_DD_YY_HOURS_A_Z.parseDateTime(old)
        val updatedParsed = MM_DD_YY_HOURS_A_Z.parseDateTime(updated)
        val daysBetween = Days.daysBetween(oldParsed, updatedParsed).days
        //Get the days between for the raw day to deduct
        val diff = Minutes.minutesBetween(oldParsed, updatedParsed.minusDays(daysBetween))
        return diff.minutes % 60
    }

    fun parseHourA(dateTime: DateTime): String {
        val parsedDate = HOUR_A.print(dateTime)
        return parsedDate
    }

}
