/*
 * Binds one outgoing voice message row: a delivery status icon, a seek bar, a play/pause control
 * with a loading spinner, the send time and a mm:ss duration label. Most views are set again from
 * message.voice on each bind, so a recycled row mostly shows the current message. A tap on the
 * play button is forwarded, with the message, to the voice's listener.
 */
package com.brirario.my20.features.messages

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.brirario.eldlogapi.logsource.api.model.ChatMessage
import com.brirario.my20.R
import com.brirario.my20.models.messages.Message
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.utils.DateFormatter
import java.util.Locale

class OutcomingAudioMessageViewHolder(itemView: View, payload: Any?) :
    MessageHolders.OutcomingTextMessageViewHolder<Message>(itemView, payload) {

    private var statusIndicator: ImageView? = null

    override fun onBind(message: Message) {
        super.onBind(message)
        this.statusIndicator = itemView.findViewById(R.id.status)

        // A status matching none of the three branches leaves whatever icon an earlier bind of
        // this recycled view set.
        when (message.status) {
            ChatMessage.Companion.MessageStatus.DELIVERED.text -> {
                statusIndicator?.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_message_not_sent))
            }
            ChatMessage.Companion.MessageStatus.SENT.text -> {
                statusIndicator?.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_message_sent))
            }
            ChatMessage.Companion.MessageStatus.READ.text -> {
                statusIndicator?.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_message_read))
            }
        }

        val progressBar = itemView.findViewById<SeekBar>(R.id.audioProgress)
        // The bar's range is 0 to 1000, and its progress is taken directly from progressInSeconds,
        // or 0 when there is no voice.
        progressBar.max = 1000
        progressBar.progress = message.voice?.progressInSeconds ?: 0

        val playPauseIcon = itemView.findViewById<ImageView>(R.id.playPauseButtonIcon)
        // Visibility is reset first because the branch below may hide the icon and show the
        // spinner instead.
        playPauseIcon.visibility = View.VISIBLE

        val spinner = itemView.findViewById<View>(R.id.progressSpinner)
        spinner.visibility = View.GONE

        val time = itemView.findViewById<TextView>(R.id.time)
        time.text = DateFormatter.format(message.createdAt, "hh:mm a")

        itemView.findViewById<View>(R.id.playPauseButton).setOnClickListener {
            message.voice?.listener?.playPausePressed(message)
        }

        // Playing and ready shows pause, playing but not ready swaps the icon for the spinner, and
        // any other state shows play.
        if (message.voice?.isPlaying == true && message.voice?.isReady == true) {
            playPauseIcon.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_pause_white_24dp))
        } else if (message.voice?.isPlaying == true && message.voice?.isReady == false) {
            playPauseIcon.visibility = View.GONE
            spinner.visibility = View.VISIBLE
        } else {
            playPauseIcon.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_play_arrow_white_24dp))
        }

        if (message.voice?.isReady == true) {
            // This is the filled fraction of the bar; e.g. progress 250 of 1000 with a 60-second
            // duration gives 0.25 × 60 = 15, shown as 00:15.
            val progress = progressBar.progress / progressBar.max.toFloat()
            updateDurationLabel((progress * (message.voice?.duration ?: 0)).toInt())
        } else {
            // Before the voice is ready, the label shows the full duration.
            updateDurationLabel((message.voice?.duration ?: 0))
        }
    }

    /**
     * Splits a count of seconds into minutes and seconds, e.g. 125 gives 02:05 and 0 gives 00:00;
     * minutes above 99 print with more digits.
     */
    private fun updateDurationLabel(duration: Int) {
        var minutes = 0
        var seconds = 0
        if (duration != 0) {
            minutes = duration / 60
            seconds = duration % 60
        }
        val durationLabel = itemView.findViewById<TextView>(R.id.duration)
        durationLabel.text = String.format(
            Locale.getDefault(),
            "%02d:%02d",
            minutes,
            seconds
        )
    }
}
