/*
 * Drives the screen for creating, editing and deleting one annotation over a time range. init
 * either loads the annotation by id or builds a new one for the chosen day, and getChartData then
 * zips the day's logs, annotations, restart date, rest moment and driver status into the graph.
 * Picker callbacks change the in-memory annotation and redraw it through updateAnnotationChart.
 * Save runs the validation chain and then creates or updates through the repository. setDate and
 * setAnnotationId must be called before init, and all Rx work is held in one CompositeSubscription
 * that clean clears.
 */
package com.brirario.my20.features.annotations;

import android.widget.DatePicker;

import com.google.android.gms.location.places.Place;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.my20.features.annotations.repository.AnnotationRepository;
import com.brirario.my20.repositories.DailyLogs;
import com.brirario.my20.utils.AnnotationGraphAdapter;
import com.brirario.my20.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class AnnotationPresenter implements AnnotationContract.Presenter {
    private AnnotationRepository repository;
    private AnnotationContract.View view;
    /**
     * Null means create mode in init; a value means the annotation is loaded from the repository.
     */
    private String annotationId;
    /**
     * Working copy that every picker, place and save handler mutates; it is null until init sets
     * or loads it.
     */
    private Annotation annotation;
    /**
     * Twelve-hour clock with AM/PM marker, so 21:05 prints as "09:05 PM".
     */
    private DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("hh" +
            ":mm a");
    private CompositeSubscription subscriptions;
    /**
     * Day string that init and getChartData parse with DailyLogs.dateFormatter and
     * DateUtils.parseYDM; it must be set before init.
     */
    private String date;
    /**
     * Graph versions of the day's other annotations, rebuilt on each chart load and merged with
     * the working annotation by updateAnnotationChart.
     */
    private List<Annotation> annotationsForGraph = new ArrayList<>();

    AnnotationPresenter(AnnotationRepository repository, AnnotationContract
            .View view) {
        this.repository = repository;
        this.view = view;
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void clean() {
        // CompositeSubscription.clear unsubscribes everything but leaves the composite usable, so
        // the presenter can subscribe again after clean.
        if (subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }
    }

    @Override
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Runs as a side effect before the map in init, so the field is filled before the subscriber
     * reads the annotation.
     */
    private void setAnnotation(AnnotationViewWrapper response) {
        Annotation annotation = response.getAnnotationUpdated();
        this.annotation = annotation;
    }

    @Override
    public void init() {
        // The title is only shown when a day was supplied; a null date skips it here, but the
        // create branch below and getChartData still parse the date.
        if (date != null) {
            DateTimeFormatter formatter = DateTimeFormat.forPattern("EEEE MMMM dd");
            AnnotationContract.View view = this.view;
            String print = formatter.print(DateTime.parse(date,
                    DailyLogs.dateFormatter));
            view.presentDateTitle(print);
        }

        if (this.annotationId != null) {
            this.subscriptions.add(repository.getAnnotation(this.annotationId)
                    .doOnNext(this::setAnnotation)
                    .map(AnnotationViewWrapper::getAnnotationUpdated)
                    .subscribe(annotation -> {
                        AnnotationContract.View view = this.view;

                        // The to timestamp is normalised to zero seconds, turned into a full
                        // date-time string and parsed back with DailyLogs.dateTimeFormatter, so
                        // the shown day comes from the annotation and not from the screen's date.
                        String toDate = DateUtils.toFullDateString(DateUtils
                                .toDateTimeZeroSeconds(annotation.getToTimestamp()));

                        DateTimeFormatter formatter = DateTimeFormat
                                .forPattern("EEEE MMMM dd");

                        String print = formatter
                                .print(DateTime.parse(toDate,
                                        DailyLogs.dateTimeFormatter));

                        view.presentToDate(print);

                        this.view.presentAnnotationData(annotation);

                        // The chart is loaded only after the annotation arrives, because
                        // updateAnnotationChart reads its id and timestamps.
                        getChartData();
                    }, e -> {
                        // Without the annotation there is nothing to show or save here.
                        Timber.e(e);
                        this.view.leaveScreen();
                    }));

        } else {
            // New annotations start with no id, which later sends save down the create path.
            this.annotation = new Annotation();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.parseYDM(date));
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            // From and to start as the same instant, so the start-before-end check fails until the
            // user moves at least one of them.
            this.annotation.setFromTimestamp(calendar.getTime());
            this.annotation.setToTimestamp(calendar.getTime());


            DateTimeFormatter formatter = DateTimeFormat.forPattern("EEEE MMMM dd");

            String print = formatter.print(DateTime.parse(date,
                    DailyLogs.dateFormatter));

            view.presentToDate(print);

            String fromString = timeFormatter.print(new DateTime(calendar
                    .getTime()));
            String toString = timeFormatter.print(new DateTime(calendar
                    .getTime()));
            view.presentFromTime(fromString);
            view.presentToTime(toString);

            // There is nothing stored to delete yet.
            this.view.hideDeleteAnnotationButton();
            this.getChartData();
            this.view.findLocation();
        }
    }

    /**
     * Zip waits for one item from each of the five sources before the combiner runs, so a source
     * that never emits leaves the graph unchanged.
     */
    private void getChartData() {
        Timber.d("GGRAPH update annotation: %s", this.date);

        this.subscriptions.add(Observable.zip(repository.getLogsFrom
                        (this.date),
                repository.getAnnotationFrom(new DateTime(DateUtils
                        .parseYDM(this.date))),
                repository.getRestartDate().observeOn(AndroidSchedulers.mainThread()), repository.getRestMoment(),
                repository.getCurrentDriverStatus().observeOn(AndroidSchedulers.mainThread()), (dailyLogs,
                                                 annotationsFromTimestamp,
                                                 lastRestartDate, restMoment,
                                                 driverStatus) -> {
                    // A fresh list replaces the old one, so a reload never keeps annotations from
                    // an earlier load.
                    this.annotationsForGraph = new ArrayList<>();
                    for (Annotation model :
                            annotationsFromTimestamp) {
                        this.annotationsForGraph.add
                                (AnnotationGraphAdapter.transformAnnotation
                                        (model));
                    }
                    this.view.presentLogsForGraph(dailyLogs);
                    updateAnnotationChart();

                    // Restart and rest-moment markers are optional; null values leave those parts
                    // of the graph as they are.
                    if (lastRestartDate != null) {
                        this.view.presentRestartDateForGraph
                                (lastRestartDate);
                    }

                    if (restMoment != null) {
                        boolean isDriverOffDutyOrSleeper = driverStatus
                                .equals(LogState.OFF_DUTY) ||
                                driverStatus.equals(LogState.SLEEPER);
                        // The rest line appears only while the rest moment is still ahead and the
                        // driver is off duty or in the sleeper; for example, a moment three hours
                        // ahead with status SLEEPER shows it, while the same moment with a driving
                        // status hides it.
                        if (new Date().after(restMoment) ||
                                !isDriverOffDutyOrSleeper) {
                            this.view.hideRestMomentLine();
                        } else {
                            this.view.presentRestMomentInGraph(restMoment);
                        }
                    }

                    // The combined value is not used; the subscriber below only logs.
                    return null;
                })
                .subscribe(aBoolean -> {
                    Timber.d("Graph updated");
                }, e -> Timber.e(e)));
    }

    @Override
    public void onAnnotationDeleteClicked() {
        // Deleting goes through an update with the deleted flag set rather than a separate
        // repository call.
        this.updateAnnotation(true);
    }

    @Override
    public void onFromTimeClick() {
        // With no from timestamp yet, the picker opens at the current time.
        Calendar calendar = Calendar.getInstance();
        if (annotation.getFromTimestamp() != null) {
            calendar.setTime(annotation.getFromTimestamp());
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The flag true marks a from-time pick so onTimeSelected routes the answer back to the
        // from side.
        this.view.presentTimePicker(hour, minute, true);
    }


    @Override
    public void onToTimeClick() {
        Calendar calendar = Calendar.getInstance();
        if (annotation.getToTimestamp() != null) {
            calendar.setTime(annotation.getToTimestamp());
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        this.view.presentTimePicker(hour, minute, false);
    }

    @Override
    public void setPlace(Place place) {
        // Name and coordinates both come from the picked place and are stored on the working
        // annotation.
        annotation.setLocation(place.getName().toString());
        annotation.setLat(place.getLatLng().latitude);
        annotation.setLng(place.getLatLng().longitude);

        view.presentLocation(annotation.getLocation());
    }

    @Override
    public void onResume() {
        view.updateChart(date);
    }

    @Override
    public void onSaveAnnotationClicked(String noteContent, String location) {
        // The text fields are copied into the annotation before validation, because the checks
        // read the annotation and not the view.
        annotation.setNote(noteContent);
        annotation.setLocation(location);
        this.subscriptions.add(this.validateAnnotation(annotation)
                .subscribe(isValid -> {
                    if (isValid) {
                        // An id means the annotation exists in the repository, so it is updated;
                        // otherwise it is created.
                        if (annotation.getId() != null) {
                            this.updateAnnotation(false);
                        } else {
                            this.createAnnotation();
                        }
                    }
                }, Timber::e));
    }

    private Observable<Boolean> validateAnnotation(Annotation annotation) {
        // Both sides are built eagerly, so every failing check shows its own error message in one
        // save attempt, not just the first.
        return Observable.zip(this.validateTime(annotation), this
                        .validateEmptyFields(annotation),
                (isTimeValid, isEmptyValid) -> {
                    return isTimeValid && isEmptyValid;
                });
    }

    private Observable<Boolean> validateEmptyFields(Annotation annotation) {
        // Null and zero-length notes are both rejected; whitespace-only notes pass.
        if (annotation.getNote() == null || annotation.getNote().length() ==
                0) {
            this.view.showNoteEmptyError();
            return Observable.just(false);
        }
        return Observable.just(true);
    }

    private Observable<Boolean> validateTime(Annotation annotation) {
        // The three local checks run immediately through Observable.just, while the overlap check
        // waits on the repository; the result is true only when all four are true.
        return Observable.zip(Observable.just(this
                        .validateEndTimeBeforeNow(annotation)),
                Observable.just(this
                        .validateStartTimeBeforeEndTime(annotation)),
                Observable.just(this
                        .validate24hrBeforeFrom(annotation)),
                this.repository
                        .validateOverlap(annotation)
                        .doOnNext(gapFound -> {
                            // The repository reports true for no conflict, so false triggers the
                            // overlap error.
                            if (!gapFound) {
                                this.view.showTimeErrorOverlap();
                            }
                        }),
                (isTimeBeforeNow, isFromBeforeTo, isToBeforeMax, gapFound) ->
                        isTimeBeforeNow && isFromBeforeTo && isToBeforeMax &&
                                gapFound);
    }

    private void createAnnotation() {
        // The new record is marked unsynced before it is handed to the repository.
        this.annotation.setSynced(false);
        this.subscriptions.add(this.repository.create(annotation)
                .subscribe(aBoolean -> {
                    this.view.showSavedMessage();
                    this.view.leaveScreen();
                }, e -> {
                    this.view.hideProgress();
                    this.view.showSaveErrorMessage();
                }));
    }

    private boolean validateStartTimeBeforeEndTime(Annotation
                                                           annotation) {
        // Equal timestamps fail as well, since to must be strictly after from.
        if (!annotation.getToTimestamp().after(annotation
                .getFromTimestamp())) {
            this.view.showTimeErrorBeforeAfterMessage();
            return false;
        }
        return true;
    }

    private boolean validateEndTimeBeforeNow(Annotation annotation) {
        // The end must lie strictly before now; an end at or after the current moment is rejected.
        if (DateUtils.nowDate().toDate().after(annotation
                .getToTimestamp())) {
            return true;
        } else {
            this.view.showTimeErrorNowMessage();
            return false;
        }
    }

    private boolean validate24hrBeforeFrom(Annotation annotation) {
        // The range must be shorter than one day: from 08:00 with to 07:59 the next day passes,
        // but to 08:00 the next day fails.
        if (new DateTime(annotation.getFromTimestamp()).plusDays(1).toDate()
                .after(annotation.getToTimestamp())) {
            return true;
        } else {
            this.view.showTime24hErrorMessage();
            return false;
        }
    }

    @Override
    public void setAnnotationId(String id) {
        this.annotationId = id;
    }


    @Override
    public void onToDateClick() {
        // Falls back to today when no to timestamp exists yet.
        Calendar calendar = Calendar.getInstance();
        if (annotation.getToTimestamp() != null) {
            calendar.setTime(annotation.getToTimestamp());
        }
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // The month is Calendar's zero-based value, passed on unchanged.
        this.view.presentDatePicker(day, month, year);
    }

    @Override
    public void onToDateSelected(DatePicker view, int year, int month,
                                 int dayOfMonth) {
        // Only day, month and year are replaced, so the existing time of day on the to timestamp
        // is kept.
        Calendar calendar = Calendar.getInstance();
        if (annotation.getToTimestamp() != null) {
            calendar.setTime(annotation.getToTimestamp());
        }
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);

        annotation.setToTimestamp(calendar.getTime());
        // The graph is redrawn before the label so the chart follows the new range straight away.
        this.updateAnnotationChart();
        DateTimeFormatter formatter = DateTimeFormat.forPattern("EEEE MMMM dd");

        String toDate = DateUtils.toFullDateString(DateUtils
                .toDateTimeZeroSeconds(annotation.getToTimestamp()));

        String print = formatter.print(DateTime.parse(toDate,
                DailyLogs.dateTimeFormatter));

        this.view.presentToDate(print);
    }

    private void updateAnnotationChart() {
        // The copy is shallow: the setters below also change the matching objects held in
        // annotationsForGraph.
        List<Annotation> toPresent = new ArrayList<>();
        toPresent.addAll(this.annotationsForGraph);
        boolean isElementAlreadyInList = false;
        for (int i = 0; i < toPresent.size(); i++) {
            // The working annotation replaces the stored entry with the same id, compared without
            // case; a new annotation has no id, so it never matches and is appended instead.
            if (toPresent.get(i).getId().equalsIgnoreCase(this.annotation
                    .getId())) {
                toPresent.get(i).setToTimestamp(this.annotation
                        .getToTimestamp());
                toPresent.get(i).setFromTimestamp(this.annotation
                        .getFromTimestamp());
                isElementAlreadyInList = true;
            }
        }

        if (!isElementAlreadyInList) {
            toPresent.add(AnnotationGraphAdapter.transformAnnotation(this
                    .annotation));
        }
        // The view gets the day's other annotations plus the working one, each appearing once.
        this.view.presentAnnotationForGraph(toPresent);
    }

    @Override
    public void onTimeSelected(int hourOfDay, int minute, boolean isFrom) {
        if (isFrom) {
            this.onFromTimeSelected(hourOfDay, minute);
        } else {
            this.onToTimeSelected(hourOfDay, minute);
        }
    }

    private void onToTimeSelected(int hourOfDay, int minute) {
        // The date part of the existing to timestamp is kept; for example, a value at 13:45:30
        // picked as 9:05 becomes 09:05:00 on the same day.
        Calendar c = Calendar.getInstance();
        if (annotation.getToTimestamp() != null) {
            c.setTime(annotation.getToTimestamp());
        }
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        // Seconds are zeroed so the stored value matches the minute shown in the picker.
        c.set(Calendar.SECOND, 0);

        annotation.setToTimestamp(c.getTime());

        this.updateAnnotationChart();

        this.view.presentToTime(this.timeFormatter.print(new DateTime
                (this.annotation.getToTimestamp())));
    }

    private void onFromTimeSelected(int hourOfDay, int minute) {
        // Same as the to side: keeps the from date, replaces hour and minute, and zeroes seconds.
        Calendar c = Calendar.getInstance();
        if (annotation.getFromTimestamp() != null) {
            c.setTime(annotation.getFromTimestamp());
        }
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);

        annotation.setFromTimestamp(c.getTime());
        this.updateAnnotationChart();

        this.view.presentFromTime(this.timeFormatter.print(new DateTime
                (this.annotation.getFromTimestamp())));

    }

    private void updateAnnotation(Boolean isDeleted) {
        // Every update, delete included, marks the record unsynced before it is sent.
        this.annotation.setSynced(false);
        this.annotation.setDeleted(isDeleted);
        this.subscriptions.add(repository.update(this.annotation)
                .subscribe(response -> {
                    view.showSavedMessage();
                    view.leaveScreen();
                }, e -> {
                    // Progress is hidden before the error appears; on success the screen closes
                    // instead.
                    this.view.hideProgress();
                    view.showSaveErrorMessage();
                }));
    }
}
