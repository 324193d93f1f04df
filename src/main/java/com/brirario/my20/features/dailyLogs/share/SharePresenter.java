/*
 * Builds a day's share screen. The constructor parses the date string into year, month, day and a
 * DateTime, and each load method subscribes to repository or logging-device streams and pushes the
 * results into the view. Every stream goes into one CompositeSubscription. clean() clears that and
 * stops the time clock that loadBaseContent() starts, so clean() should follow loadBaseContent().
 * loadChartData and loadAnnotation read the final date string, while the other loaders read the
 * fields that setDate can later change.
 */
package com.brirario.my20.features.dailyLogs.share;

import android.location.Geocoder;
import android.text.TextUtils;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.eldlogapi.model.form.FormTrip;
import com.brirario.eldlogapi.util.dummy.TimeFormatterKt;
import com.brirario.my20.models.User;
import com.brirario.my20.utils.AnnotationGraphAdapter;
import com.brirario.my20.utils.DateUtils;
import com.brirario.my20.utils.LogUtils;
import com.brirario.my20.utils.MapLocationsMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class SharePresenter implements ShareContract.Presenter {

    private final ShareContract.View view;

    private final String date;

    private final User user;

    /**
     * Holds every stream started by the load methods so clean() can cancel them together.
     */
    private CompositeSubscription subscriptions;

    private ShareRepository repository;

    private final Geocoder geocoder;

    /**
     * year, month and day come only from setDate; loadFreshLogs and loadAnnotation do nothing
     * while any of them is 0.
     */
    private int year;

    private int month;

    private int day;

    private DateTime currentDate;

    SharePresenter(
            String date,
            ShareContract.View view,
            User user,
            ShareRepository repository,
            Geocoder geocoder
    ) {
        this.date = date;
        this.view = view;
        this.user = user;
        this.subscriptions = new CompositeSubscription();
        this.repository = repository;
        this.geocoder = geocoder;
        // Must run here so every loader finds the date fields filled; a string the formatter
        // cannot parse makes Joda throw out of the constructor.
        setDate(date);
    }

    @Override
    public void loadBaseContent() {
        // Starts the clock that clean() stops; getHoursAvailableToday reads its remaining-window
        // values.
        repository.startTimeClock();

        // The form stream only triggers the trip lookup: once it emits, trips are read from the
        // logging device for currentDate, and any error shows a generic message.
        subscriptions.add(
                repository.fetchFormFrom(TimeFormatterKt.shortDateToString(month, day, year)).subscribe(
                        dailyLog -> {
                            List<FormTrip> trips = ElectronicDeviceManager.instance.getLoggingDevice().tripsFor(currentDate);
                            view.displayTripContentList(trips);
                        },
                        throwable -> view.showError("Unable to load data")
                )
        );

        // Shown at once from the user object, without waiting for any stream.
        view.showDriverInfo(
                user.getFullName(),
                user.getCarrierName(),
                user.getOfficeTerminalAddress(),
                user.getHomeTerminalAddress()
        );

        // Errors here are swallowed, so a failed lookup just leaves the comment and signature
        // unshown.
        subscriptions.add(
                ElectronicDeviceManager.instance.getLoggingDevice().dailyLogsFor(month, day, year).subscribe(
                        dailyLog -> {
                            // TextUtils.isEmpty is true for null and "", so the view only receives
                            // real text or a real file.
                            if (!TextUtils.isEmpty(dailyLog.getOutputFileComment())) view.showComment(dailyLog.getOutputFileComment());
                            if (!TextUtils.isEmpty(dailyLog.getSignature().getFile())) view.showSignature(dailyLog.getSignature().getFile());
                        },
                        throwable -> {
                        }
                )
        );
    }

    @Override
    public void loadFreshLogs() {
        if (year == 0 || month == 0 || day == 0) return;

        // Drops duplicate logs, then emits each log separately so it can be geocoded. It gathers
        // them back into one list, sorts them by time, and hands them to the table and the recap
        // on the main thread. Work runs on the io scheduler.
        subscriptions.add(
                ElectronicDeviceManager.instance.getLoggingDevice().logsFor(month, day, year)
                        .map(LogUtils::suppressDuplicateLogs)
                        .flatMap(Observable::from)
                        .flatMap(this::setLocationObservable)
                        .toList()
                        .map(this::sortLogs)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                dailyLog -> {
                                    view.populateLogsTable(dailyLog);
                                    view.buildRecapInfo(dailyLog);
                                },
                                throwable -> view.showDateLogErrorFetching()
                        )
        );
    }

    /**
     * Fills the location only when a geocoder exists and the log has no location text yet. It
     * changes the LogView in place and emits that same object.
     */
    private Observable<LogView> setLocationObservable(LogView logView) {
        return Observable.fromCallable(() -> {
            if (geocoder != null && logView.getLog().getLocation().isEmpty()) {
                logView.getLog().setLocation(
                        MapLocationsMapper.getLocation(
                                geocoder,
                                logView.getLog().getLatitude(),
                                logView.getLog().getLongitude()
                        )
                );
            }
            return logView;
        });
    }

    private List<LogView> sortLogs(List<LogView> dailyLogs) {
        // Orders by timestamp ascending and returns the sign of the millisecond difference rather
        // than casting it to int, so large gaps cannot overflow. Example: timestamps 1000 and 400
        // give diff 600, so 1, and the log at 400 comes first.
        Collections.sort(dailyLogs, (log, log2) -> {
            DateTime log1Date = new DateTime(log.getLog().getTimestamp());
            DateTime log2Date = new DateTime(log2.getLog().getTimestamp());
            long diff = log1Date.getMillis() - log2Date.getMillis();
            if (diff > 0) return 1;
            if (diff < 0) return -1;
            return 0;
        });

        // The same list instance is sorted in place and returned.
        return dailyLogs;
    }

    @Override
    public void loadChartData() {
        // zip waits for one item from each of the five streams before calling the combiner, so the
        // graph updates only when all have emitted. An error from any of them ends the whole chain
        // and is logged through Timber.
        subscriptions.add(
                Observable.zip(
                        repository.getAnnotationFrom(new DateTime(DateUtils.parseYDM(date))).observeOn(AndroidSchedulers.mainThread()),
                        repository.getLogsFrom(date).observeOn(AndroidSchedulers.mainThread()),
                        repository.getRestartDate().observeOn(AndroidSchedulers.mainThread()),
                        repository.getRestMoment().observeOn(AndroidSchedulers.mainThread()),
                        repository.getCurrentDriverStatus().observeOn(AndroidSchedulers.mainThread()),
                        (annotations, dailyLogs, restartDate, restMoment, driverStatus) -> {
                            // Annotations are converted by AnnotationGraphAdapter before they
                            // reach the graph.
                            List<Annotation> annotationList = new ArrayList<>();
                            for (Annotation annotation : annotations) {
                                annotationList.add(AnnotationGraphAdapter.transformAnnotation(annotation));
                            }
                            view.presentLogsInGraph(dailyLogs);
                            view.presentAnnotationsInGraph(annotationList);
                            if (restartDate != null) view.presentRestartDateInGraph(restartDate);

                            // The rest line is drawn only if the rest moment is still ahead and
                            // the driver is OFF_DUTY or SLEEPER. Example: a moment one hour ahead
                            // while driving hides the line.
                            if (restMoment != null) {
                                boolean statusOk =
                                        (driverStatus.equals(LogState.OFF_DUTY) || driverStatus.equals(LogState.SLEEPER));
                                if (new Date().after(restMoment) || !statusOk) {
                                    view.hideRestMomentLine();
                                } else {
                                    view.presentRestMomentInGraph(restMoment);
                                }
                            }

                            // RxJava 1 allows null items; the value only marks one finished set,
                            // and the subscriber ignores it.
                            return null;
                        }
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                aVoid -> {},
                                Timber::e
                        )
        );
    }

    @Override
    public void loadAnnotation() {
        // Annotations are fetched around the parsed date, then filtered so only those whose start
        // falls on that same day reach the table.
        if (year == 0 || month == 0 || day == 0) return;

        subscriptions.add(
                repository.getAnnotationFrom(new DateTime(DateUtils.parseYDM(date)))
                        .flatMap(Observable::from)
                        .filter(annotation -> DateUtils.isTheSameDay(annotation.getFromTimestamp(), DateUtils.parseYDM(date)))
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(view::populateAnnotationTable, throwable -> view.showDateLogErrorFetching())
        );
    }

    @Override
    public void getHoursAvailableToday() {
        // Only today's log queries the clock for remaining minutes.
        if (isToday()) {
            subscriptions.add(
                    repository.getRemainingDutyWindowMinutes()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(view::setDutyHoursAvailableToday,Timber::e)
            );
            subscriptions.add(
                    repository.getRemainingDrivingWindowMinutes()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(view::setDrivingHoursAvailableToday,Timber::e)
            );
        } else {
            // Other days get Long.MAX_VALUE instead of a real remaining time.
            view.setDutyHoursAvailableToday(Long.MAX_VALUE);
            view.setDrivingHoursAvailableToday(Long.MAX_VALUE);
        }
    }

    @Override
    public void clean() {
        // clear() unsubscribes everything but leaves the composite usable, so the presenter can
        // load again after clean().
        if (subscriptions.hasSubscriptions()) subscriptions.clear();
        repository.stopTimeClock();
    }

    public void setDate(String date){
        currentDate = DateUtils.YYYY_MM_DD.parseDateTime(date);
        year = currentDate.getYear();
        month = currentDate.getMonthOfYear();
        day = currentDate.getDayOfMonth();
    }

    private boolean isToday(){
        // Pads to two digits so the string matches the form of DateUtils.toDate. Example: month 3
        // and day 7 give "03" and "07".
        String monthText = month < 10 ? "0" + month : "" + month;
        String dayText = day < 10 ? "0" + day : "" + day;
        String logDate = "" + year + "-" + monthText + "-" + dayText;
        String today = DateUtils.toDate(DateUtils.nowDate());

        return logDate.equalsIgnoreCase(today);
    }
}
