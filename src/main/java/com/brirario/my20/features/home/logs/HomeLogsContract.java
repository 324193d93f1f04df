/*
 * Declares the two sides of the home logs screen's presenter–view pair. Presenter lists the
 * actions the screen asks for, such as fetching ELD and driver status, starting the header and
 * graph intervals, loading daily logs and handling the ELD connection. View lists what the
 * presenter pushes back, such as graph data, daily log rows, status and check indicators, loading
 * state and dialogs. The presenter is tied to this View type through BasePresenter.
 */
package com.brirario.my20.features.home.logs;

import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;
import com.brirario.my20.utils.TimeZoneUtils;

import java.util.Date;
import java.util.List;

public interface HomeLogsContract {

    /**
     * Bound to this contract's View, so presenters here work with that View and no other.
     */
    interface Presenter extends BasePresenter<View> {
        void fetchCurrentEldStatus();

        void fetchCurrentDriverStatusToShow();

        void initFetchTodayHeadersInterval();

        void initGraphInterval();

        void loadGraph();

        void loadDriverStatusSelection();

        void checkLoadDriverStatusSelection();

        void fetchDailyLogs();

        void resetGraph();

        void disconnectEld();

        void fetchRestartRule();

        void checkPendingData();

        void keepStatus();

        /**
         * The View side receives a zone name through setTimeZone(String).
         */
        void getTimeZone(TimeZoneUtils timeZoneUtils);

        void checkActionRestartReaded();

        void handleEldConnection();

        void checkDriverStatusForStopDialog();

        void changeToOnDutyDriverStatus();

        void checkAppUpdate();
    }

    /**
     * Adds the home logs callbacks to those BaseView already declares.
     */
    interface View extends BaseView {

        /**
         * Takes LogView items for the graph, apart from the DailyLogView rows used for the list.
         */
        void presentLogsInGraph(List<LogView> logViews);

        void presentTodayHeaders(String todayHeaders);

        void presentTodayDrivingHours(String todayHeaders);

        void updateGraph();

        void showMessage(int resourceId);

        /**
         * Takes the same DailyLogView rows the daily-log adapter shows.
         */
        void presentLogs(List<DailyLogView> logs);

        void showCurrentEldStatus(EldStatus eldStatus);

        void presentAnnotationsInGraph(List<Annotation> annotations);

        void presentRestMomentInGraph(Date restMoment);

        void hideRestMomentLine();

        void presentDriverStatus(LogState logState);

        void presentDriverStatusSelection(LogState logState);

        void presentRestartDateInGraph(Date cycleRestartDate);

        void presentGrayCheck();

        void presentOrangeCheck();

        void presentWarning();

        void hideLogsLoading();

        void hideSwipeLoading();

        void dialogSubscription();

        void logout(boolean invalidSession);

        void showDisconnectDialog();

        /**
         * The restart rule arrives as an int; hideRestartRule clears it.
         */
        void presentRestartRule(int rule);

        void hideRestartRule();

        void showConnectionDialog();

        void showStopDrivingDialog();

        void dismissStopDrivingDialog();

        void restartCycleWarnDialog();

        void showDialogRestartSucceed();

        void hideDVIRTag();

        void setTimeZone(String name);

    }

}
