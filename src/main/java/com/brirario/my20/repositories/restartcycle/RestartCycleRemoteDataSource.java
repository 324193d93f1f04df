/*
 * Sends restart settings through AuthenticationService, and reads consecutive off-duty hours from
 * GraphClockAPI and driver status from the logging device. Only the update sets schedulers,
 * subscribing on a new thread and delivering on the main thread.
 */
package com.brirario.my20.repositories.restartcycle;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.my20.models.RestartRuleRequest;
import com.brirario.my20.models.User;
import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.timeclockgraphapi.GraphClockAPI;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RestartCycleRemoteDataSource implements RestartCycleDataSource{

    AuthenticationService authenticationService;

    public RestartCycleRemoteDataSource(AuthenticationService authenticationService) {
        this.authenticationService = authenticationService;
    }

    @Override
    public Observable<User> updateRestartCycle(User user) {
        return authenticationService.updateUserDetails(new RestartRuleRequest(user.getRestartRule(), Integer.valueOf(user.getHosAlertsDuration())))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Integer> getLastConsecutiveHours() {
        // No subscribeOn or observeOn is added here or in getDriverStatus, so threading is
        // whatever the returned Observable already uses.
        return GraphClockAPI.instance.getLastConsecutiveOffDutyHours();
    }

    @Override
    public Observable<LogState> getDriverStatus() {
        // Uses currentStatusWithExceptions rather than currentStatus, the same call
        // TimeClockRemoteDataSource makes for its status.
        return ElectronicDeviceManager.instance.getLoggingDevice().currentStatusWithExceptions();
    }
}
