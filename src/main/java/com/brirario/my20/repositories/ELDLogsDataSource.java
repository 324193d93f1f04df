/*
 * Contract for saving ELD and daily logs and reading them back, exposed as Rx Single and
 * Observable streams.
 */
package com.brirario.my20.repositories;

import com.brirario.eldlogapi.model.Log;
import com.brirario.my20.models.eld.ELDLog;
import com.brirario.my20.models.logs.DailyLog;
import com.brirario.my20.network.requests.DailyLogRequest;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Single;

public interface ELDLogsDataSource {

    Single<Boolean> save(DailyLog dailyLog);

    /**
     * Passing a null current makes the implementation shown here store a freshly created log
     * instead.
     */
    Observable<Boolean> saveLastLog(final ELDLog current, final ELDLogsLocalDataSource.ExemptWrapper exemptWrapper);

    Single<Boolean> saveTodayLogs();

    Observable<Boolean> saveNewDailyEvent(final String newEvent);

    Observable<DailyLogRequest> buildDailyRequestFromPendings();

    Observable<List<Log>> getLogsFrom(Date rangeDate);
}
