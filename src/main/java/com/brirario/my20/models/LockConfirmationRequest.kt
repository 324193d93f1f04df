/*
 * Carries the battery level, position and unlock time for confirming an unlock.
 */
package com.brirario.my20.models

import java.util.Date

data class LockConfirmationRequest(
    val battery: Int,
    val lat: Double,
    val lng: Double,
    val unlockTime: Date,
)
