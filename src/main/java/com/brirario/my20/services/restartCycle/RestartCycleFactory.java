/*
 * Builds a RestartCycleManager from the Session singleton and a remote restart-cycle repository
 * backed by AuthenticationService, then attaches the given service. The private helpers only pick
 * concrete classes, so swapping the data source means changing createRepository.
 */
package com.brirario.my20.services.restartCycle;

import com.brirario.my20.app.Session;
import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.repositories.restartcycle.RestartCycleDataSource;
import com.brirario.my20.repositories.restartcycle.RestartCycleRemoteDataSource;

public class RestartCycleFactory {

    static RestartCycleContract.Manager createManager(RestartCycleContract.Service service) {
        // setService is called before returning, so the caller can call init right away.
        RestartCycleContract.Manager manager = new RestartCycleManager(createSession(), createRepository());
        manager.setService(service);
        return manager;
    }

    private static RestartCycleDataSource createRepository() {
        return createRemoteRepository();
    }

    private static RestartCycleRemoteDataSource createRemoteRepository() {
        return new RestartCycleRemoteDataSource(createService());
    }

    private static AuthenticationService createService() {
        return ServiceFactory.createService(AuthenticationService.class);
    }

    private static Session createSession() {
        return Session.getInstance();
    }

}
