/*
 * Wraps a single session string for an unlock request.
 */
package com.brirario.my20.models

data class LockUnlockRequest(
    val session: String
)
