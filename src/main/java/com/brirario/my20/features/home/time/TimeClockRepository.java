/*
 * Gives the presenter one entry point over two data sources. Every clock call passes straight
 * through to the TimeClockDataSource, while current exemptions come from the ExceptionDataSource.
 * Clock control (start, refresh, stop, rules and the restart flag) returns nothing. Reads come
 * back as RxJava Observables, except the formatted remaining cycle, which is returned directly as
 * a String.
 */
package com.brirario.my20.features.home.time;

import android.text.SpannableString;

import com.github.mikephil.charting.data.PieData;
import com.brirario.eldlogapi.model.LogExemption;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.eldlogapi.model.form.DistanceDriven;
import com.brirario.my20.repositories.exemption.ExceptionDataSource;
import com.brirario.my20.repositories.timeclock.TimeClockDataSource;
import com.brirario.timeclockgraphapi.model.Rules;

import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;

/**
 * Holds no state of its own beyond the two data sources it delegates to.
 */
public class TimeClockRepository {

    private TimeClockDataSource timeClockDataSource;
    private ExceptionDataSource exceptionDataSource;

    public TimeClockRepository(TimeClockDataSource timeClockDataSource, ExceptionDataSource exceptionDataSource) {
        this.timeClockDataSource = timeClockDataSource;
        this.exceptionDataSource = exceptionDataSource;
    }

    public Observable<List<LogView>> getLogsAfterTimestamp(DateTime timestamp) {
        return timeClockDataSource.getLogsAfterTimestamp(timestamp);
    }

    public Observable<List<LogView>> getLogsForToday() {
        return timeClockDataSource.getLogsForToday();
    }

    public Observable<LogState> getCurrentDriverStatus() {
        return timeClockDataSource.getCurrentStatus();
    }

    public void startTimeClock() {
        timeClockDataSource.startTimeClock();
    }

    /**
     * The presenter treats a result of 0 ms as the trigger to start the clock.
     */
    public Observable<DateTime> startDayCurrentDutyWindow() {
        return timeClockDataSource.startDayCurrentDutyWindow();
    }

    public void setNewRules(Rules newRules) {
        // Starts the clock right after setting the rules, which setNewRulesWithoutRefresh does not
        // do.
        timeClockDataSource.setNewRules(newRules);
        timeClockDataSource.startTimeClock();
    }

    public void setNewRulesWithoutRefresh(Rules newRules) {
        timeClockDataSource.setNewRules(newRules);
    }

    public void refreshTimeClock() {
        timeClockDataSource.refreshTimeClock();
    }

    public void stopTimeClock() {
        timeClockDataSource.stopTimeClock();
    }

    public void setRestartCycle(Boolean show) {
        timeClockDataSource.setRestartCycle(show);
    }

    public Observable<Integer> getRemainingCycleHours() {
        return timeClockDataSource.getRemainingCycleHours();
    }

    public String getRemainingCycleFormatted() {
        return timeClockDataSource.getRemainingCycleFormatted();
    }

    public Observable<DistanceDriven> getDistanceTraveledToday() {
        return timeClockDataSource.getDistanceTraveledToday();
    }

    public Observable<String> getDrivenHoursToday() {
        return timeClockDataSource.getDrivenHoursToday();
    }

    public Observable<String> getRemainingDutyWindowHours() {
        return timeClockDataSource.getRemainingDutyWindowHours();
    }

    public Observable<PieData> getProgressDutyWindow() {
        return timeClockDataSource.getProgressDutyWindow();
    }

    public Observable<SpannableString> getCenterClockMsg() {
        return timeClockDataSource.getCenterClockMsg();
    }

    public Observable<SpannableString> updateDriverStatus(LogState newStatus) {
        return timeClockDataSource.updateDriverStatus(newStatus);
    }

    public Observable<Boolean> resetCycleIsActive() {
        return timeClockDataSource.resetCycleIsActive();
    }

    public Observable<Boolean> offDutyWindowIsRunning() {
        return timeClockDataSource.offDutyWindowIsRunning();
    }

    public Observable<Boolean> dutyWindowIsRunning() {
        return timeClockDataSource.dutyWindowIsRunning();
    }

    public Observable<List<LogExemption>> getCurrentExceptions() {
        // Observable.just captures the list when this method runs, not when the observable is
        // subscribed. A later subscription therefore gets the same list, not a fresh read from
        // exceptionDataSource.
        return Observable.just(exceptionDataSource.getCurrentExceptions());
    }

    public Observable<Integer> getLastConsecutiveOffDutyMinutes() {
        return timeClockDataSource.getLastConsecutiveOffDutyMinutes();
    }

}
