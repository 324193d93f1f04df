/*
 * A full-screen activity warns of a violation and counts down until it closes itself. onCreate
 * reads the duration and description from the intent and fixes an end date. onResume starts three
 * things: a ColorTimerTask blinking every 800 ms, a looping alarm sound, and a timer that rewrites
 * the remaining minutes once a minute. onStop tears all three down again. Each start method stops
 * its earlier instance first, so repeated resumes don't stack timers or players.
 */
package com.brirario.my20.features.home.common.violationwarning

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brirario.my20.R
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime

class ViolationWarning : AppCompatActivity() {

    companion object {
        /**
         * This is shared by every instance. It is true between onResume and onStop, and the last
         * instance to change it decides its value.
         */
        var warningIsBeingShown:Boolean = false
    }

    /**
     * It starts true, so the first colour tick paints the white scheme.
     */
    var currentColorSchemeIsOrange: Boolean = true
    private var violation: String = ""
    private var endDate: Date? = null
    private var colorTimer: Timer? = null
    private var uiTimer: Timer? = null
    private var mPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_violation_warning)
        findViewById<Button>(R.id.dismiss_button).setOnClickListener {
            stopSound()
            finish()
        }
        // If "minutes" is missing it reads 0, which puts endDate at now, and the first UI tick
        // then finishes the activity.
        val minutes = intent.getIntExtra("minutes", 0)
        endDate = DateTime().plusMinutes(minutes).toDate()
        violation = intent.getStringExtra("description") ?: ""
    }

    override fun onResume() {
        super.onResume()
        startColorTimer()
        playSound()
        startUITimer()
        warningIsBeingShown = true
    }

    override fun onStop() {
        super.onStop()
        stopColorTimer()
        stopSound()
        stopUITimer()
        warningIsBeingShown = false
    }

    /**
     * The result is positive when date2 is later. convert truncates, so 90 000 ms in MINUTES gives
     * 1.
     */
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMs: Long = date2.time - date1.time
        return timeUnit.convert(diffInMs, TimeUnit.MILLISECONDS)
    }

    private fun setupUI() {
        val mHandler = Handler(Looper.getMainLooper())
        mHandler.post(object : Runnable {
            override fun run() {

                if (endDate != null) {
                    // Remaining minutes, counting the minute in progress
                    val diffInMs = getDateDiff(
                        Date(),
                        endDate ?: throw NullPointerException(),
                        TimeUnit.MILLISECONDS
                    )
                    val minuteInMs = TimeUnit.MINUTES.toMillis(1)
                    // This is a ceiling division: 90 000 ms gives (90 000 + 59 999) / 60 000 = 2,
                    // and a time already past gives 0.
                    val diffInMinutes = if (diffInMs <= 0) 0L else (diffInMs + minuteInMs - 1) / minuteInMs
                    // finish does not return early, so "0 Minutes" is still written before the
                    // activity closes.
                    if (diffInMinutes <= 0) finish()
                    val text = diffInMinutes.toString() + " Minutes"
                    val textView: TextView = findViewById(R.id.warningText)
                    textView.text = "$violation\n$text"
                }

            }
        })
    }

    private fun playSound() {
        stopSound()
        mPlayer = MediaPlayer.create(this, R.raw.violation_warning)

        mPlayer?.isLooping = true
        mPlayer?.start()
    }

    /**
     * The null-safe calls make a second call do nothing, e.g. when the dismiss button is followed
     * by onStop.
     */
    private fun stopSound() {
        mPlayer?.pause()
        mPlayer?.stop()
        mPlayer?.release()
        mPlayer = null
    }

    private fun startColorTimer() {
        stopColorTimer()
        // A cancelled Timer cannot be rescheduled, so each start builds a new one.
        colorTimer = Timer(UUID.randomUUID().toString())
        colorTimer?.schedule(ColorTimerTask(this), 800, 800)
    }

    private fun stopColorTimer() {
        colorTimer?.purge()
        colorTimer?.cancel()
        colorTimer = null
    }

    private fun startUITimer() {
        stopUITimer()
        uiTimer = Timer(UUID.randomUUID().toString())
        // The first run is immediate and then every 60 s, and setupUI moves its view work to the
        // main thread itself.
        uiTimer?.schedule(object : TimerTask() {
            override fun run() {
                setupUI()
            }
        }, 0, 60000);
    }

    private fun stopUITimer() {
        uiTimer?.purge()
        uiTimer?.cancel()
        uiTimer = null
    }

}
