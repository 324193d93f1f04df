package com.brirario.my20.features.settings.options;

import com.brirario.my20.repositories.hosNotification.HOSDataSource;

/**
 * Wraps the HOS data source handed in by the factory.
 */
public class LogOptionsSettingsRepository {

    private HOSDataSource hosDataSource;

    public LogOptionsSettingsRepository(HOSDataSource hosDataSource) {
        this.hosDataSource = hosDataSource;
    }

}
