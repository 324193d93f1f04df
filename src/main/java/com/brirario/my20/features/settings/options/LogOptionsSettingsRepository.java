package com.brirario.my20.features.settings.options;

import com.brirario.my20.models.User;
import com.brirario.my20.repositories.hosNotification.HOSDataSource;

import rx.Observable;

/**
 * Wraps the HOS data source handed in by the factory, which saves the user's settings.
 */
public class LogOptionsSettingsRepository {

    private HOSDataSource hosDataSource;

    public LogOptionsSettingsRepository(HOSDataSource hosDataSource) {
        this.hosDataSource = hosDataSource;
    }

    public Observable<User> updateUserInfo(User user) {
        return hosDataSource.updateUserInfo(user);
    }

}
