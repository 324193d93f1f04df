/*
 * Declares the contract for a time clock that is started with Rules, stopped, refreshed or given
 * new Rules, and that exposes duty, driving, cycle, off-duty and distance figures. Most queries
 * return rx Observables for callers to subscribe to, while two return plain values for synchronous
 * reads.
 */
package com.brirario.timeclockgraphapi

import android.text.SpannableString
import com.github.mikephil.charting.data.PieData
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.form.DistanceDriven
import com.brirario.timeclockgraphapi.model.Rules
import java.util.Date
import org.joda.time.DateTime
import rx.Observable

interface GraphClock {
    fun startTimeClock(rules: Rules)
    fun stopTimeClock()
    fun refreshTimeClock()
    fun setNewRules(rules: Rules)

    fun startDateOfCurrentWeeklyCycle(): Observable<Date?>
    fun startDateOfCurrentDutyWindow(): Observable<DateTime?>

    fun getProgressDutyWindow(): Observable<PieData>

    fun getRemainingDutyWindowHours(): Observable<String>
    fun getRemainingDutyWindowMinutes(): Observable<Long?>
    fun getRemainingDrivingWindowMinutes(): Observable<Long?>
    /**
     * Returns a non-null Long directly, unlike the nullable Observable form above, so callers read
     * it without subscribing.
     */
    fun getRemainingDrivingWindowMinutesValue(): Long
    fun getRemainingCycleHours(): Observable<Int?>
    fun getRemainingCycleFormatted(): String

    fun setResetCycle(active: Boolean)
    fun resetCycleIsActive(): Observable<Boolean>
    fun shortHaulWasActive(): Observable<Boolean>

    fun drivingWindowIsRunning(): Observable<Boolean>
    fun dutyWindowIsRunning(): Observable<Boolean>
    fun offDutyWindowIsRunning(): Observable<Boolean>

    fun getDrivenHoursToday(): Observable<String>
    fun getDistanceTraveledToday(): Observable<DistanceDriven>
    fun getLastConsecutiveOffDutyHours(): Observable<Int>
    fun getLastConsecutiveOffDutyMinutes(): Observable<Int>

    fun getCenterClockMsg(): Observable<SpannableString?>
    /**
     * Takes the current LogState and returns an Observable whose emitted message may be null.
     */
    fun updateCenterClockMsgStatus(currentStatus: LogState): Observable<SpannableString?>

}
