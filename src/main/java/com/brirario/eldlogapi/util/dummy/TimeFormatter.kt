/*
 * Converts between Joda DateTime values and fixed text layouts, and trims times to whole minutes
 * or day bounds for log entries. String extensions parse, DateTime extensions print or adjust.
 */
package com.brirario.eldlogapi.util.dummy

import com.github.debop.kodatimes.startOfDay
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * Without a zone, parsing and printing use the JVM default zone; the quoted 'Z' is only matched
 * text, not an offset.
 */
val normalizedFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
val normalizedFormatterUtc: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC()
val iso8601FormatterUtc: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC()
val shortFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")
val shortFormatterForHumans: DateTimeFormatter = DateTimeFormat.forPattern("MM/dd/yyyy")
val tripCardTimeFormatter: DateTimeFormatter = DateTimeFormat.forPattern("h:mm a")
val shortFormatterBackwarss: DateTimeFormatter = DateTimeFormat.forPattern("MM-dd-yyyy")

fun String.normalizeDate(): DateTime {
    return normalizedFormatter.parseDateTime(this)
}

fun String.normalizeDateUtc(): DateTime {
    return normalizedFormatterUtc.parseDateTime(this)
}

fun String.iso8601FormatterUtc(): DateTime {
    return iso8601FormatterUtc.parseDateTime(this)
}

fun DateTime.normalizeParse(): String {
    return normalizedFormatter.print(this)
}

fun DateTime.normalizeParseUtc(): String {
    return normalizedFormatterUtc.print(this)
}
fun DateTime.parseForHumanShort(): String = shortFormatterForHumans.print(this)

fun shortDateToString(month: Int, day: Int, year: Int): String {
    return shortFormatter.print(DateTime(year, month, day, 0, 0))
}

fun shortDateToString(): String {
    return shortFormatter.print(DateTime.now())
}

fun DateTime.shortParse(): String {
    return shortFormatter.print(this)
}

fun String.shortParseToDateTime(): DateTime {
    return shortFormatter.parseDateTime(this).startOfDay()
}

/**
 * Example: any time on 5 March gives 5 March 23:59:00.000 in the same zone, one minute before the
 * next midnight.
 */
fun DateTime.endDay(): DateTime = plusDays(1).startOfDay().minusMinutes(1)

fun DateTime.daysDiffOf(recentDate: DateTime): Int {
    return Days.daysBetween(this, recentDate).days
}

fun DateTime.normalizedSeconds(): DateTime = withMillisOfSecond(0).withSecondOfMinute(0)

fun DateTime.closingLogDate(): DateTime = normalizedSeconds().plusMinutes(6)

/**
 * The id is added as seconds, so ids 0 to 59 stay within the same minute and larger ids carry into
 * later minutes.
 */
fun DateTime.normalizeLogDateBy(id: Int): DateTime = normalizedSeconds().plusSeconds(id)

/**
 * The input is seconds since the epoch; 1700000045 becomes the instant at 1700000040 seconds once
 * seconds and millis are cleared.
 */
fun Long.parseEldUnixTime(): DateTime = DateTime(this * 1000).withMillisOfSecond(0).withSecondOfMinute(0)
