/*
 * Puts the annotation local source, the logging device API and the session behind Rx streams for
 * the annotation screens. Reads and writes go through the local source and are wrapped in
 * AnnotationViewWrapper. Log listings and driver status come from the device API. Most methods end
 * with observeOn(mainThread); getRestartDate and getCurrentDriverStatus do not.
 */
package com.brirario.my20.features.annotations.repository;

import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.eldlogapi.logsource.AnnotationLocalSource;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.annotations.AnnotationViewWrapper;
import com.brirario.my20.models.RestingRules;
import com.brirario.my20.models.User;
import com.brirario.my20.utils.DateUtils;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AnnotationRepository {
    private ElectronicLoggingDevice logApi;
    private Observable<LogState> currentDriverStatus;
    private Observable<Date>  restMoment;
    private AnnotationLocalSource localSource;
    private Session session;

    public AnnotationRepository(AnnotationLocalSource localSource, ElectronicLoggingDevice logApi, Session session) {
        this.localSource = localSource;
        this.logApi = logApi;
        this.session = session;
    }

    /**
     * The pipeline is identical to update, so nothing here tells a new annotation from an existing
     * one; both rely on localSource.save.
     */
    public Observable<AnnotationViewWrapper> create(Annotation annotation) {
        return Observable.just(annotation)
                .flatMap(localSource::save)
                .map(AnnotationViewWrapper::new)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AnnotationViewWrapper> update(Annotation annotation) {
        return Observable.just(annotation)
                .flatMap(localSource::save)
                .map(AnnotationViewWrapper::new)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AnnotationViewWrapper> getAnnotation(String id) {
        return localSource.getAnnotation(id).map(AnnotationViewWrapper::new)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> validateOverlap(Annotation annotation) {
        return localSource.validateOverlapOnSave(annotation)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Annotation>> getAnnotationFrom(DateTime date) {
        return localSource.get(date)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The date string is parsed, then passed to logsFor as month, day and year, with Joda's
     * one-based month. If building the DateTime or calling logsFor throws synchronously, the catch
     * falls back to today's logs. A failure inside parseYDM happens in map, outside the try, and
     * reaches subscribers as onError.
     */
    public Observable<List<LogView>> getLogsFrom(String date) {
        return Observable.just(date).map(DateUtils::parseYDM)
                .flatMap(d -> {
                    try {
                        DateTime dateTime = new DateTime(d);
                        return logApi.logsFor(dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), dateTime.getYear());
                    } catch (Exception e) {
                        DateTime dateTime = new DateTime();
                        return logApi.logsFor(dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), dateTime.getYear());
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The user and restart rule are read from the session only at subscription, on the IO
     * scheduler; with no observeOn, results are not moved to the main thread.
     */
    public Observable<Date> getRestartDate() {
        return Observable.just(session)
                .map(Session::getUser)
                .map(User::getRestartRule)
                .flatMap(RestingRules::getRestartTime)
                .subscribeOn(Schedulers.io());
    }

    public Observable<Date> getRestMoment() {
        return RestingRules.getRestDWTime().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returned as is, so the threading is whatever the device API's stream uses.
     */
    public Observable<LogState> getCurrentDriverStatus() {
        return logApi.currentStatus();
    }
}
