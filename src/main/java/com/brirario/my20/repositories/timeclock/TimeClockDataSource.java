/*
 * Declares the time-clock operations: log queries, current status, duty-window, cycle and distance
 * figures, and chart and message content for the center clock. Most return Observables. The
 * remaining-cycle text and the start, refresh, stop, rules and restart-cycle calls are
 * synchronous.
 */
package com.brirario.my20.repositories.timeclock;

import android.text.SpannableString;

import com.github.mikephil.charting.data.PieData;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.eldlogapi.model.form.DistanceDriven;
import com.brirario.timeclockgraphapi.model.Rules;

import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;

public interface TimeClockDataSource {

    Observable<List<LogView>> getLogsAfterTimestamp(DateTime date);

    Observable<List<LogView>> getLogsForToday();

    Observable<LogState> getCurrentStatus();

    String getRemainingCycleFormatted();

    /**
     * Start, refresh and stop return nothing, and the interface enforces no order among them.
     */
    void startTimeClock();

    void refreshTimeClock();

    void stopTimeClock();

    void setNewRules(Rules rules);

    void setRestartCycle(Boolean reset);

    Observable<DateTime> startDayCurrentDutyWindow();

    Observable<Boolean> dutyWindowIsRunning();

    Observable<Boolean> offDutyWindowIsRunning();

    Observable<Integer> getRemainingCycleHours();

    Observable<DistanceDriven> getDistanceTraveledToday();

    Observable<String> getDrivenHoursToday();

    Observable<String> getRemainingDutyWindowHours();

    /**
     * Remaining time comes in two forms: hours as preformatted strings and minutes as Long values.
     */
    Observable<Long> getRemainingDutyWindowMinutes();

    Observable<Long> getRemainingDrivingWindowMinutes();

    Observable<PieData> getProgressDutyWindow();

    Observable<SpannableString> getCenterClockMsg();

    Observable<Boolean> resetCycleIsActive();

    Observable<SpannableString> updateDriverStatus(LogState logState);

    Observable<Integer> getLastConsecutiveOffDutyMinutes();
}
