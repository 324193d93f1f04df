/*
 * Reply envelope whose only non-nullable field is data, the commands wrapper.
 */
package com.brirario.my20.models

data class NokeLockUnlockResponse(
    val result: String?,
    val message: String?,
    val errorCode: Int?,
    val token: String?,
    val data: NokeLockUnlockCommandsResponse,
    val request: String?
)
