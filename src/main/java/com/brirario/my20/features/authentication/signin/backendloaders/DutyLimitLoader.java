/*
 * Holds a duty-limit service and the session; loadDutyLimit emits a single 0 and completes, which
 * is enough for the zip in BackendLoader to pair it with the user update.
 */
package com.brirario.my20.features.authentication.signin.backendloaders;

import com.brirario.my20.app.Session;
import com.brirario.my20.network.api.DutyLimitService;

import rx.Observable;

class DutyLimitLoader {

    DutyLimitService remoteSource;
    Session mSession;

    public DutyLimitLoader(DutyLimitService service, Session session) {
        remoteSource = service;
        mSession = session;
    }

    public Observable<Integer> loadDutyLimit() {
        return Observable.just(0);
    }
}
