/*
 * Duty states for progress entries; the chart names its two slices after current and off.
 */
package com.brirario.timeclockgraphapi.model

enum class ProgressStatus {
    off,
    onDuty,
    driving,
    sleeper,
    current
}
