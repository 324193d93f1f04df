/*
 * Turns incoming push messages into a visible system notification and, when a session token
 * exists, into app actions selected by the data key "type". A live view or live fuel request opens
 * a live view channel, with the boolean telling the two apart. A refresh request marks the session
 * and posts a ForceRefresh event. Exceptions thrown by these actions are swallowed, so one bad
 * message cannot break delivery of later ones.
 */
package com.brirario.my20.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.brirario.eldlogapi.model.SessionEvents
import com.brirario.eldlogapi.service.LiveViewManager
import com.brirario.my20.R
import com.brirario.my20.app.Session

import org.greenrobot.eventbus.EventBus

class BrirarioFirebaseMessaging : FirebaseMessagingService() {

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    super.onMessageReceived(remoteMessage)
    // Only messages with a notification payload are shown; a missing body or title becomes an
    // empty string.
    remoteMessage?.notification?.let {
      sendNotification(it.body ?: "", it.title ?: "", this)
    }

    // Without a session token the data payload is ignored, so only the notification part takes
    // effect.
    if (Session.getInstance().token != null) {
      try {
        when (remoteMessage?.data?.get("type")) {
          "live_view_request" -> LiveViewManager.instance.connectToChannel(Session.getInstance().token!!, false)
          "live_fuel_request" -> LiveViewManager.instance.connectToChannel(Session.getInstance().token!!, true)
          "refresh_request" -> {
            // The flag is set before the event is posted, so it is already true when ForceRefresh
            // is delivered.
            Session.getInstance().isRefreshReceived = true
            EventBus.getDefault().post(SessionEvents.ForceRefresh)
          }
        }
      } catch (e: Exception) {
        // ignored
      }
    }
  }

  companion object {

    /**
     * Channel id and notification id 0 are fixed, so each new notification replaces the one
     * already shown instead of stacking.
     */
    fun sendNotification(messageBody: String, title: String, context: Context) {
      val defaultSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
      val furtherNotificationBuilder = NotificationCompat.Builder(context, "default_channel")
        .setSmallIcon(
          R.drawable.image_my_20_vertical
        )
        .setContentTitle(title)
        .setContentText(messageBody)
        .setAutoCancel(true)
        .setSound(defaultSoundUri)

      val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

      // Channels exist only from API 26; creating a channel that already exists performs no
      // operation, so this runs safely on every call.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channelId = "default_channel"
        val channel = NotificationChannel(
          channelId,
          "Channel human readable title",
          NotificationManager.IMPORTANCE_HIGH
        )
        notificationManager.createNotificationChannel(channel)
      }
      notificationManager.notify(0 /* ID of notification */, furtherNotificationBuilder.build())
    }
  }
}
