/*
 * Remote implementation of SplashDataSource that returns the user details call of the
 * AuthenticationService passed in, without caching or changing threads. The FirmwareService field
 * is created for each instance but is not used by the fetch.
 */
package com.brirario.my20.features.splash.repository;

import com.brirario.my20.models.User;
import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.my20.network.api.FirmwareService;
import com.brirario.my20.network.api.ServiceFactory;

import rx.Observable;

public class SplashRemoteDataSource implements SplashDataSource {

    private FirmwareService fwService =
            ServiceFactory.createService(FirmwareService.class);
    private AuthenticationService service;

    public SplashRemoteDataSource(AuthenticationService service) {
        this.service = service;
    }

    @Override
    public Observable<User> fetchUpdatedUserDetails() {
        return service.fetchUserDetails();
    }

}
