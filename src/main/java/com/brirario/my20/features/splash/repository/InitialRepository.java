/*
 * Gathers the network calls the splash flow needs: fetching the current user and logging out.
 * newInstance wires the remote sources from ServiceFactory services. The user fetch is moved to
 * the main thread so the presenter can update views in its callbacks. Logout does its local
 * teardown as soon as it is called and returns a Completable for the server part.
 */
package com.brirario.my20.features.splash.repository;

import com.brirario.my20.app.Session;
import com.brirario.my20.models.Device;
import com.brirario.my20.models.LogoutEvent;
import com.brirario.my20.models.User;
import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.my20.network.api.DeviceService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.repositories.auth.AuthDataSource;
import com.brirario.my20.repositories.auth.AuthRemoteDataSource;
import com.brirario.my20.repositories.hosNotification.HOSDataSource;
import com.brirario.my20.repositories.hosNotification.HOSRemoteDataSource;

import org.greenrobot.eventbus.EventBus;

import rx.Completable;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class InitialRepository {

    private SplashDataSource remoteSource;
    private AuthDataSource authDataSource;
    private DeviceService deviceService;
    private HOSDataSource hosDataSource;

    private InitialRepository(SplashDataSource remoteSource,
                              AuthDataSource authDataSource,
                              DeviceService deviceService,
                              HOSDataSource hosDataSource) {

        this.remoteSource = remoteSource;
        this.authDataSource = authDataSource;
        this.deviceService = deviceService;
        this.hosDataSource = hosDataSource;
    }

    public static InitialRepository newInstance() {

        AuthenticationService authService =
                ServiceFactory.createService(AuthenticationService.class);

        DeviceService deviceService =
                ServiceFactory.createService(DeviceService.class);

        // The HOS source is given its own AuthenticationService instance rather than authService.
        return new InitialRepository(new SplashRemoteDataSource(authService),
                new AuthRemoteDataSource(),
                deviceService,
                new HOSRemoteDataSource(ServiceFactory.createService(AuthenticationService.class)));
    }

    public Observable<User> fetchUpdatedUserDetails() {
        return remoteSource
                .fetchUpdatedUserDetails()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * ELD disconnect, clearing saved defaults and posting LogoutEvent happen right away during
     * this call, even if the returned Completable is never subscribed to.
     */
    public Completable userLogout(Session session) {
        if (session.getmEldManager() != null) {
            try {
                session.getmEldManager().DisconnectEld();
            } catch (Exception e) {
                // A failed disconnect is only logged so logout continues.
                Timber.d(e);
            }
        }

        session.clearAllDefaultData();
        EventBus.getDefault().post(new LogoutEvent());

        Device device = session.getDevice();
        if (device != null) {
            // With a registered device, its token is unregistered first and the auth logout runs
            // only after that call emits; an error in either step fails the Completable.
            return deviceService.unRegister(device.getToken())
                    .flatMap(baseResponse -> authDataSource.logout())
                    .toCompletable();
        }
        else {
            return authDataSource.logout()
                    .toCompletable();
        }
    }

    public Observable<User> doSignUp(User userModel) {
        return authDataSource.signUp(userModel);
    }
}
