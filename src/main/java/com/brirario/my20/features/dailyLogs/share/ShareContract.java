/*
 * Defines the contract between the share screen's presenter and its view. The presenter loads base
 * content, fresh logs, chart data, annotations and today's available hours. It pushes results back
 * through the View callbacks for tables, graph overlays, recap, driver and form details, comment,
 * signature, trips, report upload and errors.
 */
package com.brirario.my20.features.dailyLogs.share;

import androidx.annotation.Nullable;

import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.eldlogapi.model.form.FormTrip;
import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;

import java.util.Date;
import java.util.List;

public interface ShareContract {

    interface View extends BaseView {

        void populateLogsTable(List<LogView> list);

        void populateAnnotationTable(List<Annotation> list);

        /**
         * A null count is allowed here and in the duty variant below, so implementations must
         * handle a missing value as well as a number.
         */
        void setDrivingHoursAvailableToday(@Nullable Long numberOfHours);

        void setDutyHoursAvailableToday(@Nullable Long numberOfHours);

        void loadNextDate();

        void loadPreviousDate();

        void presentLogsInGraph(List<LogView> list);

        void presentAnnotationsInGraph(List<Annotation> list);

        void presentRestMomentInGraph(Date date);

        void hideRestMomentLine();

        void presentRestartDateInGraph(Date date);

        void buildRecapInfo(List<LogView> list);

        void showDriverInfo(String driverName, String licenseNumber, String issuingState, String timeZone);

        void showFormInfo(String carrier, String mainOffice, String homeTerminals);

        void showComment(String comment);

        void showSignature(String url);

        void displayTripContentList(List<FormTrip> list);

        void uploadReport(String reportName, String file, String url);

        void showError(String message);

        void showDateLogErrorFetching();
    }

    /**
     * BasePresenter ties the presenter to this contract's View type.
     */
    interface Presenter extends BasePresenter<View> {
        void loadBaseContent();
        void loadFreshLogs();
        void loadChartData();
        void loadAnnotation();
        void getHoursAvailableToday();
    }
}
