/*
 * Pairs the interface the sign-in screen implements with the one its presenter implements. The
 * presenter holds a View and calls it to change the screen, while the activity passes user actions
 * and activity results to the Presenter. Neither interface carries state; the order rules live in
 * how they are called, such as setting the data source and repository before init and login.
 */
package com.brirario.my20.features.authentication.signin;

import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;
import com.brirario.my20.features.authentication.signin.dialogs.FingerprintDialogFragment;
import com.brirario.my20.models.User;
import com.brirario.my20.repositories.auth.AuthDataSource;

public class SignInContract {

    public interface View extends BaseView {
        void showError(String errorMessage);

        void hideProgress();

        void startHomeActivity();

        void showDownloadError();

        void requestFingerprintAuth(FingerprintDialogFragment.Callback callback);

        /**
         * Switches the screen to a fingerprint login for the given remembered email.
         */
        void prepareForRemindedEmail(String emailRemainded);

        /**
         * The same requestCode comes back later through Presenter.onActionResult.
         */
        void showTermAndCondition(int requestCode);

        /**
         * The view answers by passing its current field values to Presenter.prepareForFingerprint.
         */
        void askForFingerprint();

        void prepareForNormalSignIn();

        void showFingerprintNotAvailable();

        void subscriptionDialog(String message);

        void scheduleJob();

        void showInfoState();

        void showProgress();

        void showSignInForm();

        void showSnackBarMessage(String message);

        void updateTextVersion(String text);

        void startDeviceRegistration();
    }

    public interface Presenter extends BasePresenter<SignInContract.View> {

        void setSignInDataSource(AuthDataSource mAuthDataSource);

        void setSignInRepository(SignInRepository mSignInRepository);

        void init();

        void login(String email, String password);

        void checkForRestart(User user);

        /**
         * true skips the prompt and replays the stored session, and false shows the fingerprint
         * dialog.
         */
        void loginWithFingerprint(Boolean isAutoSignIn);

        void changeAccount();

        void checkForHOSAlerts();

        /**
         * Takes resultCode before requestCode.
         */
        void onActionResult(int resultCode, int requestCode);

        void prepareForFingerprint(String email, String password);
    }
}
