/*
 * Keeps the daily-log data source and the HOS data source passed to its constructor;
 * saveLastDriverStatus takes a list of daily logs and setHOSAlerts takes an HOSAlerts value, and
 * neither returns anything.
 */
package com.brirario.my20.features.authentication.signin;

import com.brirario.my20.models.logs.DailyLog;
import com.brirario.my20.repositories.dailylog.DailyLogDataSource;
import com.brirario.my20.repositories.hosNotification.HOSDataSource;
import com.brirario.timeclockgraphapi.model.HOSAlerts;

import java.util.List;

class SignInRepository {


    private DailyLogDataSource mDailyLogDataSource;
    private HOSDataSource hosDataSource;

    public SignInRepository(DailyLogDataSource mDailyLogDataSource, HOSDataSource hosDataSource) {
        this.mDailyLogDataSource = mDailyLogDataSource;
        this.hosDataSource = hosDataSource;
    }

    public void saveLastDriverStatus(List<DailyLog> dailies) {
    }

    public void setHOSAlerts(HOSAlerts alerts) {
    }
}
