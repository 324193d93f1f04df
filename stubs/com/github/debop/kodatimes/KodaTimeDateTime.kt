// Stand-in for koda-time (com.github.debop.kodatimes): the DateTime.startOfDay() extension; not served here.
@file:JvmName("KodaTimeDateTimeKt")

package com.github.debop.kodatimes

import org.joda.time.DateTime

fun DateTime.startOfDay(): DateTime = withTimeAtStartOfDay()
