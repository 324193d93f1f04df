/*
 * Builds auto-cancelling sync-icon notifications on the Sync channel from a title and message.
 */
package com.brirario.eldlogapi.notification

import android.app.Notification
import android.content.Context

import androidx.core.app.NotificationCompat

private const val CHANNEL_SYNC_ID = "Sync"

fun newNotificationForBackground(context: Context, tile: String, message: String): Notification {
    // On Android 8 and later the Sync channel must already exist; the builder does not create it.
    return NotificationCompat.Builder(context, CHANNEL_SYNC_ID)
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle(tile)
            .setContentText(message)
            .setAutoCancel(true)
            .build()
}
