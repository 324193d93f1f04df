/*
 * Adapts GraphClockAPI and the shared logging device from ElectronicDeviceManager to
 * TimeClockDataSource, holding only the Rules given at construction. Every Observable-returning
 * method wraps the library call with observeOn for the main thread and subscribeOn for io. In
 * RxJava, subscribeOn decides where the work starts wherever it sits in the chain, while observeOn
 * moves each emission to the Android main thread. The synchronous methods call straight into
 * GraphClockAPI on the caller's thread.
 */
package com.brirario.my20.repositories.timeclock;

import android.text.SpannableString;

import com.github.mikephil.charting.data.PieData;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.eldlogapi.model.form.DistanceDriven;
import com.brirario.timeclockgraphapi.GraphClockAPI;
import com.brirario.timeclockgraphapi.model.Rules;

import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implementation of the data source that communicates over remote connections.
 */

public class TimeClockRemoteDataSource implements TimeClockDataSource {

    /**
     * Captured at construction and read only by startTimeClock. setNewRules does not replace this
     * field, so a later startTimeClock sends these original rules again.
     */
    private Rules rules;

    public TimeClockRemoteDataSource(Rules rules) {
        this.rules = rules;
    }

    @Override
    public Observable<List<LogView>> getLogsAfterTimestamp(DateTime date) {
        // Log queries and status come from the logging device, while every later Observable below
        // comes from GraphClockAPI.
        return ElectronicDeviceManager.instance.getLoggingDevice().logsAfterTimestamp(date)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<LogView>> getLogsForToday() {
        return ElectronicDeviceManager.instance.getLoggingDevice().logsForToday()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<LogState> getCurrentStatus() {
        // Asks for status including exceptions, matching
        // RestartCycleRemoteDataSource.getDriverStatus but not
        // ExceptionRemoteDataSource.getCurrentStatus, which calls currentStatus.
        return ElectronicDeviceManager.instance.getLoggingDevice().currentStatusWithExceptions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public String getRemainingCycleFormatted() {
        // Returns the library's text immediately with no scheduler, so it runs on the caller's
        // thread.
        return GraphClockAPI.instance.getRemainingCycleFormatted();
    }

    @Override
    public void startTimeClock() {
        GraphClockAPI.instance.startTimeClock(this.rules);
    }

    @Override
    public void refreshTimeClock() {
        GraphClockAPI.instance.refreshTimeClock();
    }

    @Override
    public void stopTimeClock() {
        GraphClockAPI.instance.stopTimeClock();
    }

    @Override
    public void setNewRules(Rules rules) {
        GraphClockAPI.instance.setNewRules(rules);
    }

    @Override
    public void setRestartCycle(Boolean reset) {
        // The library method is named setResetCycle, and the Boolean is forwarded as is, null
        // included.
        GraphClockAPI.instance.setResetCycle(reset);

    }

    @Override
    public Observable<DateTime> startDayCurrentDutyWindow() {
        return GraphClockAPI.instance.startDateOfCurrentDutyWindow()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Boolean> dutyWindowIsRunning() {
        // Duty and off-duty windows are two separate Boolean queries. Each is its own
        // subscription, so callers combining them get results at independent times.
        return GraphClockAPI.instance.dutyWindowIsRunning()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Boolean> offDutyWindowIsRunning() {
        return GraphClockAPI.instance.offDutyWindowIsRunning()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Integer> getRemainingCycleHours() {
        return GraphClockAPI.instance.getRemainingCycleHours()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<DistanceDriven> getDistanceTraveledToday() {
        return GraphClockAPI.instance.getDistanceTraveledToday()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<String> getDrivenHoursToday() {
        return GraphClockAPI.instance.getDrivenHoursToday()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<String> getRemainingDutyWindowHours() {
        return GraphClockAPI.instance.getRemainingDutyWindowHours()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Long> getRemainingDutyWindowMinutes() {
        return GraphClockAPI.instance.getRemainingDutyWindowMinutes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Long> getRemainingDrivingWindowMinutes() {
        return GraphClockAPI.instance.getRemainingDrivingWindowMinutes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<PieData> getProgressDutyWindow() {
        // The PieData is delivered on the main thread, where Android chart views must be updated.
        return GraphClockAPI.instance.getProgressDutyWindow()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SpannableString> getCenterClockMsg() {
        // The styled text arrives on the main thread, so subscribers can set it on a view
        // directly.
        return GraphClockAPI.instance.getCenterClockMsg()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Boolean> resetCycleIsActive() {
        return GraphClockAPI.instance.resetCycleIsActive()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SpannableString> updateDriverStatus(LogState logState) {
        // Returns the SpannableString that GraphClockAPI.updateCenterClockMsgStatus produces for
        // the given LogState; the logging device is not called.
        return GraphClockAPI.instance.updateCenterClockMsgStatus(logState)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Integer> getLastConsecutiveOffDutyMinutes() {
        // RestartCycleRemoteDataSource reads the hours variant, getLastConsecutiveOffDutyHours,
        // with no schedulers. This minutes variant adds io subscription and main-thread delivery.
        return GraphClockAPI.instance.getLastConsecutiveOffDutyMinutes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

}
