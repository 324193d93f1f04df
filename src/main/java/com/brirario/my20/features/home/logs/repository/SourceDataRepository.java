/*
 * Declares a loader of daily logs over a start-to-end date range, both given as strings.
 */
package com.brirario.my20.features.home.logs.repository;

import com.brirario.my20.models.logs.DailyLog;

import java.util.List;

import rx.Observable;

public interface SourceDataRepository {

    Observable<List<DailyLog>> loadDailyLogs(String startDate, String endDate);

}
