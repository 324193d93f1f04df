package com.brirario.my20.repositories.hosNotification;

import com.brirario.my20.models.RestartRuleRequest;
import com.brirario.my20.models.User;
import com.brirario.my20.network.api.AuthenticationService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HOSRemoteDataSource implements HOSDataSource {
    AuthenticationService authenticationService;

    public HOSRemoteDataSource(AuthenticationService authenticationService) {
        this.authenticationService = authenticationService;
    }

    @Override
    public Observable<User> updateUserInfo(User user) {
        // Only the HOS alert duration and the odometer unit are sent, with the first request field
        // always null; work runs on a new thread and results arrive on the main thread.
        return authenticationService.updateUserDetails(new RestartRuleRequest(null, Integer.valueOf(user.getHosAlertsDuration()), user.getOdometerUnit()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
