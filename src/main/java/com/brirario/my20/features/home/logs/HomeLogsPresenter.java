/*
 * Drives the home logs screen: it builds an eight-day list of daily log rows, draws today's duty
 * graph, shows driver and ELD connection status, and runs the stop-driving dialog flow. Data comes
 * from the repositories, the session and the logging device, and results are pushed to the view as
 * Rx callbacks. Every stream except ELD status is kept in one composite subscription, and ELD
 * status has its own sequential slot. Two 30-second timers redraw the graph and headers, and an
 * EventBus event re-checks pending data. The constructor registers on EventBus, and clean() tears
 * down all streams and unregisters.
 */
package com.brirario.my20.features.home.logs;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.eldconnection.EldConnectionManagerKt;
import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.eldlogapi.model.DailyLog;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.notification.TransmissionReloadNeeded;
import com.brirario.my20.R;
import com.brirario.my20.app.BrirarioApplication;
import com.brirario.my20.app.Session;
import com.brirario.my20.common.manager.AppUpdateManager;
import com.brirario.my20.features.home.logs.repository.HomeDailyLogRepository;
import com.brirario.my20.features.pendingdata.PendingDataRepository;
import com.brirario.my20.models.User;
import com.brirario.my20.repositories.DailyLogs;
import com.brirario.my20.repositories.LogModuleRepository;
import com.brirario.my20.utils.DateUtils;
import com.brirario.my20.utils.TimeZoneUtils;
import com.brirario.my20.utils.TimerUtil;
import com.brirario.timeclockgraphapi.GraphClockAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.subscriptions.SequentialSubscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class HomeLogsPresenter implements HomeLogsContract.Presenter {

    /**
     * Period in seconds shared by the graph timer and the today-headers timer.
     */
    private static final int INTERVAL_REFRESH_GRAPH = 30;
    /**
     * Number of day rows that fetchDailyLogs builds, counting back from today.
     */
    private static final int MAX_DAYS_TO_SHOW = 8;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final Session session;
    private final TimerUtil timerUtil;
    /**
     * Holds every stream except ELD status; clean() calls clear rather than unsubscribe, so the
     * composite keeps accepting new streams afterwards.
     */
    private CompositeSubscription subscriptions;
    /**
     * set() unsubscribes the previous ELD status stream, so at most one of them is live at a time.
     */
    private SequentialSubscription eldSubscription;
    private HomeLogsContract.View view;
    private LogModuleRepository moduleRepository;
    private PendingDataRepository pendingDataRepository;
    /**
     * Remembers the graph timer so initGraphInterval does not start a second one while the first
     * is running.
     */
    private Subscription intervalGraphSubcription;
    private HomeDailyLogRepository homeDailyLogRepository;

    HomeLogsPresenter(HomeLogsContract.View view, Session session,
                      HomeDailyLogRepository homeDailyLogRepository, LogModuleRepository logModuleRepository,
                      PendingDataRepository pendingDataRepository, TimerUtil timerUtil) {
        this.session = session;
        this.view = view;
        this.pendingDataRepository = pendingDataRepository;
        this.homeDailyLogRepository = homeDailyLogRepository;
        this.moduleRepository = logModuleRepository;
        this.subscriptions = new CompositeSubscription();
        this.eldSubscription = new SequentialSubscription();
        this.timerUtil = timerUtil;
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void checkLoadDriverStatusSelection() {
        // An active restart rule takes precedence over the permission flag and shows the warning
        // dialog instead of the status picker.
        if (session.getUser() != null && session.getUser().getRestartRule() != null && session.getUser().getRestartRule().isActive()) {
            view.restartCycleWarnDialog();
        } else if (session.getCanUpdateDriverStatus()) {
            loadDriverStatusSelection();
        } else {
            view.showMessage(R.string.message_cant_change_status);
        }
    }

    @Override
    public void checkPendingData() {
        // The GPS check comes first: without both location and time acquired, the warning is shown
        // whatever the safety-logout value is.
        subscriptions.add(pendingDataRepository.isSafetyLogout()
                .subscribe(safetyLogout -> {
                    if (EldConnectionManagerKt.getGpsLocationAcquired()
                            && EldConnectionManagerKt.getGpsTimeAcquired()) {

                        if (safetyLogout) {
                            view.presentOrangeCheck();
                        } else {
                            view.presentGrayCheck();
                        }
                    } else {
                        view.presentWarning();
                    }
                }, Timber::e));
    }

    /**
     * Runs on the main thread for each posted TransmissionReloadNeeded, refreshing the
     * pending-data indicator.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEldTransmissionAnimationEvent(TransmissionReloadNeeded transmission) {
        checkPendingData();
    }

    @Override
    public void fetchDailyLogs() {
        //Daily log instances
        DateTime startDate = DateTime.now();
        List<DailyLogView> logs = new ArrayList<>();

        // MAX_DAYS_TO_SHOW entries: today plus the 7 previous days.
        for (int i =0; i < MAX_DAYS_TO_SHOW; i++) {

            DailyLogView log = new DailyLogView();

            // For i = 0 the row is today, and for i = 7 it is seven days earlier; both the
            // formatted date and the DateTime are kept.
            log.setDate(DateUtils.toDate(startDate.minusDays(i)));
            log.setActualDate(startDate.minusDays(i));

            // The device lookup runs synchronously on the calling thread by month, day and year; a
            // row counts as certified only when a log exists and carries a signature.
            DailyLog dailyLog = ElectronicDeviceManager.instance.getLoggingDevice()
                    .dailyLogsForValue(log.getActualDate().monthOfYear().get(), log.getActualDate()
                            .dayOfMonth().get(), log.getActualDate().year().get());

            log.setIsCertified(dailyLog != null && dailyLog.getSignature() != null);
            log.setCycleRestart(false);
            logs.add(log);
        }

        // flatMap may emit days in any order, so toList collects all eight before sortDailyLogs
        // restores newest-first order.
        subscriptions.add(Observable.from(logs)
                .flatMap(this::getTotalDrivingDuration)
                .toList()
                .map(this::sortDailyLogs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::presentLogs, Timber::e));

    }

    /**
     * Sorts newest first: if log1 is the 5th and log2 the 6th, diff is positive, so 1 is returned
     * and log1 goes after log2. Comparing by sign avoids narrowing the long difference to int.
     */
    private List<DailyLogView> sortDailyLogs(List<DailyLogView> logs) {
        Collections.sort(logs, (log1, log2) -> {
            DateTime time1 = new DateTime(DateUtils.parseYDM(log1.getDate()));
            DateTime time2 = new DateTime(DateUtils.parseYDM(log2.getDate()));

            long diff = time2.getMillis()- time1.getMillis();

            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            } else {
                return 0;
            }
        });

        return logs;
    }

    /**
     * Mutates the same row object and re-emits it. toList only delivers once every duration stream
     * completes, and each duration emitted adds one entry to the list.
     */
    private Observable<DailyLogView> getTotalDrivingDuration(DailyLogView dailyLogView) {
        return homeDailyLogRepository.getDrivingTotalDuration(dailyLogView.getDate())
                .map(duration -> {
                    dailyLogView.setDrivingDuration(duration);
                    return dailyLogView;
                });
    }

    @Override
    public void getTimeZone(TimeZoneUtils timeZone) {
        User user = session.getUser();

        if(user != null) {
            // Keeps only the text before the first space of the stored zone, so a value like "Zone
            // Label" becomes "Zone".
            String userTimeZone = user.getTimeZone().split(" ")[0];
            if(userTimeZone != null){
                view.setTimeZone(userTimeZone);
            }
        }
    }

    @Override
    public void loadDriverStatusSelection() {
        subscriptions.add(moduleRepository.getCurrentDriverStatus()
                .subscribe(driverState -> view.presentDriverStatusSelection(driverState), Timber::e));
    }

    @Override
    public void fetchCurrentEldStatus() {
        // A sequential subscription that has been unsubscribed, as clean() does, would immediately
        // cancel anything set on it, so a fresh one is created first.
        if (eldSubscription.isUnsubscribed()) eldSubscription = new SequentialSubscription();
        // Any error in the status stream is shown as NOT_CONNECTED rather than logged.
        eldSubscription.set(moduleRepository.getCurrentEldStatus()
                        .subscribe(eldStatus -> view.showCurrentEldStatus(eldStatus),
                                throwable -> view.showCurrentEldStatus(EldStatus.NOT_CONNECTED)));
    }

    @Override
    public void handleEldConnection() {
        if (moduleRepository.isEldSessionRunning()) {
            view.showDisconnectDialog();
        } else {
            view.showConnectionDialog();
        }
    }

    @Override
    public void disconnectEld() {
        // Stored ELD data is cleared before the repository disconnects the session.
        ElectronicDeviceManager.instance.getPreferences().removeEldData();
        moduleRepository.disconnectEld();
    }

    @Override
    public void fetchCurrentDriverStatusToShow() {
        subscriptions.add(moduleRepository.getCurrentDriverStatus()
                .subscribe(driverStatus -> {
                    view.presentDriverStatus(driverStatus);

                    // While the driver is driving or on duty, the restart countdown is hidden.
                    if (driverStatus.equals(LogState.DRIVING) || driverStatus.equals(LogState.ON_DUTY)) {
                        view.hideRestartRule();
                    }
                }, Timber::e));
    }

    @Override
    public void loadGraph() {
        updateChart();
    }

    @Override
    public void resetGraph() {
        updateChart();
    }

    @Override
    public void fetchRestartRule() {
        // The inner restart-time stream goes into the same composite, so clean() cancels it too;
        // the hours are shown only while the restart time is still in the future.
        subscriptions.add(homeDailyLogRepository.getRestartRule().subscribe(rules -> {
                    if (rules.isActive()) {
                        subscriptions.add(rules.getRestartTime()
                                .subscribe(restartTime -> {
                                    Date now = new Date();
                                    if (now.before(restartTime)) {
                                        view.presentRestartRule(rules.getHoursFromType());
                                    }
                                }, Timber::e));
                    } else {
                        view.hideRestartRule();
                    }
                }, Timber::e));
    }

    public void fetchTodayHeaders() {

        DateTime now = DateTime.now();

        // The driven-hours value is pushed to the view as a side effect inside map. The header is
        // then formatted from the date, for example as "Monday Jan 05".
        subscriptions.add(Observable.just(now)
                .map(DateUtils::toDate)
                .map(date -> {
                    DailyLogView dailyLog = new DailyLogView();
                    dailyLog.setDate(date);
                    return dailyLog;
                })
                .flatMap(dailyLog -> GraphClockAPI.instance.getDrivenHoursToday()
                        .map(hours -> {
                            view.presentTodayDrivingHours(hours);
                            return dailyLog;
                        }))
                .subscribe(dailyLog -> {
                    DateTimeFormatter outFormat = DateTimeFormat.forPattern("EEEE MMM dd");
                    DateTimeFormatter inFormat = DailyLogs.dateFormatter;
                    String date = DateUtils.toDate(new DateTime(dailyLog.getDate()));

                    String dailyLogDate = outFormat.print(DateTime.parse(date, inFormat));
                    view.presentTodayHeaders(dailyLogDate);
                }, Timber::e));
    }

    @Override
    public void initGraphInterval() {
        // The timer is only created while the field is null or unsubscribed. Each tick, every
        // INTERVAL_REFRESH_GRAPH seconds, redraws the chart, re-reads the restart rule and
        // re-checks pending data.
        if (intervalGraphSubcription == null || intervalGraphSubcription.isUnsubscribed()) {
            // An error ends the interval. Only HTTP 302, 301 and 401 trigger logout: 302 falls
            // through with true, while 301 and 401 pass false. Once the interval ends, the field
            // reads as unsubscribed, so the next call starts a new timer.
            Subscription subscription = TimerUtil.intervalInSeconds(INTERVAL_REFRESH_GRAPH)
                    .subscribe(tick -> {
                        updateChart();
                        fetchRestartRule();
                        checkPendingData();
                    }, error -> {
                        boolean logout = false;
                        if (error instanceof HttpException) {
                            switch (((HttpException) error).code()) {
                                case 302:
                                    logout = true;
                                    // falls through
                                case 301:
                                case 401:
                                    try {
                                        view.logout(logout);
                                    } catch (Exception ignored) {
                                    }
                                    break;
                            }
                        }
                    });
            intervalGraphSubcription = subscription;
            subscriptions.add(subscription);
        } else if (intervalGraphSubcription.isUnsubscribed()) {
            intervalGraphSubcription = null;
        }
    }

    @Override
    public void checkAppUpdate() {
        AppUpdateManager.INSTANCE.checkUpdate();
    }

    @Override
    public void initFetchTodayHeadersInterval() {
        // Each call adds another independent timer to the composite; only clean() stops them.
        subscriptions.add(TimerUtil.intervalInSeconds(INTERVAL_REFRESH_GRAPH)
                .subscribe(tick -> fetchTodayHeaders(), Timber::e));
    }

    @Override
    public void checkActionRestartReaded() {
        // The flag is set before the dialog is shown, so the dialog appears once until the flag is
        // reset elsewhere.
        if (session != null && !session.getNewActionRestartReaded()) {
            session.setNewActionRestartReaded(true);
            view.showDialogRestartSucceed();
        }
    }

    @Override
    public void checkDriverStatusForStopDialog() {
        // This flag stays true unless the status turns out to be DRIVING or
        // changeToOnDutyDriverStatus or keepStatus clears it later.
        session.setRunningStopService(true);

        subscriptions.add(moduleRepository.getCurrentDriverStatus()
                .map(driverState -> {
                    if (driverState.equals(LogState.OFF_DUTY_PC)) {
                        return LogState.OFF_DUTY;
                    } else if (driverState.equals(LogState.ON_DUTY_YM)) {
                        return LogState.ON_DUTY;
                    } else {
                        return driverState;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    if (status.equals(LogState.DRIVING)) {
                        session.setIsStopDialogRunning(true);
                        session.setRunningStopService(false);
                        view.showStopDrivingDialog();
                        // Starts the one-minute fallback that switches to on duty if the driver
                        // does not answer.
                        delayedChangeToOnDutyStatus();
                    }
                }, Timber::e));
    }

    @Override
    public void changeToOnDutyDriverStatus() {
        moduleRepository.updateDriverStatus(LogState.ON_DUTY);
        // Both flags are cleared so the delayed fallback sees the dialog as finished and does
        // nothing.
        session.setIsStopDialogRunning(false);
        session.setRunningStopService(false);
    }

    @Override
    public void keepStatus() {
        session.setIsStopDialogRunning(false);
        session.setRunningStopService(false);
    }

    private void delayedChangeToOnDutyStatus() {
        // After one minute, the dialog is dismissed and status changed only if isStopDialogRunning
        // is still true; keepStatus or changeToOnDutyDriverStatus clear it first.
        subscriptions.add(Observable.timer(1, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    if (session.isStopDialogRunning()) {
                        view.dismissStopDrivingDialog();
                        changeToOnDutyDriverStatus();
                    }
                }, Timber::e));
    }

    private void updateChart() {
        // Requires a logged-in user, because the session user's time zone is read without a null
        // check.
        BrirarioApplication.getTimeZoneUtils().setTimeZone(Session.getInstance().getUser().getTimeZone());
        Observable<? extends List> annotations = homeDailyLogRepository.getAnnotationFrom(DateTime.now());
        Observable<? extends List> logEntries = homeDailyLogRepository.getTodayLogs();
        // zip runs the combiner on the thread of whichever source completes a tuple, so switching
        // only this stream to the main thread does not by itself put the view calls there.
        Observable<Date> restartDate = homeDailyLogRepository.getRestartDate().observeOn(AndroidSchedulers.mainThread());
        Observable<Date> restMomentDate = homeDailyLogRepository.getRestMoment();
        Observable<LogState> driverState = moduleRepository.getCurrentDriverStatus();

        // Each tuple pairs the next emission of all five streams. The view updates are side
        // effects in the combiner, and the returned empty string is only logged.
        subscriptions.add(Observable.zip(logEntries, annotations, restartDate, restMomentDate, driverState,
                (entries, notes, restartLine, restMomentLine, state) -> {
                    view.presentLogsInGraph(entries);
                    view.presentAnnotationsInGraph(notes);
                    // A restart time already in the past counts as finished: the one-time success
                    // dialog is checked and the countdown hidden; otherwise the restart line is
                    // drawn.
                    if(restartLine != null){
                        if(new Date().after(restartLine)) {
                            checkActionRestartReaded();
                            view.hideRestartRule();
                        } else {
                            view.presentRestartDateInGraph(restartLine);
                        }
                    }
                    // Called after logs, annotations and the restart line are set, but before the
                    // rest-moment line is shown or hidden.
                    view.updateGraph();
                    if(restMomentLine != null) {
                        // The rest-moment line is drawn only while the driver is off duty or in
                        // the sleeper and the moment is still in the future.
                        boolean offDuty = state.equals(LogState.OFF_DUTY) || state.equals(LogState.SLEEPER);
                        if(new Date().after(restMomentLine) || !offDuty) {
                            view.hideRestMomentLine();
                        } else {
                            view.presentRestMomentInGraph(restMomentLine);
                        }
                    }
                    return "";
                })
                .subscribe(msg -> Timber.d(msg), Timber::e));
    }

    private void hideLoadings() {
        view.hideLogsLoading();
        view.hideSwipeLoading();
    }

    @Override
    public void clean() {
        // clear() unsubscribes the held streams but leaves the composite usable, unlike
        // unsubscribe().
        if (subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }

        // Unsubscribing is final, so fetchCurrentEldStatus starts a new subscription for the next
        // stream.
        if (!eldSubscription.isUnsubscribed()) {
            eldSubscription.unsubscribe();
        }

        // After this, TransmissionReloadNeeded events no longer reach this presenter.
        EventBus.getDefault().unregister(this);
    }
}
