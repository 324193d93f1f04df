/*
 * Defines the sign-up screen's contract: what the presenter may ask the view to do, and the single
 * user-creation request the view sends to the presenter.
 */
package com.brirario.my20.features.authentication.usersignup;

import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;

public interface SignUpContract {
    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void showError(String errorMessage);

        void blockButton();

        void goToHome();

        void startDeviceService();
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * The implementation stores the ninth argument as the user's role, so callers must pass it
         * in this position.
         */
        void createUser(String licenseNumber, String licenseState, String firstName, String lastName, String phone, String email, String password, int carrier, String homeTerminalID, String homeTerminalAddress, String timeZone);
    }
}
