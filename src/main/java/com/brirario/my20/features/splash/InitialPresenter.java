/*
 * Decides where the app goes at launch. It compares the saved version code with its own and asks
 * for terms when they differ. After a short delay it sends a session without a user to sign-in;
 * otherwise it either logs out (no time zone or a newer Realm schema) or refreshes the user and
 * starts the logging device before opening home. It talks to the screen only through
 * InitialContract.View and to the network through InitialRepository; clean() cancels only the work
 * added to subscriptions, which does not include the timer waits.
 */
package com.brirario.my20.features.splash;

import android.app.Activity;

import com.google.gson.Gson;
import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.eldlogapi.config.LogModuleConfiguration;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.authentication.signin.backendloaders.UserLoader;
import com.brirario.my20.features.splash.repository.InitialRepository;
import com.brirario.my20.models.User;
import com.brirario.my20.models.eld.Vehicle;
import com.brirario.my20.network.api.DriversService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.repositories.user.UserProfileRemoteDataSource;
import com.brirario.my20.utils.TimeZoneUtils;
import com.brirario.my20.utils.TimerUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class InitialPresenter implements InitialContract.Presenter {

    /**
     * Milliseconds before routing after terms are settled.
     */
    private static final int SHORT_DELAY = 1000;
    /**
     * Milliseconds before asking for terms again after a cancel.
     */
    private static final int LONG_DELAY = 2000;

    // current local database schema version
    private static final int REALM_VERSION = 37;

    private InitialRepository repository;
    private Session session;

    private InitialContract.View view;
    private boolean isDebug;
    private String versionName;
    private int versionCode;
    private ElectronicLoggingDevice logModule;
    private TimeZoneUtils timeZoneUtils;


    private TimerUtil timerUtil;
    private CompositeSubscription subscriptions;

    InitialPresenter(InitialContract.View view,
                     boolean isDebug,
                     String versionName,
                     int versionCode,
                     ElectronicLoggingDevice logModule,
                     TimeZoneUtils timeZoneUtils,
                     InitialRepository repository,
                     Session session
    ) {
        this.view = view;
        this.isDebug = isDebug;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.logModule = logModule;
        this.timeZoneUtils = timeZoneUtils;


        this.repository = repository;
        this.session = session;

        subscriptions = new CompositeSubscription();
    }

    //region ------------------- MAIN LOGIC ----------------

    @Override
    public void updateUser() {
        subscriptions.add(
                repository.fetchUpdatedUserDetails().subscribe(user -> {
                            // The fresh user is saved first so the restart check and the log
                            // module setup below read current data.
                            session.saveUser(user);
                            checkForRestart(user);
                            checkHOSAlerts();

                            String timeZoneId = timeZoneUtils.getTimeZoneId(user.getTimeZone());

                            LogModuleConfiguration configuration = new LogModuleConfiguration(timeZoneId,
                                    user.getEmail(), Session.getInstance().getToken(), user.getCarrierId(),
                                    allowedMac(user.getAllowedElds()));
                            // Home opens only after the log module reports ready; if it fails, a
                            // timeout toast appears and the app goes to sign-in.
                            logModule.init(configuration, false)
                                    .subscribe(
                                            () -> view.goToHome(),
                                            throwable -> {
                                                view.showTimeoutError();
                                                view.goToSignIn();
                                            });
                        },
                        throwable -> {
                            // A 401 leads straight to sign-in. Other failures show an error and
                            // then go to sign-in.
                            if (throwable instanceof HttpException) {
                                // Only status 401 skips the toast; other HTTP codes fall through
                                // to the toast and sign-in, and non-HTTP errors also print a stack
                                // trace first.
                                if (((HttpException) throwable).code() == 401) {
                                    new Gson();
                                    view.goToSignIn();
                                    return;
                                }
                            } else {
                                throwable.printStackTrace();
                            }
                            view.showTimeoutError();
                            view.goToSignIn();
                        }
                )
        );
    }

    /**
     * Normalizes each allowed device address, e.g. "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff", and
     * a null address becomes an empty string, so the list keeps one entry per vehicle; a null list
     * throws NullPointerException.
     */
    private List<String> allowedMac(List<Vehicle> allowedElds) {
        List<String> mac = new ArrayList<>();
        for (Vehicle allowedEld : allowedElds) {
            String macAddress = "";
            if (allowedEld.getMacAddress() != null)
                macAddress = allowedEld.getMacAddress();
            mac.add(macAddress.replace(":", "").toLowerCase());
        }
        return mac;
    }

    @Override
    public void fetchVersion() {
        // With isDebug true the text would be "21.12.1-Build 152"; the activity passes false, so
        // only "21.12.1" is shown.
        String versionText = isDebug ?
                versionName + "-Build " + versionCode
                : versionName;

        view.showBuildVersion(versionText);
    }

    @Override
    public void validateAppState(int savedVersion) {
        if (savedVersion != versionCode) {
            view.showTermAndCondition();
        } else {
            presentAppFlow();
        }
    }

    @Override
    public void onActionResultWith(int resultCode) {
        // Codes other than OK and CANCELED are ignored, which leaves the splash screen waiting.
        switch (resultCode) {
            case Activity.RESULT_OK:
                presentAppFlow();
                break;
            case Activity.RESULT_CANCELED:
                scheduleTermAndConditionAsking();
                break;
        }
    }

    @Override
    public void setTimerUtil(TimerUtil timerUtil) {
        this.timerUtil = timerUtil;
    }

    //endregion

    @Override
    public void checkForRestart(User user) {
        // The job is scheduled only when the user's restart rule is active; a null user skips it.
        if (user != null && user.getRestartRule().isActive()) {
            view.scheduleJob();
        }
    }

    //region ------------------- HELPERS (Privates) ----------------
    private void scheduleTermAndConditionAsking() {
        // Shows the terms again after two seconds, so cancelling keeps asking until the user
        // accepts.
        TimerUtil.postDelayed(LONG_DELAY)
                .subscribe(view::showTermAndCondition, Timber::e);
    }


    private void presentAppFlow() {
        // Saving the version before routing keeps the terms screen from showing again on the next
        // launch.
        view.updateBuildVersion(versionCode);
        scheduleAppStart();
    }

    private void scheduleAppStart() {
        // After one second, routing runs on whatever thread TimerUtil delivers on; errors are only
        // logged.
        TimerUtil.postDelayed(SHORT_DELAY)
                .subscribe(() -> {
                    if (session.getUser() == null) {
                        view.goToSignIn();


                        // Called for its side effect: it stores the current schema version, so a
                        // later sign-in does not trigger a schema logout; the returned flag is
                        // discarded.
                        isRealmNotValid();
                    } else {
                        checkUserLogin();
                    }
                }, t ->
                        Timber.e(t)
                );


        // Starts immediately, without waiting for the timer; its result is only logged and it does
        // not affect routing.
        DriversService driversService = ServiceFactory.createService(DriversService.class);
        new UserLoader(new UserProfileRemoteDataSource(driversService))
                .updateUserInfo()
                .subscribe(integer -> Timber.i("user info updated"), Timber::e);
    }


    @Override
    public void checkHOSAlerts() {

    }

    private void checkUserLogin() {
        // A missing time zone or an outdated local schema ends the session; otherwise the user is
        // refreshed from the server.
        if (hasToUpdateUser()) {
            logout();
        } else {
            updateUser();
        }
    }


    private boolean hasToUpdateUser() {
        // Short-circuit: with a null time zone the schema check does not run, so the stored schema
        // version stays unchanged until a later launch.
        return session.getUser().getTimeZone() == null || isRealmNotValid();
    }

    /**
     * Returns true and records 37 when the saved version is lower, e.g. a saved 36 gives true, and
     * the next call sees 37 and returns false.
     */
    private boolean isRealmNotValid() {
        int previousRealm = session.getRealmVersion();
        session.setRealmVersion(REALM_VERSION);
        return REALM_VERSION > previousRealm;
    }


    private void logout() {
        subscriptions.add(
                repository
                        .userLogout(session)
                        .subscribe(InitialPresenter.this::clearSession,
                                throwable -> clearSession())
        );
    }

    private void clearSession() {
        session.clear();
        view.goToSignIn();
    }

    @Override
    public void clean() {
        if (subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }
    }

    //endregion
}
