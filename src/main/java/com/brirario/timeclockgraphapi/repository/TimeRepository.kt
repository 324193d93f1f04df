/*
 * Forwards each query unchanged to the TimeRemoteDataSource passed to its constructor, so
 * threading, errors and results all come from that source. Callers depend on this class instead of
 * on the device-backed source directly.
 */
package com.brirario.timeclockgraphapi.repository

import com.brirario.eldlogapi.model.LogExemption
import com.brirario.eldlogapi.model.LogView
import com.brirario.eldlogapi.model.form.DistanceDriven
import org.joda.time.DateTime
import rx.Observable

class TimeRepository(val timeRemoteDataSource: TimeRemoteDataSource) {

    fun getLogsAfterTimestamp(dateTime: DateTime): Observable<List<LogView>> {
        return timeRemoteDataSource.getLogsAfterTimestamp(dateTime)
    }

    /**
     * This overload is synchronous and applies no scheduler, so calling it from the main thread
     * runs the device query there.
     */
    fun getLogsAfterTimestamp(fromTime: DateTime, toTime: DateTime): List<LogView> {
        return timeRemoteDataSource.getLogsAfterTimestamp(fromTime, toTime)
    }

    fun getLogsForToday(): Observable<List<LogView>> {
        return timeRemoteDataSource.getLogsForToday()
    }

    fun getTodayDistanceTraveled(): Observable<DistanceDriven> {
        return timeRemoteDataSource.getTodayDistanceTraveled()
    }

    fun getDrivenHoursToday(): Observable<String> {
        return timeRemoteDataSource.getDrivenHoursToday()
    }

    fun getLastConsecutiveOffDutyHours(): Observable<Int> {
        return timeRemoteDataSource.getLastConsecutiveOffDutyHours()
    }

    fun getLastConsecutiveOffDutyMinutes(): Observable<Int> {
        return timeRemoteDataSource.getLastConsecutiveOffDutyMinutes()
    }

    fun stopExceptions(uuid: String): Observable<Boolean> {
        return timeRemoteDataSource.stopExceptions(uuid)
    }

    fun getCurrentExceptions(): Observable<List<LogExemption>> {
        return timeRemoteDataSource.getCurrentExceptions()
    }

    /**
     * The source applies no scheduler here, so subscribe on a background thread when calling from
     * the UI.
     */
    fun shortHaulWasActive(): Observable<Boolean> {
        return timeRemoteDataSource.shortHaulWasActive()
    }
}
