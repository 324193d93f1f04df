/*
 * Declares the daily log queries, each returning an observable: one yields a single daily log for
 * a date string, and the others yield lists of log views for a date or for today.
 */
package com.brirario.my20.repositories.dailylog;

import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.models.logs.DailyLog;

import java.util.List;

import rx.Observable;

/**
 * Defines daily log data that we can interact with.
 */
public interface DailyLogDataSource {

  Observable<DailyLog> getLogFrom(String dateYearMonthDay);

  Observable<List<LogView>> getLogFromDate(String dateYearMonthDay);

  Observable<List<LogView>> getLogWithEventsFromDate(String dateYearMonthDay);

  Observable<List<LogView>> getTodayLogs();
}
