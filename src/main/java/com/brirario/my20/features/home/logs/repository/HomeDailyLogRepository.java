/*
 * Wraps the local log store, the electronic logging device API, the annotation source and the
 * session in Rx streams for the home screen. Writes run on the io scheduler. Reads also run there,
 * and most deliver results on the Android main thread. The session and annotation source arrive
 * through setters after construction, so they must be set before getRestartRule, getRestartDate or
 * getAnnotationFrom is called. getDrivingTotalDuration chains date parsing, source choice and a
 * driving-time sum.
 */
package com.brirario.my20.features.home.logs.repository;

import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.eldlogapi.logsource.AnnotationLocalSource;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.RestingRules;
import com.brirario.my20.models.User;
import com.brirario.my20.models.eld.ELDLog;
import com.brirario.my20.network.api.LogsService;
import com.brirario.my20.repositories.ELDLogsDataSource;
import com.brirario.my20.repositories.ELDLogsLocalDataSource;
import com.brirario.my20.repositories.RemoteLogDataSource;
import com.brirario.my20.utils.AnnotationGraphAdapter;
import com.brirario.my20.utils.DateUtils;
import com.brirario.my20.utils.LogUtils;
import com.brirario.timesheetgraphapi.utils.TimeUtils;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeDailyLogRepository{

    private LogsService logsService;

    private ELDLogsDataSource localDataSource;

    private RemoteLogDataSource remoteDataSource;

    /**
     * Read when getRestartRule is called, not when its stream is subscribed. If it is still null
     * then, the map over Session::getUser fails with NullPointerException, which reaches the
     * subscriber as onError.
     */
    private Session session;

    private ElectronicLoggingDevice logApi;

    /**
     * Dereferenced directly in getAnnotationFrom, so calling that before setAnnotationDataSources
     * throws at call time rather than through onError.
     */
    private AnnotationLocalSource annotationLocalSource;

    public HomeDailyLogRepository(LogsService logsService, ELDLogsDataSource localDataSource, RemoteLogDataSource remoteDataSource, ElectronicLoggingDevice logApi) {
        this.logsService = logsService;
        this.localDataSource = localDataSource;
        this.remoteDataSource = remoteDataSource;
        this.logApi = logApi;
    }

    public void setAnnotationDataSources(AnnotationLocalSource dataSource){
        annotationLocalSource = dataSource;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * The save runs on io and its Boolean result is handed to the main thread, so subscribers may
     * touch views.
     */
    public Observable<Boolean> saveLastLog(ELDLog log, ELDLogsLocalDataSource.ExemptWrapper exempt) {
        return localDataSource.saveLastLog(log, exempt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * There is no observeOn here, so the result arrives on whatever thread the local source emits
     * on, not the main thread.
     */
    public Single<Boolean> saveTodayLogs() {
        return localDataSource.saveTodayLogs()
                .subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> saveNewDailyEvent(String startDate) {
        return localDataSource.saveNewDailyEvent(startDate)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Flattens each emitted list and keeps entries stamped on the current calendar day. An entry
     * from yesterday at 23:50 is dropped. toList emits only when the device stream completes, so a
     * stream that never completes yields nothing.
     */
    public Observable<List<LogView>> getTodayLogs() {
        return  logApi.updatedTodayLogs()
                .flatMap(Observable::from)
                .filter(logView -> DateUtils.isTheSameDay(new DateTime(logView.getLog().getTimestamp()).toDate(), DateUtils.nowDate().toDate()))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Duration> getDrivingTotalDuration(String dateStr) {

        // The lambda ignores its argument and parses the captured dateStr. This is the same value,
        // because the chain starts from Observable.just(dateStr).
        Func1<String, Date> transformString = (strDate) -> DateUtils.parseYDM(dateStr);

        Func1<Date, Observable<List<LogView>>> transformDate = logsDate -> {
            DateTime date = new DateTime(logsDate);

            // Past days are fetched through logsFor, which takes month, day and year in that
            // order. Today instead uses the live stream, filtered to today's entries in the same
            // way as getTodayLogs.
            if (!DateUtils.isTheSameDay(date.toDate(), new Date())) {
                return  logApi.logsFor(date.getMonthOfYear(),date.getDayOfMonth(), date.getYear());
            } else {
                return logApi.updatedTodayLogs()
                        .flatMap(Observable::from)
                        .filter(logView -> DateUtils.isTheSameDay(new DateTime(logView.getLog().getTimestamp()).toDate(), DateUtils.nowDate().toDate()))
                        .toList();
            }
        };


        Func1<List<LogView>, Observable<Duration>> transformLogs = list -> {
            if(list != null && list.size() > 0)
            {
                // The end bound is the end of the day of the first entry, or now while that day
                // lasts, so the list is assumed to hold one day's logs.
                return Observable.just(LogUtils.getStateDuration(list, LogState.DRIVING, Math.min(System.currentTimeMillis(), TimeUtils.getDayMaxInstant(list.get(0).getLog().getTimestamp()))));
            } else {
                // A null or empty list yields zero driving time instead of an error.
                return Observable.just(Duration.ZERO);
            }
        };

        // The date string is parsed, turned into that day's log list, then reduced to one
        // Duration. For a past day, min(now, end of that day) is the end of that day, so the whole
        // day counts.
        return Observable.just(dateStr)
                .map(transformString)
                .flatMap(transformDate)
                .flatMap(transformLogs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each annotation is converted through AnnotationGraphAdapter. There is no subscribeOn, so the
     * source is read on the subscribing thread unless it picks its own scheduler.
     */
    public Observable<List<Annotation>>  getAnnotationFrom(DateTime date) {


        return annotationLocalSource.get(date)
                .flatMap(Observable::from)
                .map(AnnotationGraphAdapter::transformAnnotation)
                .toList()
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The subscribeOn only moves subscription to io. Because getRestartRule already switches to
     * the main thread, getRestartTime is invoked there.
     */
    public Observable<Date> getRestartDate(){
       return getRestartRule()
                .flatMap(RestingRules::getRestartTime)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Uses a static RestingRules call and no instance state, so it works before any setter is
     * called.
     */
    public Observable<Date> getRestMoment(){
        return RestingRules.getRestDWTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RestingRules> getRestartRule() {
        return Observable.just(session)
                .map(Session::getUser)
                .map(User::getRestartRule)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
