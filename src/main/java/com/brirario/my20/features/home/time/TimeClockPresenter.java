/*
 * Drives the home time-clock screen. It forwards clock, rule and restart-flag requests to a
 * TimeClockRepository and turns that repository's observables into calls on the view. ELD status
 * and driver-status picks come from the LogModuleRepository. init must run before any method that
 * adds to subscriptions, because init is what creates that CompositeSubscription. clean
 * unsubscribes both subscription holders and stops the clock. Loading exemptions ends in
 * refreshTimeClock, which recomputes resting time and refreshes the clock.
 */
package com.brirario.my20.features.home.time;

import android.text.SpannableString;
import android.text.TextUtils;

import com.github.mikephil.charting.data.PieData;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.eldlogapi.model.ExemptionType;
import com.brirario.eldlogapi.model.ExemptionTypeHelper;
import com.brirario.eldlogapi.model.LogExemption;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.repositories.LogModuleRepository;
import com.brirario.timeclockgraphapi.GraphClockAPI;
import com.brirario.timeclockgraphapi.model.Rules;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.subscriptions.SequentialSubscription;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class TimeClockPresenter implements TimeClockContract.Presenter {

    private int currentAdPosition = 0;
    private TimeClockContract.View view;
    private TimeClockRepository timeRepository;
    /**
     * Created in init and used by every request except the ELD status request. After clean, a new
     * one is needed, because an unsubscribed CompositeSubscription unsubscribes anything added to
     * it at once.
     */
    private CompositeSubscription subscriptions;
    /**
     * Kept apart from subscriptions, so the ELD status request has its own lifecycle. init
     * replaces it only once it has been unsubscribed.
     */
    private SequentialSubscription eldSubscription;
    private Session session;
    private LogModuleRepository moduleRepository;

    public TimeClockPresenter(TimeClockContract.View view,
                              TimeClockRepository timeRepository,
                              Session session,
                              LogModuleRepository moduleRepository) {
        this.view = view;
        this.timeRepository = timeRepository;
        this.session = session;
        this.moduleRepository = moduleRepository;
        // Only eldSubscription is created here. subscriptions is created later, in init.
        eldSubscription = new SequentialSubscription();
    }

    @Override
    public void fetchCurrentEldStatus() {
        // If the repository reports an error, the view is shown NOT_CONNECTED rather than keeping
        // the previous status.
        eldSubscription.set(moduleRepository.getCurrentEldStatus().subscribe(eldStatus ->
                        view.showEldStatus(eldStatus),
                throwable -> view.showEldStatus(EldStatus.NOT_CONNECTED)));

    }

    @Override
    public void handleEldConnection() {
        // A running ELD session leads to the disconnect dialog; otherwise the connect dialog is
        // shown.
        if (moduleRepository.isEldSessionRunning()) {
            view.showDisconnectDialog();
        } else {
            view.showConnectionDialog();
        }
    }

    @Override
    public void disconnectEld() {
        // Stored ELD data is removed from preferences before the repository disconnects.
        ElectronicDeviceManager.instance.getPreferences().removeEldData();
        moduleRepository.disconnectEld();
    }

    @Override
    public void init() {
        // A fresh holder is created on every init, since clean may have unsubscribed the previous
        // one.
        subscriptions = new CompositeSubscription();
        // A second init without clean keeps the live ELD subscription instead of dropping it.
        if (eldSubscription.isUnsubscribed()) eldSubscription = new SequentialSubscription();
        // The clock is started here, and updateCurrentCycleRules then starts it again, because
        // TimeClockRepository.setNewRules calls startTimeClock after setting the rules.
        startTimeClock();
        updateCurrentCycleRules(session.getCycle().getRules());
        setResetCycle(session.getUser().getRestartRule().isActive());
        // Needs subscriptions, created above. It ends by refreshing the clock.
        getCurrentExceptions();
        fetchCurrentEldStatus();
    }

    @Override
    public void startTimeClock() {
        timeRepository.startTimeClock();
    }


    @Override
    public void checkResetCycle() {
        setResetCycle(session.getUser().getRestartRule().isActive());
    }

    @Override
    public void setResetCycle(Boolean restartCycle) {
        timeRepository.setRestartCycle(restartCycle);
    }

    @Override
    public void callExceptionActivity() {
        // The view gets the duty-window flag and decides what to open from it.
        subscriptions.add(timeRepository.dutyWindowIsRunning()
                .subscribe(show ->
                        view.callExceptionsActivity(show), Timber::e));
    }

    @Override
    public void callCycleActivity() {
        view.startLogCycleSettingsActivity();
    }

    @Override
    public void getDistanceTraveledToday() {
        subscriptions.add(timeRepository.getDistanceTraveledToday()
                .subscribe(distanceDriven -> {
                    // The unit follows the user's odometer setting, compared without case. Any
                    // value other than miles shows kilometers. %.0f rounds to whole units, so 12.6
                    // miles shows as 13.
                    if (session.getUser().getOdometerUnit().equalsIgnoreCase("miles"))
                        view.setDistanceTraveledToday(String.format(Locale.getDefault(), "%.0f", distanceDriven.getInMiles()));
                    else
                        view.setDistanceTraveledToday(String.format(Locale.getDefault(), "%.0f", distanceDriven.getInKilometers()));
                }, Timber::e));
    }

    @Override
    public void getDrivenHoursToday() {
        subscriptions.add(timeRepository.getDrivenHoursToday()
                .subscribe(formattedString ->
                        view.setDrivingHoursToday(formattedString), Timber::e));
    }

    @Override
    public String getRemainingCycleHoursFormatted() {
        return timeRepository.getRemainingCycleFormatted();
    }

    @Override
    public void getRemainingDutyHours() {
        // Duty hours arrive through the observable. The driving window is read synchronously from
        // GraphClockAPI and formatted at once.
        subscriptions.add(timeRepository.getRemainingDutyWindowHours().subscribe(view::setRemainingDutyHours, Timber::e));
        Long remainingTime = GraphClockAPI.instance.getRemainingDrivingWindowMinutesValue();
        view.updateDrivingWindow(GraphClockAPI.instance.getFormattedTime(remainingTime));

    }

    @Override
    public void getRemainingCycleHours() {
    }

    @Override
    public void getPieChart() {
        // zip pairs the nth item of each of the four sources, so the view updates only after every
        // source has emitted. It completes as soon as any source completes.
        subscriptions.add(Observable.zip(timeRepository.getProgressDutyWindow(),
                timeRepository.getCenterClockMsg(),
                timeRepository.resetCycleIsActive(),
                timeRepository.offDutyWindowIsRunning(),
                (pieChartData, spannableString, showDrivenHours, showResting) -> {
                    // The lambda parameters showDrivenHours and showResting carry the reset-cycle
                    // and off-duty-window flags, in the order the sources are listed.
                    PieChartResponse pieChartResponse = new PieChartResponse();
                    pieChartResponse.pieData = pieChartData;
                    pieChartResponse.clockMsg = spannableString;
                    pieChartResponse.resetCycleActive = showDrivenHours;
                    pieChartResponse.offDutyWindowRunning = showResting;
                    return pieChartResponse;
                }).subscribe(data -> {
            // The duty and driving window text is refreshed on each chart emission, before the
            // chart itself is set.
            getRemainingDutyHours();
            view.setPieChart(data.pieData, data.clockMsg, data.resetCycleActive, data.offDutyWindowRunning);

        }, Timber::e));
    }

    @Override
    public void getRestingTime() {
        // Zips the off-duty flag, the last consecutive off-duty minutes and the module
        // repository's driver status. Results are moved to the main thread before they reach the
        // view.
        subscriptions.add(Observable.zip(
                timeRepository.offDutyWindowIsRunning(),
                timeRepository.getLastConsecutiveOffDutyMinutes(),
                moduleRepository.getCurrentDriverStatus(),
                (offDutyWindowRunning, offDutyMinutes, logState) -> {
                    RestingResponse restingResponse = new RestingResponse();
                    restingResponse.offDutyWindowRunning = offDutyWindowRunning;
                    restingResponse.offDutyMinutes = offDutyMinutes;
                    restingResponse.currentDriverStatus = logState;
                    return restingResponse;
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            // Resting is shown only while the off-duty window runs and fewer minutes have passed
            // than the rule's daily off-duty hours. For example, with 10 hours the limit is 600
            // minutes.
            if (data.offDutyWindowRunning && data.offDutyMinutes < Session.getInstance().getCycle().getRules().getDailyOffDutyHours() * 60) {
                // Any status other than OFF_DUTY, OFF_DUTY_PC or SLEEPER reports the drive window
                // as expired, with no time shown.
                if (data.currentDriverStatus != LogState.OFF_DUTY
                        && data.currentDriverStatus != LogState.OFF_DUTY_PC
                        && data.currentDriverStatus != LogState.SLEEPER) {
                    view.restingTime(true, R.string.home_timeclock_drive_window_expired, "");
                } else {
                    // Computes the time rest completes: now plus the minutes still missing. For
                    // example, with a 600-minute limit and 420 minutes rested, 14:05 gives 17:05.
                    DateTime time = new DateTime().plusMinutes((Session.getInstance().getCycle().getRules().getDailyOffDutyHours() * 60) - data.offDutyMinutes);
                    // Hour and minute are zero-padded to two digits, so 9 and 5 become 09:05.
                    String hour = time.getHourOfDay() < 10 ? "0" + time.getHourOfDay() : String.valueOf(time.getHourOfDay());
                    String minute = time.getMinuteOfHour() < 10 ? "0" + time.getMinuteOfHour() : String.valueOf(time.getMinuteOfHour());
                    view.restingTime(true, R.string.home_timeclock_drive_window_will_be_available, String.format("%s:%s", hour, minute));
                }
            } else {
                // Outside that case the resting line is turned off, with a blank string resource.
                view.restingTime(false, R.string.blank_string, "");
            }

        }, Timber::e));
    }

    @Override
    public void refreshTimeClock() {
        getRestingTime();
        timeRepository.refreshTimeClock();
    }

    @Override
    public void updateTodayForm() {
    }

    @Override
    public void getCurrentExceptions() {
        // Returns without doing anything before init, when there is no CompositeSubscription.
        if (subscriptions == null) return;
        subscriptions.add(timeRepository.getCurrentExceptions()
                .subscribe(currentExceptions -> {
                    List<ExemptionType> currentExceptionsList = new ArrayList<>();
                    for (LogExemption logExemption : currentExceptions) {
                        // Each exemption's type is mapped to a key, then to the ExemptionType
                        // constant of that name. valueOf throws on a key that names no constant.
                        currentExceptionsList.add(ExemptionType.valueOf(ExemptionTypeHelper.Companion.getExemptionKey(logExemption.getType())));
                    }
                    // List.remove(Object) drops only the first occurrence of each of these five
                    // types. The loop below skips them anyway.
                    currentExceptionsList.remove(ExemptionType.NONE);
                    currentExceptionsList.remove(ExemptionType.AGRICULTURE_EXECUTION);
                    currentExceptionsList.remove(ExemptionType.SHORT_HAUL_EXECUTION);
                    currentExceptionsList.remove(ExemptionType.SPLIT_BREAK);
                    currentExceptionsList.remove(ExemptionType.SLEEPER_BERTH);
                    // size counts the entries still to be written, so the last one is written
                    // without ", ".
                    int size = currentExceptionsList.size();
                    String concatenedExceptions = "";
                    // Walks the enum in declaration order, so the text lists each type at most
                    // once, in that order, whatever order or repeats the list has.
                    for (ExemptionType type : ExemptionType.values()) {
                        if (!type.equals(ExemptionType.NONE)
                                && !type.equals(ExemptionType.AGRICULTURE_EXECUTION)
                                && !type.equals(ExemptionType.SHORT_HAUL_EXECUTION)
                                && !type.equals(ExemptionType.SPLIT_BREAK)
                                && !type.equals(ExemptionType.SLEEPER_BERTH)) {
                            if (currentExceptionsList.contains(type)) {
                                size--;
                                if (size > 0)
                                    concatenedExceptions += (type.getShortName() + ", ");
                                else concatenedExceptions += type.getShortName();
                            }
                        }
                    }
                    // Strip a trailing ", " separator
                    if (concatenedExceptions.length() > 2) {
                        // Catches a separator left when size never reached zero. For example, with
                        // [A, A, B], size goes 3, 2, 1 and the text ends "B, ", which is cut back
                        // to "A, B".
                        if (concatenedExceptions.charAt(concatenedExceptions.length() - 2) == ',') {
                            int lastCharIndex = concatenedExceptions.length() - 2;
                            concatenedExceptions = concatenedExceptions.substring(0, lastCharIndex);
                        }
                    }
                    // When nothing is left to show, the text is the NONE constant's name.
                    if (TextUtils.isEmpty(concatenedExceptions))
                        concatenedExceptions = ExemptionType.NONE.name();

                    view.setCurrentExceptions(concatenedExceptions);
                    // Resting time and the clock are recomputed once the exemptions are shown.
                    refreshTimeClock();

                }, Timber::e));
    }


    @Override
    public void updateCurrentCycleRules(Rules newRules) {
        // The repository sets the rules and then starts the clock.
        timeRepository.setNewRules(newRules);
    }

    @Override
    public void clean() {
        // The CompositeSubscription is unsubscribed only while it holds subscriptions.
        if (subscriptions.hasSubscriptions()) subscriptions.unsubscribe();
        if (!eldSubscription.isUnsubscribed()) eldSubscription.unsubscribe();
        timeRepository.stopTimeClock();
    }

    @Override
    public void checkLoadDriverStatusSelection() {
        // An active restart rule takes precedence and shows a warning. Otherwise the session
        // decides whether the status picker loads or a message says the status cannot change.
        if (session.getUser().getRestartRule() != null && session.getUser().getRestartRule().isActive())
            view.restartCycleWarnDialog();
        else if (session.getCanUpdateDriverStatus())
            loadDriverStatusSelection();
        else
            view.showMessage(R.string.message_cant_change_status);
    }

    @Override
    public void loadDriverStatusSelection() {
        // Reads the status from the module repository, whereas fetchCurrentDriverStatusToShow
        // reads it from the time-clock repository.
        subscriptions.add(moduleRepository.getCurrentDriverStatus()
                .subscribe(view::presentDriverStatusSelection, Timber::e));
    }

    @Override
    public void fetchCurrentDriverStatusToShow() {
        subscriptions.add(timeRepository.getCurrentDriverStatus()
                .map(driverStatus -> {
                    // OFF_DUTY_PC maps to OFF_DUTY and ON_DUTY_YM to ON_DUTY, so the check below
                    // needs only the base statuses.
                    if (driverStatus.equals(LogState.OFF_DUTY_PC)) {
                        return LogState.OFF_DUTY;
                    } else if (driverStatus.equals(LogState.ON_DUTY_YM)) {
                        return LogState.ON_DUTY;
                    } else return driverStatus;
                }).subscribe(driverStatus -> {
                    // Only DRIVING or ON_DUTY checks the duty-window start. The clock refresh and
                    // the resting recompute run for every status.
                    if (driverStatus.equals(LogState.DRIVING) || driverStatus.equals(LogState.ON_DUTY))
                        checkStartDayCurrentDutyWindow();
                    timeRepository.refreshTimeClock();
                    getRestingTime();
                }, Timber::e));
    }

    private void checkStartDayCurrentDutyWindow() {
        subscriptions.add(timeRepository.startDayCurrentDutyWindow()
                .subscribe(dateTime -> {
                    // A start of 0 ms starts the time clock; any other start leaves the clock as
                    // it is.
                    if (dateTime.getMillis() == 0) startTimeClock();
                }, Timber::e));
    }

    /**
     * Holds one zipped emission for getRestingTime.
     */
    private  class RestingResponse {
        boolean offDutyWindowRunning;
        LogState currentDriverStatus;
        Integer offDutyMinutes;
    }

    /**
     * Holds one zipped emission for getPieChart. Its fields go to view.setPieChart in this order.
     */
    private class PieChartResponse {
        PieData pieData;
        SpannableString clockMsg;
        boolean resetCycleActive;
        boolean offDutyWindowRunning;
    }
}
