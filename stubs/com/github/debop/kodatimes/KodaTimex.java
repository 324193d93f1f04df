// Stand-in for koda-time (com.github.debop.kodatimes): the two day helpers the code calls from Kotlin as KodaTimex.x(..); not served here.
package com.github.debop.kodatimes;

import org.joda.time.DateTime;

public final class KodaTimex {
    private KodaTimex() {}

    public static DateTime startOfDay(DateTime dateTime) { return dateTime.withTimeAtStartOfDay(); }

    public static DateTime maxOf(DateTime a, DateTime b) { return a.isBefore(b) ? b : a; }
}
