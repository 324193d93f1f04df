/*
 * Incoming voice message row built on ChatKit's incoming text holder. On bind it hides the avatar,
 * fills a seek bar, picks a play, pause or spinner look from the voice state, and writes the time
 * and duration labels. Taps go to the listener stored on message.voice, so this holder only
 * redraws from the state it is given.
 */
package com.brirario.my20.features.messages

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.brirario.my20.R
import com.brirario.my20.models.messages.Message
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.utils.DateFormatter

import java.util.Locale

class IncomingAudioMessageViewHolder(itemView: View, payload: Any?) :  MessageHolders.IncomingTextMessageViewHolder<Message>(itemView, payload){
    /**
     * Receives play/pause taps; it is reached through message.voice rather than through the
     * holder.
     */
    interface AudioMessageViewHolderListener{
        fun playPausePressed(message: Message)
    }

    override fun onBind(message: Message) {
        super.onBind(message)
        val audioProgress = itemView.findViewById<SeekBar>(R.id.audioProgress)
        userAvatar.visibility = View.GONE

        audioProgress.max = 1000
        audioProgress.progress = message.voice?.progressInSeconds ?: 0

        // Icon shown and spinner hidden are reset first, so a reused row does not keep a previous
        // message's look.
        var playPauseButtonIcon = itemView.findViewById<ImageView>(R.id.playPauseButtonIcon)
        playPauseButtonIcon.visibility = View.VISIBLE
        var progressSpinner = itemView.findViewById<View>(R.id.progressSpinner)
        progressSpinner.visibility = View.GONE

        var time = itemView.findViewById<TextView>(R.id.time)
        time.text = DateFormatter.format(message.createdAt, "hh:mm a")
        itemView.findViewById<View>(R.id.playPauseButton).setOnClickListener {
            message.voice?.listener?.playPausePressed(message)
        }

        // Playing and ready shows pause; playing but not ready swaps the icon for the spinner; not
        // playing shows play.
        if(message.voice?.isPlaying == true){
            if(message.voice?.isReady == true) {
                playPauseButtonIcon = itemView.findViewById<ImageView>(R.id.playPauseButtonIcon)
                playPauseButtonIcon.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_pause_white_24dp))
            }else{
                playPauseButtonIcon = itemView.findViewById<ImageView>(R.id.playPauseButtonIcon)
                playPauseButtonIcon.visibility = View.GONE
                progressSpinner = itemView.findViewById<View>(R.id.progressSpinner)
                progressSpinner.visibility = View.VISIBLE
            }
        }else{
            playPauseButtonIcon = itemView.findViewById<ImageView>(R.id.playPauseButtonIcon)
            playPauseButtonIcon.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_play_arrow_white_24dp))
        }

        // When ready, the label shows elapsed time: progress 500 of 1000 with duration 120 gives
        // 60, shown 01:00. Otherwise it shows the full duration.
        if(message.voice?.isReady == true) {
            val masterDuration = message.voice?.duration ?: 0
            val progress =
                (audioProgress.progress.toFloat() / audioProgress.max.toFloat()) * masterDuration
            updateDurationLabel(progress.toInt())
        }else{
            updateDurationLabel(message.voice?.duration ?: 0)
        }
    }

    /**
     * Splits the value with /60 and %60: 125 gives 2 and 5, shown 02:05; zero shows 00:00.
     */
    private fun updateDurationLabel(duration: Int){
        var minutes = 0F
        var seconds = 0F
        if(duration != 0) {
            minutes = (duration / 60).toFloat()
            seconds = (duration % 60).toFloat()
        }

        val itemDuration = itemView.findViewById<TextView>(R.id.duration)
        itemDuration.text = String.format(Locale.getDefault(), "%02d:%02d", minutes.toInt(), seconds.toInt())
    }
}
