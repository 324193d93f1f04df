/*
 * Builds the HOS alerts repository on top of a remote data source that uses an
 * AuthenticationService made by ServiceFactory.
 */
package com.brirario.my20.features.settings.hos_notification;

import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.repositories.hosNotification.HOSRemoteDataSource;

public class HOSFactory {

    private static HOSRemoteDataSource createHOSAlertsRemoteRepository(){
        return new HOSRemoteDataSource(ServiceFactory.createService(AuthenticationService.class));
    }

    public static HOSRepository createHOSAlertsRepository(){
        return new HOSRepository(createHOSAlertsRemoteRepository());
    }
}
