package com.brirario.my20.features.base.basedrawer;

import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;
import com.brirario.my20.repositories.auth.AuthDataSource;

/**
 * Contract between the navigation drawer screens and their presenter.
 */
public interface BaseDrawerContract {

    interface View extends BaseView {
        void goToSignIn();

        void updateLocationText(String address);

        void updateUserName(String name);

        void updateDriverId(int driverId);

        void updateVersionText(String version);

        /**
         * Shown when logging out would drop data not yet sent to the server.
         */
        void showLogoutConfirmationDialogs();

        /**
         * Shown when the current duty status does not allow logging out.
         */
        void showStatusLogoutConfirmationDialogs();

        void cleanTermConditionState();
    }

    interface Presenter extends BasePresenter<View> {
        void setAuthDataSource(AuthDataSource authDataSource);

        void getLastKnownLocation();

        /**
         * Fills the drawer header with the signed-in user and the app version.
         */
        void onSetupDrawer();

        /**
         * Logs out only when all data is sent and the driver is not driving.
         */
        void verifyDataNotSynchronized();

        void refreshNeeded();

        void logout();
    }
}
