/*
 * Immutable pair of a notification title and its message text.
 */
package com.brirario.eldlogapi.model

data class LocalNotificationMessage(
    val title: String,
    val message: String
)
