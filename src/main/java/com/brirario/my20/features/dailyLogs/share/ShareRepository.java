/*
 * Collects what the share screen reads. Logs come from the daily-log source, forms from a local
 * log source, and annotations from the annotation source. Restart and rest times come from
 * RestingRules, and status and remaining windows from the time clock. The annotation source and
 * the session arrive through setters, not the constructor, so setAnnotationSources and setSession
 * must run before getAnnotationFrom or getRestartDate. Some methods add main-thread delivery or io
 * subscription, and others return the source stream untouched.
 */
package com.brirario.my20.features.dailyLogs.share;

import com.brirario.eldlogapi.logsource.AnnotationLocalSource;
import com.brirario.eldlogapi.logsource.LogLocalDataSource;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.DailyLog;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.RestingRules;
import com.brirario.my20.models.User;
import com.brirario.my20.network.api.LogsService;
import com.brirario.my20.repositories.dailylog.DailyLogDataSource;
import com.brirario.my20.repositories.timeclock.TimeClockDataSource;
import com.brirario.my20.utils.DateUtils;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareRepository {

    private DailyLogDataSource localSource;

    private TimeClockDataSource timeClockDataSource;

    private LogsService remoteSource;

    private AnnotationLocalSource annotationLocalSource;

    private Session session;

    private Observable<LogState> currentDriverStatus;

    private Observable<Date> restMoment;

    ShareRepository(
            DailyLogDataSource localSource,
            TimeClockDataSource timeClockDataSource,
            LogsService remoteSource
    ) {
        this.localSource = localSource;
        this.timeClockDataSource = timeClockDataSource;
        this.remoteSource = remoteSource;
    }

    public void setAnnotationSources(AnnotationLocalSource annotationLocalSource) {
        this.annotationLocalSource = annotationLocalSource;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Observable<List<LogView>> getLogsFrom(String date) {
        Date datePicked = DateUtils.parseYDM(date);
        Date today = new Date();
        // Today reads the live day's logs; any other day is looked up by the raw date string.
        return DateUtils.isTheSameDay(datePicked, today) ?
                localSource.getTodayLogs().observeOn(AndroidSchedulers.mainThread()) :
                localSource.getLogFromDate(date).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DailyLog> fetchFormFrom(String date) {
        // Builds a new LogLocalDataSource on each call instead of using localSource.
        return new LogLocalDataSource().dailyLogFor(date);
    }

    public Observable<List<Annotation>> getAnnotationFrom(DateTime timestamp) {
        return annotationLocalSource.get(timestamp).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Date> getRestartDate() {
        // Captures the session at call time, then walks user to restart rule to its restart-time
        // stream, all subscribed on io.
        return Observable.just(session)
                .map(Session::getUser)
                .map(User::getRestartRule)
                .flatMap(RestingRules::getRestartTime)
                .subscribeOn(Schedulers.io());
    }

    public void startTimeClock() {
        // Starts the clock before refreshing it, so the refresh acts on a running clock.
        timeClockDataSource.startTimeClock();
        timeClockDataSource.refreshTimeClock();
    }

    public void stopTimeClock() {
        timeClockDataSource.stopTimeClock();
    }

    public Observable<Long> getRemainingDutyWindowMinutes() {
        return timeClockDataSource.getRemainingDutyWindowMinutes();
    }

    public Observable<Long> getRemainingDrivingWindowMinutes() {
        return timeClockDataSource.getRemainingDrivingWindowMinutes();
    }

    public Observable<Date> getRestMoment() {
        // Reads a static RestingRules stream, so it does not depend on the session.
        return RestingRules.getRestDWTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LogState> getCurrentDriverStatus(){
        return timeClockDataSource.getCurrentStatus();
    }

}
