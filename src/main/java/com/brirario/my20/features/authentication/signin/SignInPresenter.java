/*
 * Runs the sign-in flow for the screen. A LoginRequest is built from the email, the password and a
 * device token that Firebase fills in after init; when the terms are not yet accepted, the terms
 * screen comes first, and the login runs only on an OK result. On success the user and auth token
 * go into the session, the time zone is set, the logging module is started, and backend data is
 * loaded. The view then hands back its fields, the request is stored encrypted for later
 * fingerprint logins, and home opens. Every Rx subscription goes into one CompositeSubscription,
 * which clean unsubscribes.
 */
package com.brirario.my20.features.authentication.signin;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.eldlogapi.config.LogModuleConfiguration;
import com.brirario.my20.app.BrirarioApplication;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.authentication.signin.backendloaders.BackendLoader;
import com.brirario.my20.features.authentication.signin.dialogs.FingerprintDialogFragment;
import com.brirario.my20.models.User;
import com.brirario.my20.models.eld.Vehicle;
import com.brirario.my20.network.error.ErrorSubscription;
import com.brirario.my20.network.requests.LoginRequest;
import com.brirario.my20.network.responses.BaseResponse;
import com.brirario.my20.network.responses.LoginResponse;
import com.brirario.my20.network.rx.NetworkObserver;
import com.brirario.my20.repositories.auth.AuthDataSource;
import com.brirario.my20.utils.AESUtils;
import com.brirario.my20.utils.EncryptHelper;
import com.brirario.my20.utils.TimeZoneUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class SignInPresenter implements SignInContract.Presenter, FingerprintDialogFragment.Callback {
    private final String TAG = getClass().toString();
    private SignInContract.View mView;
    private AuthDataSource mAuthDataSource;
    private CompositeSubscription subscriptions;
    private Session mSession;
    private ElectronicLoggingDevice logModule;
    private LoginRequest mLoginRequest;
    private EncryptHelper mEncryptHelper;
    private boolean termConditionAccepted;
    private TimeZoneUtils timeZoneUtils;
    /**
     * Empty until the Firebase listener completes, so a login made earlier sends an empty device
     * token.
     */
    private String token = "";
    private SignInRepository mSignInRepository;
    @Override
    public void setSignInRepository(SignInRepository signInRepository) {
        mSignInRepository = signInRepository;
    }

    /**
     * Shared by every doLogin call, so all login attempts end in the same save or error handling.
     */
    private NetworkObserver<LoginResponse> signInObserver = new NetworkObserver<LoginResponse>() {
        @Override
        public void onNext(LoginResponse loginResponse) {
            saveDataFromSignIn(loginResponse);
        }

        @Override
        public void onUnauthorizedError(HttpException error) {
            mView.showSignInForm();
            String message;
            try {
                // Shows the server's reason field from the error body. Any failure to read or
                // parse it falls back to the exception's message.
                message = new Gson().fromJson(error.response().errorBody().string(), BaseResponse.class).getReason();
            } catch (Exception e) {
                message = error.getLocalizedMessage();
            }
            mView.showSnackBarMessage(message);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            mView.showSignInForm();
            if (e instanceof retrofit2.HttpException) {
                // A 302 reply is treated as a subscription problem: its body is parsed as
                // ErrorSubscription and shown in the subscription dialog. Other HTTP codes and
                // non-HTTP errors show the exception message.
                if (((retrofit2.HttpException) e).code() != 302) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    mView.showSnackBarMessage(e.getLocalizedMessage());
                } else {
                    Gson gson = new Gson();
                    try {
                        ErrorSubscription responseError = gson.fromJson(((retrofit2.HttpException) e).response().errorBody().string(), ErrorSubscription.class);
                        Timber.d(responseError.getMessage());
                        mView.subscriptionDialog(responseError.getMessage());
                    } catch (IOException | RuntimeException e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                mView.showSnackBarMessage(e.getLocalizedMessage());
            }
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }
    };

    SignInPresenter(SignInContract.View view, EncryptHelper encryptHelper, Session session,
                    ElectronicLoggingDevice logModule, TimeZoneUtils timeZoneUtils, boolean termConditionAccepted) {
        mView = view;
        subscriptions = new CompositeSubscription();
        mEncryptHelper = encryptHelper;
        mSession = session;
        this.logModule = logModule;
        this.timeZoneUtils = timeZoneUtils;
        this.termConditionAccepted = termConditionAccepted;
    }


    @Override
    public void init() {
        mView.updateTextVersion("21.12.1");
        checkForRemindedEmail();
        loadAppToken();
    }

    private void loadAppToken() {
        // Asynchronous: the token is written later, so createLoginRequest uses whatever value
        // token holds at that moment.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w(TAG, "getInstanceId failed", task.getException());
                return;
            }
            token = task.getResult().getToken();
        });
    }

    @Override
    public void setSignInDataSource(AuthDataSource dataSource) {
        mAuthDataSource = dataSource;
    }

    private void checkForRemindedEmail() {
        String emailRemainded = mSession.getEmailRemainded();
        // Reminded mode needs both a saved email and an available fingerprint. An empty saved
        // email means none.
        if (!emailRemainded.isEmpty() && isFingerprintAvailable()) {
            mView.prepareForRemindedEmail(emailRemainded);
        }
    }

    private boolean isFingerprintAvailable() {
        return mEncryptHelper.fingerprintStatus() == EncryptHelper.FingerprintStatus.FINGERPRINT_AVAILABLE;
    }

    private void saveDataFromSignIn(LoginResponse loginResponse) {
        User user = loginResponse.getUser();
        user.setRefreshNeeded(false);
        Session.getInstance().saveUser(user);
        mSession.saveDataFromSignIn(user, loginResponse.getAuthToken());
        TimeZoneUtils timeZoneUtils = BrirarioApplication.getTimeZoneUtils();
        timeZoneUtils.setTimeZone(user.getTimeZone());
        // The logging module starts with the time zone id, email, token, carrier id and normalized
        // MAC list. Backend data loads only after it completes, and an error in either step goes
        // to onErrorDownloadingData.
        subscriptions.add(logModule.init(new LogModuleConfiguration(timeZoneUtils.getTimeZoneId(user.getTimeZone()), user.getEmail(),
                loginResponse.getAuthToken(), user.getCarrierId(), allowedMac(user.getAllowedElds())), true)
                .subscribe(() -> {
                    subscriptions.add(BackendLoader.getBackendData()
                            .subscribe(this::onFinishLoadData, this::onErrorDownloadingData));
                }, this::onErrorDownloadingData));
    }

    /**
     * Strips colons and lowercases, for example "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff". A null
     * MAC becomes "", so the list keeps one entry per vehicle, duplicates included.
     */
    private List<String> allowedMac(List<Vehicle> allowedElds) {
        List<String> result = new ArrayList<>();
        for (Vehicle eld : allowedElds) {
            String mac = eld.getMacAddress();
            if(mac == null){
                mac = "";
            }
            result.add(mac.replace(":", "").toLowerCase());
        }
        return result;
    }

    private void onErrorDownloadingData(Throwable error) {
        Timber.e(error);
        // Session data is cleared so a failed download leaves no partial sign-in behind. The form
        // then comes back with an error.
        mSession.clear();
        mSession.clearAllDefaultData();
        mView.showSignInForm();
        mView.showDownloadError();
    }

    private void onFinishLoadData(Integer result) {
        // Progress is hidden and device registration starts. The view then returns its fields,
        // which leads to the stored session and the home screen.
        mView.hideProgress();
        mView.startDeviceRegistration();
        checkIfFingerprintWasAsked();
    }

    private void checkIfFingerprintWasAsked() {
        mView.askForFingerprint();
    }

    @Override
    public void prepareForFingerprint(String email, String password) {
        createLoginRequest(email, password);
        doFingerLogin();
    }

    private void doFingerLogin() {
        String json = new Gson().toJson(mLoginRequest);
        try {
            // The session and email are stored again only when a password was typed, so a
            // fingerprint login with a hidden, empty password keeps the stored session as it was.
            if (!mLoginRequest.getUser().getPassword().equals("")) {
                String encryptedJson = AESUtils.encrypt(json);
                mSession.saveEncryptedSession(encryptedJson);
                mSession.saveEmailReminded(mLoginRequest.getUser().getEmail());
            }
            checkForRestart(mSession.getUser());
            checkForHOSAlerts();

            mView.startHomeActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(String email, String password) {
        createLoginRequest(email, password);

        // This flag is fixed at construction. When it is false, every login goes through the terms
        // screen first.
        if (termConditionAccepted) {
            doLogin();
        } else {
            presentTermAndCondition(SignInActivity.TERM_CONDITION_SIMPLE_LOGIN);
        }
    }

    private void createLoginRequest(String email, String password) {
        mLoginRequest = new LoginRequest();
        mLoginRequest.getUser().setEmail(email);
        mLoginRequest.getUser().setPassword(password);
        mLoginRequest.getUser().setDeviceToken(token);
    }

    private void doLogin() {
        Subscription subscription = mAuthDataSource.login(mLoginRequest)
                .doOnSubscribe(this::showProgress)
                .subscribe(signInObserver);
        subscriptions.add(subscription);
    }

    private void presentTermAndCondition(int requestCode) {
        mView.showTermAndCondition(requestCode);
    }

    @Override
    public void onActionResult(int resultCode, int requestCode) {
        // Only an OK result with the terms request code continues. The request built by login is
        // still held in mLoginRequest, so doLogin can send it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SignInActivity.TERM_CONDITION_SIMPLE_LOGIN) {
                doLogin();
            }
        }
    }

    @Override
    public void checkForRestart(User user) {
        if (user != null) {
            // Assumes a non-null restart rule on any non-null user.
            if (user.getRestartRule().isActive()) {
                mView.scheduleJob();
            }
        }
    }

    @Override
    public void loginWithFingerprint(Boolean isAutoSignIn) {
        if (isAutoSignIn) {
            onAuthenticated();
        } else {
            mView.requestFingerprintAuth(this);
        }
    }

    @Override
    public void changeAccount() {
        // Clearing the remembered email makes checkForRemindedEmail skip reminded mode on later
        // inits.
        mSession.saveEmailReminded("");
        mView.prepareForNormalSignIn();
    }

    @Override
    public void onAuthenticated() {
        try {
            // Decrypts the stored request and parses it. A missing session, a decryption failure
            // or a parse failure all fall back to the normal sign-in form.
            String sessionEncrypted = mSession.getEncryptedSession();
            String json = AESUtils.decrypt(sessionEncrypted);
            LoginRequest mLoginRequest = new Gson().fromJson(json, LoginRequest.class);
            mLoginRequest.getUser().setDeviceToken(mLoginRequest.getUser().getDeviceToken());
            // If Firebase has not delivered a token yet, the token saved in the stored request is
            // used instead.
            if (token == null || token.isEmpty()) {
                token = mLoginRequest.getUser().getDeviceToken();
            }
            // Rebuilds the field request with the stored email and password and the current token.
            // The local variable above shadows the field, and this call is what replaces the
            // field.
            createLoginRequest(mLoginRequest.getUser().getEmail(), mLoginRequest.getUser().getPassword());
            doLogin();
        } catch (Exception e) {
            mView.prepareForNormalSignIn();
        }
    }

    @Override
    public void onFailed() {
        // A failed fingerprint only logs, and the screen stays as it is.
        Timber.d("Failed");
    }

    @Override
    public void clean() {
        if (subscriptions.hasSubscriptions()) {
            // Once unsubscribed, a CompositeSubscription unsubscribes anything added later, so no
            // login can run through this presenter after clean.
            subscriptions.unsubscribe();
        }
    }

    /**
     * Referenced from doOnSubscribe in doLogin.
     */
    public void showProgress() {
        mView.showInfoState();
    }

    @Override
    public void checkForHOSAlerts() {
    }
}
