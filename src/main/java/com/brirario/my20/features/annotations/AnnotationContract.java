/*
 * Declares the two sides of the annotation screen: a view that only renders values, pickers,
 * messages and graph layers, and a presenter that receives the chosen id and date, picker results,
 * save and delete clicks, and lifecycle calls. The presenter calls back into the view for every
 * visible change, including progress, error messages and leaving the screen. Picker results come
 * back in the same form the view's dialogs produce, so the view can forward them without
 * conversion.
 */
package com.brirario.my20.features.annotations;

import android.widget.DatePicker;

import com.google.android.gms.location.places.Place;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;

import java.util.Date;
import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface AnnotationContract {

    interface View extends BaseView {

        void presentAnnotationData(Annotation annotation);
        void presentFromTime(String fromTime);
        void presentToTime(String toTime);
        /**
         * isFrom says which end of the time range the picker edits, and it is echoed back
         * unchanged in onTimeSelected.
         */
        void presentTimePicker(int hour, int minute, boolean isFrom);
        void showInvalidTimeError();
        void presentDateTitle(String dateString);
        void presentLocation(String location);
        /**
         * month uses the zero-based numbering that DatePickerDialog expects.
         */
        void presentDatePicker(int day, int month, int year);
        void presentToDate(String toDate);
        void showSavedMessage();
        void showSaveErrorMessage();
        void showTimeErrorBeforeAfterMessage();
        void leaveScreen();
        void showTimeErrorNowMessage();
        void hideDeleteAnnotationButton();
        void showDeleteAnnotationButton();
        void findLocation();
        void showTimeErrorOverlap();
        void presentLogsForGraph(List<LogView> logList);
        void presentAnnotationForGraph(List<Annotation> annotationsList);
        void presentRestartDateForGraph(Date restart);
        void updateChart(String s);
        void showNoteEmptyError();
        void showLocationEmptyError();
        void showTime24hErrorMessage();
        void hideProgress();
        void showProgress();
        void hideRestMomentLine();
        void presentRestMomentInGraph(Date moment);
    }

    interface Presenter extends BasePresenter<View> {

        void onFromTimeClick();

        /**
         * The activity calls this and setDate before init.
         */
        void setAnnotationId(String id);

        void onToTimeClick();

        void onTimeSelected(int hour, int min, boolean isFrom);

        void init();

        void setDate(String date);

        void setPlace(Place place);

        void onToDateClick();

        /**
         * The signature matches DatePickerDialog's date-set listener, so the view can pass this
         * method as a method reference. Month is zero-based.
         */
        void onToDateSelected(DatePicker datePicker, int year, int month, int day);

        /**
         * note and location are the raw texts of the view's fields at the moment save is tapped.
         */
        void onSaveAnnotationClicked(String note, String location);

        void onAnnotationDeleteClicked();

        void onResume();
    }
}
