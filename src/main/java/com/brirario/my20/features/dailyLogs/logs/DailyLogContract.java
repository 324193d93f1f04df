/*
 * Declares both sides of the daily log screen. The View draws logs, annotations, rest and restart
 * markers on a graph, fills the entry list, toggles progress, and reports failure or exit. The
 * Presenter is bound to that View through BasePresenter and handles startup, date changes,
 * refreshes, loading the restart rule and adding annotations.
 */
package com.brirario.my20.features.dailyLogs.logs;

import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;

import java.util.Date;
import java.util.List;

public interface DailyLogContract {

    interface View extends BaseView {
        void showProgress();
        void hideProgress();
        void presentLogsInGraph(List<LogView> data);
        void presentAnnotationsInGraph(List<Annotation> annotations);
        void updateDailyData(List<DataDailyWrapper> data);
        void hideRestMomentLine();
        void presentRestMomentInGraph(Date restMoment);
        void presentRestartDateInGraph(Date restartRuleDate);
        void goToNewAnnotation(String date);
        void presentRestartRule(int rule);
        void hideRestartRule();
        void presentDailyLogFailed();
        void leaveScreen();
    }

    interface Presenter extends BasePresenter<View> {
        void init();
        void onAddAnnotationClicked();
        void checkNewDailyLogs();
        void loadUpdatedLog();
        void setDate(String date);
        void fetchRestartRule();
    }
}
