/*
 * Creates a logs service from the service factory when constructed and implements the daily log
 * contract. Each of the four query methods returns null and does not use that service.
 */
package com.brirario.my20.repositories.dailylog;

import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.models.logs.DailyLog;
import com.brirario.my20.network.api.LogsService;
import com.brirario.my20.network.api.ServiceFactory;

import java.util.List;

import rx.Observable;

/**
 * Implementation of daily log data source that will represent
 * the remote server.
 */
public class DailyLogRemoteDataSource implements DailyLogDataSource {

  private LogsService logsService;

  public DailyLogRemoteDataSource() {
    // Unlike the auth source, this calls the factory with only the service class and keeps the
    // resulting service for the object's lifetime.
    logsService =
        ServiceFactory.createService(LogsService.class);
  }

  @Override
  public Observable<DailyLog> getLogFrom(String dateYearMonthDay) {
    return null;
  }

  @Override
  public Observable<List<LogView>> getLogFromDate(String dateYearMonthDay) {
    return null;
  }

  @Override
  public Observable<List<LogView>> getLogWithEventsFromDate(String dateYearMonthDay) {
    return null;
  }

  @Override
  public Observable<List<LogView>> getTodayLogs() {
    return null;
  }
}
