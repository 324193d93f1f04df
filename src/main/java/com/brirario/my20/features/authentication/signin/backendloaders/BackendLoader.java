/*
 * Runs the duty-limit load and the user-info update together and reports a single result once both
 * have emitted.
 */
package com.brirario.my20.features.authentication.signin.backendloaders;

import com.brirario.my20.app.Session;
import com.brirario.my20.network.api.DriversService;
import com.brirario.my20.network.api.DutyLimitService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.repositories.user.UserProfileRemoteDataSource;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class BackendLoader {

    public static Observable<Integer> getBackendData() {

        UserLoader userLoader = new UserLoader(new UserProfileRemoteDataSource(ServiceFactory.createService(DriversService.class)));
        DutyLimitLoader dutyLimitLoader = new DutyLimitLoader(ServiceFactory.createService(DutyLimitService.class), Session.getInstance());

        // zip waits for one item from each source and emits 0 for the pair, so an error from
        // either ends the whole stream; observeOn moves only delivery to subscribers onto the
        // Android main thread.
        return Observable.zip(
                dutyLimitLoader.loadDutyLimit(), userLoader.updateUserInfo(), (dutyLimitData, userInfoData) -> 0)
                .observeOn(AndroidSchedulers.mainThread());
    }

}
