/*
 * Drives the drawer header and the logout sequence for the drawer screens. onSetupDrawer and
 * getLastKnownLocation push the session user, a fixed version string and the last city and state
 * to the view, and refreshNeeded reloads the user from the server before redrawing. Logout runs as
 * a chain of verifyDataNotSynchronized, then verifyDriverStatus, then logout, then endSession.
 * Either of the first two steps can stop the chain at a confirmation dialog. Each Rx request is
 * held in one CompositeSubscription that clean() empties, and setAuthDataSource must have been
 * called before logout runs.
 */
package com.brirario.my20.features.base.basedrawer;

import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogoutProcessEvent;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.dailyLogs.logs.DailyLogRepository;
import com.brirario.my20.models.User;
import com.brirario.my20.network.api.DriversService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.repositories.auth.AuthDataSource;
import com.brirario.my20.utils.LocationManager;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Fills the drawer header and runs the logout checks for every drawer screen.
 */
public class BaseDrawerPresenter implements BaseDrawerContract.Presenter {

    private BaseDrawerContract.View view;
    private LocationManager locationManager;
    private Session session;
    private DailyLogRepository dailyLogRepository;
    /**
     * Set only through setAuthDataSource, not the constructor, and logout dereferences it.
     */
    private AuthDataSource authDataSource;
    /**
     * clear() in clean() unsubscribes the held requests but, unlike unsubscribe(), leaves the
     * composite open for later adds.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public BaseDrawerPresenter(BaseDrawerContract.View view,
                               LocationManager locationManager,
                               Session session,
                               DailyLogRepository dailyLogRepository) {
        this.view = view;
        this.locationManager = locationManager;
        this.session = session;
        this.dailyLogRepository = dailyLogRepository;
    }

    @Override
    public void setAuthDataSource(AuthDataSource authDataSource) {
        this.authDataSource = authDataSource;
    }

    /**
     * The header shows the city and state code, e.g. "Austin, TX".
     */
    @Override
    public void getLastKnownLocation() {
        locationManager.getLastLocation((location, city, state) ->
                view.updateLocationText(city + ", " + state));
    }

    @Override
    public void onSetupDrawer() {
        // With no stored user the name and id views keep whatever they showed, while the version
        // is set either way.
        User user = session.getUser();
        if (user != null) {
            view.updateUserName(user.getFullName());
            view.updateDriverId(user.getId());
        }
        view.updateVersionText("21.12.1");
    }

    /**
     * Unsent data blocks the logout first; a driver still driving blocks it next.
     */
    @Override
    public void verifyDataNotSynchronized() {
        subscriptions.add(dailyLogRepository.isDataNotSynchronized()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notSynchronized -> {
                    // true stops the chain at the dialogs, and only false moves on to the status
                    // check.
                    if (notSynchronized) {
                        view.showLogoutConfirmationDialogs();
                    } else {
                        verifyDriverStatus();
                    }
                }, Timber::e));
    }

    private void verifyDriverStatus() {
        // first() takes the current status and ends; an empty source reaches Timber as an error
        // and no logout happens.
        subscriptions.add(dailyLogRepository.getCurrentDriverStatus()
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    // Any status other than DRIVING logs out without a dialog.
                    if (state == LogState.DRIVING) {
                        view.showStatusLogoutConfirmationDialogs();
                    } else {
                        logout();
                    }
                }, Timber::e));
    }

    /**
     * Takes the user details again from the server and clears the refresh flag.
     */
    @Override
    public void refreshNeeded() {
        subscriptions.add(ServiceFactory.createService(DriversService.class)
                .fetchDriverInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // The user is saved before onSetupDrawer, which reads it back from the session
                    // to redraw the header.
                    session.saveUser(user);
                    session.updateUserRefresh(false);
                    onSetupDrawer();
                }, Timber::e));
    }

    /**
     * The server session is closed first; the local session ends whether or not that call
     * succeeds, so a 401 also leads to sign in.
     */
    @Override
    public void logout() {
        subscriptions.add(authDataSource.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                }, throwable -> {
                    Timber.e(throwable);
                    endSession();
                }, this::endSession));
    }

    private void endSession() {
        // The ELD library disconnects from the ELD on this event.
        EventBus.getDefault().post(new LogoutProcessEvent());
        // Subscribed on its own rather than added to subscriptions, so clean() can't cancel it; a
        // failure is mapped to false and logged as such.
        dailyLogRepository.removeAllLogs()
                .onErrorReturn(throwable -> false)
                .subscribe(removed -> Timber.d("Logs removed: %s", removed));
        session.clear();
        view.cleanTermConditionState();
        view.goToSignIn();
    }

    @Override
    public void clean() {
        // Requests still in flight are dropped, so their callbacks no longer reach the view.
        subscriptions.clear();
    }
}
