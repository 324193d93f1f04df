/*
 * Contract between the splash screen and its presenter: the presenter decides and calls the View
 * to display, store the accepted version, schedule the restart job or navigate, while the View
 * forwards the saved version code and screen results.
 */
package com.brirario.my20.features.splash;

import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;
import com.brirario.my20.models.User;
import com.brirario.my20.utils.TimerUtil;

public interface InitialContract {

    interface View extends BaseView {
        void showTermAndCondition();

        void showBuildVersion(String version);

        // shows a subscription information dialog with the given message
        void subscriptionDialog(String msg);

        void goToSignIn();

        void goToHome();

        void scheduleJob();

        void updateBuildVersion(int versionCode);

        void showTimeoutError();
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * Receives the Activity result code of the terms screen.
         */
        void onActionResultWith(int resultCode);

        /**
         * Takes the version code read from preferences, or -1 when none was saved.
         */
        void validateAppState(int versionCode);

        void fetchVersion();

        void setTimerUtil(TimerUtil timerUtil);

        void checkForRestart(User user);

        void updateUser();

        void checkHOSAlerts();
    }
}
