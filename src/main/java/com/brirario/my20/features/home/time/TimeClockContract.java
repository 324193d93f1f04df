/*
 * Defines the view/presenter pair for the time clock screen. The View receives formatted strings,
 * pie chart data, dialogs and ELD connection status to show. The Presenter exposes actions that
 * compute those values and push them to the View it is given through BasePresenter. Nearly every
 * presenter method returns void, so results travel back only through View callbacks.
 */
package com.brirario.my20.features.home.time;

import android.text.SpannableString;

import com.github.mikephil.charting.data.PieData;
import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;
import com.brirario.timeclockgraphapi.model.Rules;

public interface TimeClockContract {

    interface View extends BaseView {

        void createNotification(int status);

        void logout(boolean result);

        void restartCycleWarnDialog();

        void restingTime(boolean showed, int hours, String date);

        void setBlinkingCycle();

        /**
         * The two boolean flags tell the view separately whether to blink the status part and the
         * time part of the chart.
         */
        void setPieChart(PieData data, SpannableString centerText, boolean blinkPieStatus, boolean blinkPieTime);

        void setDistanceTraveledToday(String distance);

        void setRemainingCycleHours(String cycle);

        void setCurrentExceptions(String count);

        void setDrivingHoursToday(String hours);

        void setRemainingDutyHours(String duty);

        void callExceptionsActivity(Boolean status);

        void updateDrivingWindow(String text);

        void startLogCycleSettingsActivity();

        /**
         * Receives the last known log state so the selection can start from the current status.
         */
        void presentDriverStatusSelection(LogState mLastStatus);

        void showEldStatus(EldStatus eldStatus);

        void updateEldStatus(EldStatus eldStatus);

        void showDisconnectDialog();

        void showConnectionDialog();

        void showMessage(int message);

        void buildChart();
    }

    interface Presenter extends BasePresenter<View> {

        void startTimeClock();

        void refreshTimeClock();

        void disconnectEld();

        void fetchCurrentEldStatus();

        void init();

        void getCurrentExceptions();

        void updateCurrentCycleRules(Rules rules);

        void getRemainingCycleHours();

        void getRemainingDutyHours();

        void getPieChart();

        void getDrivenHoursToday();

        void getDistanceTraveledToday();

        void getRestingTime();

        void fetchCurrentDriverStatusToShow();

        void checkLoadDriverStatusSelection();

        void loadDriverStatusSelection();

        void callExceptionActivity();

        /**
         * This is the one presenter method that returns its value instead of pushing it to the
         * View.
         */
        String getRemainingCycleHoursFormatted();

        void checkResetCycle();

        void callCycleActivity();

        /**
         * Takes a boxed Boolean, so a null can be passed, and how that is handled rests with the
         * implementation.
         */
        void setResetCycle(Boolean status);

        void updateTodayForm();

        void handleEldConnection();
    }
}
