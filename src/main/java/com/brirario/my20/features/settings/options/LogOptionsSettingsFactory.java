/*
 * Builds the odometer settings presenter by chaining new objects. A network AuthenticationService
 * from ServiceFactory goes into a HOSRemoteDataSource, that goes into a
 * LogOptionsSettingsRepository, and that goes into the presenter with the given view and session.
 * Each call creates fresh instances.
 */
package com.brirario.my20.features.settings.options;

import com.brirario.my20.app.Session;
import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.repositories.hosNotification.HOSRemoteDataSource;

public class LogOptionsSettingsFactory {

    private static HOSRemoteDataSource createHOSAlertsRemoteRepository() {
        return new HOSRemoteDataSource(ServiceFactory.createService(AuthenticationService.class));
    }

    private static LogOptionsSettingsRepository createRepository() {
        return new LogOptionsSettingsRepository(createHOSAlertsRemoteRepository());
    }

    public static LogOptionsSettingsPresenter createPresenter(LogOptionsSettingsContract.View view, Session session) {
        return new LogOptionsSettingsPresenter(view, session, createRepository());
    }
}
