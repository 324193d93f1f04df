/*
 * Builds everything the daily log screen shows for one date. loadData zips six repository streams:
 * graph logs, annotations, restart date, rest moment, current driver status and logs with events.
 * It draws the graph on the main thread and turns logs and same-day annotations into
 * DataDailyWrapper rows. On io, each row's location is resolved one at a time, the rows are
 * sorted, engine on/off entries are filtered out, and durations are computed, before the rows go
 * back to the view. setDate must be called before init or any load. Every subscription goes into
 * one CompositeSubscription, which clean clears.
 */
package com.brirario.my20.features.dailyLogs.logs;

import android.location.Geocoder;

import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.RestingRules;
import com.brirario.my20.utils.AnnotationGraphAdapter;
import com.brirario.my20.utils.DateUtils;
import com.brirario.my20.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class DailyLogPresenter implements DailyLogContract.Presenter {

    private DailyLogContract.View view;
    private DailyLogRepository dailyRepository;
    /**
     * Holds every running subscription so clean can stop them all together when the fragment is
     * destroyed.
     */
    private CompositeSubscription subcriptions;

    private String date;
    private final Geocoder geocoder;

    DailyLogPresenter(final DailyLogContract.View view, final DailyLogRepository dailyRepository, final Geocoder geocoder) {
        this.view = view;
        this.dailyRepository = dailyRepository;
        this.geocoder = geocoder;

        subcriptions = new CompositeSubscription();
    }

    @Override
    public void loadUpdatedLog() {


        // On a non-null result the whole screen is rebuilt through loadData. A null result closes
        // the screen, and an error shows the empty state.
        subcriptions.add(dailyRepository.getLogsFrom(date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result != null) {
                        loadData();
                    } else {
                        view.leaveScreen();
                    }
                }, e -> {
                    Timber.e(e);

                    view.presentDailyLogFailed();
                }));
    }

    @Override
    public void setDate(final String date) {
        this.date = date;
    }

    @Override
    public void checkNewDailyLogs() {
        loadData();
    }

    @Override
    public void init() {
        loadData();
    }

    @Override
    public void onAddAnnotationClicked() {
        Timber.d("GGRAPH date dailyLog: %s", date);
        view.goToNewAnnotation(date);
    }

    @Override
    public void fetchRestartRule() {
        // The rule is read from the logged-in user each call; with no rule the method returns
        // early and the banner keeps whatever visibility it had.
        final RestingRules rule = Session.getInstance().getUser().getRestartRule();

        if (rule == null) {
            return;
        }

        if (rule.isActive()) {

            subcriptions.add(rule.getRestartTime().subscribe(date -> {
                // The banner shows only while the restart time is still ahead. For example, with a
                // restart time one hour away it shows the rule's hours, and once that time passes
                // it is hidden.
                if (new Date().before(date)) {
                    view.presentRestartRule(rule.getHoursFromType());
                } else {
                    view.hideRestartRule();
                }
            }, Timber::e));
        } else {
            view.hideRestartRule();
        }
    }

    private void loadData() {

        // The same date feeds two log queries: the plain one is drawn on the graph, and the one
        // with events becomes the list rows.
        Observable<List<LogView>> graphLogs = dailyRepository.getLogsFrom(date).observeOn(AndroidSchedulers.mainThread());
        Observable<List<LogView>> logsObservable = dailyRepository.getLogsWithEventsFrom(date).observeOn(AndroidSchedulers.mainThread());

        // zip fires only after all six sources have emitted, once per set. If any source completes
        // without emitting, the view is never updated. Every source is observed on the main
        // thread, so the graph calls inside run there.
        Subscription subscription = Observable.zip(
                graphLogs,
                dailyRepository.getAnnotationFrom(new DateTime(DateUtils.parseYDM(date))).observeOn(AndroidSchedulers.mainThread()),
                dailyRepository.getRestartDate().observeOn(AndroidSchedulers.mainThread()),
                dailyRepository.getRestMoment().observeOn(AndroidSchedulers.mainThread()),
                dailyRepository.getCurrentDriverStatus().observeOn(AndroidSchedulers.mainThread()),
                logsObservable, (logList, annotationList, restartRuleDate, restMoment, currentDriverState, logsFiltered) -> {

                    List<Annotation> annotationsGraph = new ArrayList<>();

                    //Logs on graphGrid
                    view.presentLogsInGraph(logList);

                    List<DataDailyWrapper> wrappers = new ArrayList<>();

                    // Rows are built from logsFiltered after duplicate suppression. The graph
                    // above still gets the unfiltered logList.
                    List<LogView> logslist = LogUtils.suppressDuplicateLogs(logsFiltered);
                    for (final LogView log : logslist) {
                        wrappers.add(new DataDailyWrapper(log.getLog(), log));
                    }

                    for (final Annotation annotation : annotationList) {
                        // Every annotation is drawn on the graph, but only those whose start falls
                        // on this day become list rows.
                        if (DateUtils.isTheSameDay(annotation.getFromTimestamp(), DateUtils.parseYDM(this.date))) {
                            wrappers.add(
                                    new DataDailyWrapper(annotation));
                        }
                        //Annotation on Graph
                        annotationsGraph.add(AnnotationGraphAdapter.transformAnnotation(annotation));
                    }

                    //Draw Annotations on Graph
                    view.presentAnnotationsInGraph(annotationsGraph);

                    //Draw Restart Date on Graph
                    if (restartRuleDate != null) {
                        view.presentRestartDateInGraph(restartRuleDate);
                    }

                    if (restMoment != null) {

                        // The rest line needs both a rest moment that is not yet past and a driver
                        // currently OFF_DUTY or SLEEPER. For example, a rest moment in one hour
                        // with the driver ON_DUTY hides the line. A null restMoment leaves the
                        // line untouched.
                        boolean isOnRest = currentDriverState.equals(LogState.OFF_DUTY) ||
                                currentDriverState.equals(LogState.SLEEPER);

                        if (!new Date().after(restMoment) && isOnRest) {
                            view.presentRestMomentInGraph(restMoment);
                        } else {
                            view.hideRestMomentLine();
                        }
                    }
                    return wrappers;
                })
                //Save thread of the background
                .observeOn(Schedulers.io())
                .flatMap(Observable::from)
                .concatMap(wrapper -> setLocationObservable(wrapper))
                .toList()
                .map(this::sortLogsAnnotation)
                .map(wrappers -> {

                    final List<DataDailyWrapper> logsNotEngineStatus = new ArrayList<>();

                    for (int i = 0; i < wrappers.size(); i++) {
                        final String logStatus = wrappers.get(i).getImageType();

                        if (logStatus != null) {
                            // imageType holds the view state with spaces, so "ENGINE ON" becomes
                            // ENGINE_ON. A state that is not a LogState name throws here, and the
                            // error path shows the empty state. Annotation rows have a null
                            // imageType and are always kept.
                            final LogState logState = LogState.valueOf(logStatus.replace(" ", "_"));
                            if (logState != LogState.ENGINE_OFF && logState != LogState.ENGINE_ON) {
                                logsNotEngineStatus.add(wrappers.get(i));
                            }
                        } else {
                            logsNotEngineStatus.add(wrappers.get(i));
                        }
                    }

                    for (int i = 0; i < logsNotEngineStatus.size(); i++) {
                        // Each LOG row's duration runs from its own timestamp id to the next row's
                        // id when that row is also a LOG. For example, ids 1000 and 4600 give
                        // getDuration(1000, 4600). Otherwise the duration runs to the end of that
                        // log's day. The same wrapper objects are in wrappers, so the durations
                        // show up in the returned list.
                        if ((i + 1) < logsNotEngineStatus.size() && logsNotEngineStatus.get(i + 1).getType() == DataDailyWrapper.Type.LOG) {

                            if (logsNotEngineStatus.get(i).getType() == DataDailyWrapper.Type.LOG) {
                                logsNotEngineStatus.get(i).addLogDuration(LogUtils.getDuration(Long.valueOf(logsNotEngineStatus.get(i).getId()), Long.valueOf(logsNotEngineStatus.get(i + 1).getId())));
                            }

                        } else {
                            if (logsNotEngineStatus.get(i).getType() == DataDailyWrapper.Type.LOG) {
                                logsNotEngineStatus.get(i).addLogDuration(LogUtils.getDuration(Long.valueOf(logsNotEngineStatus.get(i).getId()), LogUtils.getLastTimeOfDayFromLog(Long.valueOf(logsNotEngineStatus.get(i).getId()))));
                            }
                        }
                    }

                    final List<DataDailyWrapper> sortedList = new ArrayList<>();
                    for (int i = 0; i < logsNotEngineStatus.size(); i++) {
                        if (logsNotEngineStatus.get(i).getType() == DataDailyWrapper.Type.LOG) {
                            sortedList.add(0, logsNotEngineStatus.get(i));
                        } else {
                            sortedList.add(logsNotEngineStatus.get(i));
                        }
                    }
                    return wrappers;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wrappers -> view.updateDailyData(wrappers), e -> {
                    Timber.e(e);
                    view.presentDailyLogFailed();
                });
        subcriptions.add(subscription);
    }

    private List<DataDailyWrapper> sortLogsAnnotation(final List<DataDailyWrapper> providersUnsorted) {

        // Rows are ordered by calendar day only. Annotations get a one-day offset, so on the same
        // day D every log (key D) comes before every annotation (key D+1). Collections.sort is
        // stable, so rows with equal keys keep their incoming order.
        Collections.sort(providersUnsorted, (o1, o2) -> {

            DateTime log1DateTime = new DateTime(DateUtils.parseYDM(o1.getDateYDM()));
            if (o1.getType() == DataDailyWrapper.Type.ANNOTATION) {
                log1DateTime = log1DateTime.plusDays(1);
            }

            DateTime log2DateTime = new DateTime(DateUtils.parseYDM(o2.getDateYDM()));
            if (o2.getType() == DataDailyWrapper.Type.ANNOTATION) {
                log2DateTime = log2DateTime.plusDays(1);
            }

            // The sign of the long difference is returned instead of casting it to int, which
            // could overflow for large gaps.
            long result = log1DateTime.getMillis() - log2DateTime.getMillis();

            if (result > 0) {
                return 1;
            } else if (result < 0) {
                return -1;
            }
            return 0;
        });

        // The list is sorted in place, and the same instance is returned for the map chain.
        return providersUnsorted;
    }

    @Override
    public void clean() {
        if (subcriptions.hasSubscriptions()) {
            // clear unsubscribes the current subscriptions but leaves the composite usable, so a
            // later init can still add new ones.
            subcriptions.clear();
        }
    }

    /**
     * @param dailyDataLogWrapper this wrapper provides logInformation
     * @return observable emitting the wrapper with its location set
     */
    private Observable<DataDailyWrapper> setLocationObservable(final DataDailyWrapper dailyDataLogWrapper) {

        String location = dailyDataLogWrapper.getLocation();
        //If location info exists then no service request
        if (location != null && location.compareToIgnoreCase("--") != 0 && !location.isEmpty()) {
            Timber.d("LogLocation ya tiene su location y es: %s", location);
            return Observable.just(dailyDataLogWrapper);
        }

        return Observable
                .just(dailyDataLogWrapper)
                .map(wrapper -> {


                    // Zero or -1 on either coordinate gives "--" with no lookup. Annotation rows
                    // never get coordinates and stay at 0, so they take this branch before the
                    // annotation check below.
                    if (wrapper.getLatitude() == 0 || wrapper.getLongitude() == 0 || wrapper.getLatitude() == -1 || wrapper.getLongitude() == -1) {
                        return "--";
                    }

                    if (wrapper.getType() == DataDailyWrapper.Type.ANNOTATION) {
                        return "";
                    }

                    // This runs on the io scheduler, so the lookup is waited for here; a failed
                    // lookup gives "--" like an empty one.
                    String result = dailyRepository.getLocation(wrapper.getId(), wrapper.getLatitude(), wrapper.getLongitude())
                            .onErrorReturn(throwable -> null).toBlocking().firstOrDefault(null);
                    // An empty answer is stored as "--" too, so the next load tries again.
                    if (result == null || result.isEmpty()) {
                        return "--";
                    }

                    return result;
                })
                .doOnError(throwable -> Timber.d("Cant load location"))
                .map(locationNotEmpty -> {
                    //Set the resolved location on the wrapper
                    Timber.d("LogLocation me dio este location %s", locationNotEmpty);
                    // The wrapper is changed in place and passed on, so the rows collected by
                    // toList carry their locations.
                    dailyDataLogWrapper.setLocation(locationNotEmpty);
                    return dailyDataLogWrapper;
                });
    }
}
