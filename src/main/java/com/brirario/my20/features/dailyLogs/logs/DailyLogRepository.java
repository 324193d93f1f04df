/*
 * Gives DailyLogPresenter one place to get a day's logs, annotations, restart and rest times,
 * driver status and reverse-geocoded locations. Calls are passed through to a local daily-log
 * source, a log-module source, an annotation source, a location source and the session. Only the
 * first two are set by the constructor: setLocationDataSource, setAnnotationSources and setSession
 * must be called before getLocation, getAnnotationFrom and getRestartDate. Some streams pick their
 * own schedulers, so callers in the presenter add observeOn where they need the main thread.
 */
package com.brirario.my20.features.dailyLogs.logs;

import com.brirario.eldlogapi.logsource.AnnotationLocalSource;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.RestingRules;
import com.brirario.my20.models.User;
import com.brirario.my20.repositories.LogModuleDataSource;
import com.brirario.my20.repositories.dailylog.DailyLogDataSource;
import com.brirario.my20.repositories.location.LocationRemoteDataSource;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DailyLogRepository {

    private DailyLogDataSource localDataSource;
    private LocationRemoteDataSource locationDataSource;
    private AnnotationLocalSource annotationLocalSource;

    private LogModuleDataSource moduleDataSource;
    private Session session;

    public DailyLogRepository(final DailyLogDataSource localDataSource, final LogModuleDataSource moduleDataSource) {
        this.localDataSource = localDataSource;
        this.moduleDataSource = moduleDataSource;
    }

    public void setLocationDataSource(final LocationRemoteDataSource locationDataSource) {
        this.locationDataSource = locationDataSource;
    }

    public void setAnnotationSources(final AnnotationLocalSource annotationLocalSource) {
        this.annotationLocalSource = annotationLocalSource;
    }

    public void setSession(final Session session) {
        this.session = session;
    }

    public Observable<List<LogView>> getLogsFrom(final String date) {
        return localDataSource.getLogFromDate(date);
    }

    public Observable<List<LogView>> getLogsWithEventsFrom(final String date) {
        return localDataSource.getLogWithEventsFromDate(date);
    }

    /**
     * Same source as getLogsFrom, split into single items, keeping only logs that mark a status
     * change, then collected back into one list.
     */
    public Observable<List<LogView>> getLogsFromNotRepeated(final String date) {
        return localDataSource.getLogFromDate(date)
                .flatMap(Observable::from)
                .filter(logView -> logView.getLog().isStatusChanged())
                .toList();
    }

    /**
     * The not-sent counts for trips, documents, DVIRs, exemptions and annotations are queried at
     * call time, in that order. The first count above zero returns true right away. Only when all
     * are zero is the log count checked, as a stream.
     */
    public Observable<Boolean> isDataNotSynchronized() {

        if (moduleDataSource.findNotSentTrips() > 0) {
            return Observable.just(true);
        }

        if (moduleDataSource.findNotSentDocuments() > 0) {
            return Observable.just(true);
        }

        if (moduleDataSource.findNotSentDVIRs() > 0) {
            return Observable.just(true);
        }

        if (moduleDataSource.findNotSentExemptions() > 0) {
            return Observable.just(true);
        }

        if (moduleDataSource.findNotSentAnnotations() > 0) {
            return Observable.just(true);
        }

        return moduleDataSource.findNotSentLogs().map(logsNotSent -> logsNotSent > 0);
    }

    Observable<List<Annotation>> getAnnotationFrom(final DateTime date) {
        // Subscribed on io so the annotation query leaves the caller's thread, whoever subscribes.
        return annotationLocalSource.get(date).subscribeOn(Schedulers.io());
    }

    public Observable<Date> getRestartDate() {
        // Starts from the stored session, so setSession must have run. The restart time is read
        // from the user's restart rule on io.
        return Observable.just(session)
                .map(Session::getUser)
                .map(User::getRestartRule)
                .flatMap(RestingRules::getRestartTime)
                .subscribeOn(Schedulers.io());
    }

    public Observable<String> getLocation(final String id, final float latitude, final float longitude) {
        return locationDataSource.getLocation(id, latitude, longitude);
    }

    public Observable<Boolean> removeAllLogs() {
        return moduleDataSource.removeAllLogs();
    }

    public Observable<Date> getRestMoment() {
        // Comes from a static RestingRules stream, not the session, and is already delivered on
        // the main thread.
        return RestingRules.getRestDWTime().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LogState> getCurrentDriverStatus() {
        return moduleDataSource.getCurrentDriverStatus();
    }
}
