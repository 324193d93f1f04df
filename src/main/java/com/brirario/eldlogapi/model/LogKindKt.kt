/*
 * Name strings, not enum values, of the three kinds treated as valid.
 */
@file:JvmName("LogKindKt")

package com.brirario.eldlogapi.model

val validKindState = arrayOf(
    LogKind.REGULAR.name,
    LogKind.REGULAR_NO_ELD.name,
    LogKind.MOTION_EVENT.name
)
