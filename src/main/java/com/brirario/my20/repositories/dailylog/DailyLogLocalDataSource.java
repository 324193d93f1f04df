/*
 * Serves daily logs from the electronic logging device object given to the constructor. Date
 * queries parse the date string, wrap it in a Joda DateTime and ask the device for logs by month,
 * day and year. The today query flattens the device's updated list and keeps only entries stamped
 * on the current day. All results are observed on the Android main thread.
 */
package com.brirario.my20.repositories.dailylog;

import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.models.logs.DailyLog;
import com.brirario.my20.utils.DateUtils;

import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implementation of daily log data source backed by
 * the local electronic logging device.
 */
public class DailyLogLocalDataSource implements DailyLogDataSource {

  ElectronicLoggingDevice logApi;

  public DailyLogLocalDataSource(ElectronicLoggingDevice logApi) {
    this.logApi = logApi;
  }

  @Override
  public Observable<List<LogView>> getLogFromDate(String dateYearMonthDay) {

    // The device API takes month, day and year in that order, not the year-first order of the
    // input string.
    return Observable.just(dateYearMonthDay)
        .map(dateStr -> DateUtils.parseYDM(dateStr))
        .map(date -> new DateTime(date))
        .flatMap(time -> logApi.logsFor(time.getMonthOfYear(), time.getDayOfMonth(), time.getYear()))
        .observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public Observable<List<LogView>> getLogWithEventsFromDate(String dateYearMonthDay) {

    return Observable.just(dateYearMonthDay)
        .map(dateStr -> DateUtils.parseYDM(dateStr))
        .map(date -> new DateTime(date))
        .flatMap(time -> logApi.logsWithEventsFor(time.getMonthOfYear(), time.getDayOfMonth(), time.getYear()))
        .observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public Observable<List<LogView>> getTodayLogs() {

    // toList emits only once the upstream completes, so the filtered list arrives after
    // updatedTodayLogs finishes.
    return logApi.updatedTodayLogs()
        .flatMap(logViews -> Observable.from(logViews))
        .filter(logView -> DateUtils.isTheSameDay(
            new DateTime(logView.getLog().getTimestamp()).toDate(),
            DateUtils.nowDate().toDate()))
        .toList()
        .observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public Observable<DailyLog> getLogFrom(String dateYearMonthDay) {
    // Emits a newly constructed DailyLog whatever date string is passed in.
    return Observable.just(new DailyLog())
        .observeOn(AndroidSchedulers.mainThread());
  }
}
