/*
 * Makes the violation warning screen blink by repainting it in one of two colour schemes on each
 * timer tick. ViolationWarning schedules it every 800 ms, and each tick hands the view changes to
 * the main thread. The shared flag currentColorSchemeIsOrange on the activity picks which scheme
 * to paint and is flipped after every repaint, so successive ticks alternate.
 */
package com.brirario.my20.features.home.common.violationwarning

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brirario.my20.R
import java.util.TimerTask

// Alternates the warning screen between the orange and the white colour scheme
class ColorTimerTask(val activity: ViolationWarning) : TimerTask() {
    /**
     * This runs on the Timer's background thread, so the view updates are posted to the main
     * looper, because Android views may only be touched from the UI thread.
     */
    override fun run() {
        val mHandler = Handler(Looper.getMainLooper())
        mHandler.post {
            // The flag names the scheme now on screen, so the orange case paints the white scheme:
            // white background, orange body text, white title text over the orange title
            // background.
            if (activity.currentColorSchemeIsOrange) {
                activity.findViewById<ConstraintLayout>(R.id.backgroundView).background =
                    activity.getDrawable(R.color.white)
                activity.findViewById<ImageView>(R.id.warningIcon).setImageDrawable(activity.getDrawable(R.drawable.violation_warning_icon_2))
                activity.findViewById<TextView>(R.id.warningTitle).setTextColor(Color.WHITE)
                activity.findViewById<TextView>(R.id.warningText)
                    .setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.violation_warning_orange
                        )
                    )
                activity.findViewById<TextView>(R.id.warningTitle)
                    .setBackgroundDrawable(activity.getDrawable(R.drawable.violation_warning_title_bg_orange))
            } else {
                // This restores the orange scheme, swapping the text and title colours back to the
                // reverse of the white branch.
                activity.findViewById<ConstraintLayout>(R.id.backgroundView).background =
                    activity.getDrawable(R.color.violation_warning_orange)
                activity.findViewById<ImageView>(R.id.warningIcon).setImageDrawable(activity.getDrawable(R.drawable.violation_warning_icon_1))
                activity.findViewById<TextView>(R.id.warningTitle)
                    .setBackgroundDrawable(activity.getDrawable(R.drawable.violation_warning_title_bg_white))
                activity.findViewById<TextView>(R.id.warningTitle)
                    .setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.violation_warning_orange
                        )
                    )
                activity.findViewById<TextView>(R.id.warningText).setTextColor(Color.WHITE)
            }

            // The flag is flipped inside the posted block, on the main thread, so it always
            // matches what was just painted even if ticks queue up.
            activity.currentColorSchemeIsOrange = !activity.currentColorSchemeIsOrange

        }
    }
}
