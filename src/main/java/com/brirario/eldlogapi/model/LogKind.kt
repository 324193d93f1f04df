/*
 * Kinds a log entry can carry, compared by name strings in validKindState.
 */
package com.brirario.eldlogapi.model

enum class LogKind {
    REGULAR,
    WARNING_MISSING_PARAMETER,
    REGULAR_NO_ELD,
    DEBUG,
    MISSING,
    MOTION_EVENT
}
