/*
 * Start of today, fixed once when LogKt loads, never recomputed afterwards.
 */
@file:JvmName("LogKt")

package com.brirario.eldlogapi.model

import com.github.debop.kodatimes.startOfDay
import org.joda.time.DateTime

val pastDateFilter = DateTime().startOfDay()
