package com.brirario.my20.utils;

import com.brirario.eldlogapi.model.Log;
import com.brirario.my20.models.DriverStatus;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Helper class for the Log Objects
 */
@Deprecated
public class LogsUtils {

    /**
     * Retrieve the duration between the two dates
     *
     * @param date1 start date
     * @param date2 end date
     * @return Duration
     */
    public static Duration getLogDuration(Date date1, Date date2) {
        DateTime dateTime1 = new DateTime(date1);
        DateTime dateTime2 = new DateTime(date2);

        dateTime1 = dateTime1.minusSeconds(dateTime1.getSecondOfMinute());
        // Both ends are cut to the whole minute and the end gets one extra second. So 08:15:50 to
        // 08:45:10 gives 30 minutes 1 second.
        dateTime2 = dateTime2.minusSeconds(dateTime2.getSecondOfMinute()).plusSeconds(1);

        Duration duration = new Duration(dateTime1, dateTime2);
        return duration;
    }

    /**
     * Retrieve the total duration of the logs with the given state, the last log lasting until currentDateTime
     *
     * @param listAllLogView  list to process
     * @param state           that will be calculated
     * @param currentDateTime end of current date
     * @return Duration
     */
    public static Duration getStateDuration(List<Log> listAllLogView, DriverStatus state, Date currentDateTime) {
        Duration onDutyDuration = new Duration(0);
        Duration drivingDuration = new Duration(0);
        Duration sleeperDuration = new Duration(0);
        Duration otherDuration = new Duration(0);

        Date date2;
        // Each log runs until the next log's timestamp and the last one until currentDateTime, so
        // logs must be in time order. An empty list gives zero.
        for (int i = 0; i < listAllLogView.size(); i++) {
            date2 = i + 1 == listAllLogView.size() ? currentDateTime : new Date(listAllLogView.get(i + 1).getTimestamp());
            Duration thisDuration = LogsUtils.getLogDuration(new Date(listAllLogView.get(i).getTimestamp()), date2);
            DriverStatus thisState = DriverStatus.fromString(listAllLogView.get(i).getState());
            if (thisState == DriverStatus.OnDuty) {
                onDutyDuration = onDutyDuration.plus(thisDuration);
            } else if (thisState == DriverStatus.Driving) {
                drivingDuration = drivingDuration.plus(thisDuration);
            } else if (thisState == DriverStatus.Sleeper) {
                sleeperDuration = sleeperDuration.plus(thisDuration);
            } else {
                otherDuration = otherDuration.plus(thisDuration);
            }
        }
        if (state == DriverStatus.OnDuty) {
            return onDutyDuration;
        } else if (state == DriverStatus.Driving) {
            return drivingDuration;
        } else if (state == DriverStatus.Sleeper) {
            return sleeperDuration;
        }
        // Any requested state besides on duty, driving and sleeper receives the summed time of
        // every other status.
        return otherDuration;
    }

}
