/*
 * Forwards driver profile reads and updates straight to DriversService, returning its Observables
 * unchanged so callers choose the threading and handle errors.
 */
package com.brirario.my20.repositories.user;

import com.brirario.my20.models.User;
import com.brirario.my20.network.api.DriversService;
import com.brirario.my20.network.requests.UserUpdateRequest;

import rx.Observable;

public class UserProfileRemoteDataSource {

    private DriversService driverService;

    public UserProfileRemoteDataSource(DriversService driverService) {
        this.driverService = driverService;
    }

    /**
     * Sends the edited fields and emits the User that the service returns.
     */
    public Observable<User> updateUserInfo(UserUpdateRequest userUpdateRequest) {
        return driverService.updateDriverInfo(userUpdateRequest);
    }

    public Observable<User> fetchUserInfo() {
        return driverService.fetchDriverInfo();
    }
}
