/*
 * Declares three Observable-returning operations: saving a user's restart settings, reading the
 * last consecutive hours, and reading driver status.
 */
package com.brirario.my20.repositories.restartcycle;

import com.brirario.eldlogapi.model.LogState;
import com.brirario.my20.models.User;

import rx.Observable;

public interface RestartCycleDataSource {

    Observable<User> updateRestartCycle(User user);

    Observable<Integer> getLastConsecutiveHours();

    Observable<LogState> getDriverStatus();
}
