/*
 * Wraps one non-null commands string, which NokeLockUnlockResponse carries as its data field.
 */
package com.brirario.my20.models

data class NokeLockUnlockCommandsResponse(
    val commands: String
)
