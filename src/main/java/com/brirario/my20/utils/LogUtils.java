/*
 * Time and log helpers for the driver logs. They format and measure the span between two
 * timestamps, collapse consecutive logs with the same state and exemption, total time per duty
 * state, find the end of a log's day, and map a VIN to a truck number. getStateDuration is built
 * on getLogDuration, so both round endpoints the same way.
 */
package com.brirario.my20.utils;

import android.text.TextUtils;

import com.brirario.eldlogapi.model.ExemptionType;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.eld.Vehicle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Period;

public class LogUtils {

    public LogUtils() {
    }

    /**
     * Both ends drop their seconds (milliseconds stay) and the end gains one second. For example,
     * 10:00:45 to 10:30:10 becomes 10:00:00 to 10:30:01, which is 30 min 1 s and is shown as "30
     * mins". The period holds only time fields, so 26 hours reads "26 hrs 0 mins".
     */
    public static String getDuration(long date1, long date2) {
        DateTime dateTime1 = new DateTime(date1);
        DateTime dateTime2 = new DateTime(date2);

        dateTime1 = dateTime1.minusSeconds(dateTime1.getSecondOfMinute());
        dateTime2 = dateTime2.minusSeconds(dateTime2.getSecondOfMinute()).plusSeconds(1);

        Duration duration = new Duration(dateTime1, dateTime2);
        Period period = new Period(duration);

        return period.getHours() > 0 ? String.format(Locale.getDefault(), "%01d hrs %01d mins", period.getHours(), period.getMinutes()) : String.format(Locale.getDefault(), "%01d mins", period.getMinutes());
    }

    public static Duration getLogDuration(long date1, long date2) {
        DateTime dateTime1 = new DateTime(date1);
        DateTime dateTime2 = new DateTime(date2);

        dateTime1 = dateTime1.minusSeconds(dateTime1.getSecondOfMinute());
        dateTime2 = dateTime2.minusSeconds(dateTime2.getSecondOfMinute()).plusSeconds(1);

        Duration duration = new Duration(dateTime1, dateTime2);
        return duration;
    }

    public static List<LogView> suppressDuplicateLogs(List<LogView> listAllLogView) {
        List<LogView> logViews = new ArrayList<>();
        String lastState = "";
        String lastExemption = "";
        for (LogView logView : listAllLogView) {
            // This first pass edits the input logs in place: the exemption is cleared unless the
            // log is DRIVING or its exemption is WELL_WAITING.
            if (!logView.getLog().getState().equalsIgnoreCase(LogState.DRIVING.name())
                    && !logView.getLog().getExemptionType().equals(ExemptionType.WELL_WAITING.name())) {
                logView.getLog().setExemptionType("");
            }
        }
        for (LogView logView : listAllLogView) {
            // A log is kept when its state or exemption differs, ignoring case, from the last kept
            // log. For example, ON_DUTY, ON_DUTY, DRIVING with equal exemptions keeps the first
            // and third.
            if (!logView.getLog().getState().equalsIgnoreCase(lastState) || !logView.getLog().getExemptionType().equalsIgnoreCase(lastExemption)) {
                logViews.add(logView);
                lastExemption = logView.getLog().getExemptionType();
                lastState = logView.getLog().getState();
            }
        }
        return logViews;
    }

    public static Duration getStateDuration(List<LogView> listAllLogView, LogState state, Long currentDate) {
        Duration onDutyDuration = new Duration(0);
        Duration drivingDuration = new Duration(0);
        Duration sleeperDuration = new Duration(0);
        Duration otherDuration = new Duration(0);

        long date2;
        for (int i = 0; i < listAllLogView.size(); i++) {
            // Each log lasts until the next log's timestamp, and the last one lasts until
            // currentDate.
            date2 = i + 1 == listAllLogView.size() ? currentDate : listAllLogView.get(i + 1).getLog().getTimestamp();
            Duration thisDuration = LogUtils.getLogDuration(listAllLogView.get(i).getLog().getTimestamp(), date2);
            // Spaces in the LogView state become underscores, so "ON DUTY" maps to ON_DUTY; a name
            // not in LogState throws IllegalArgumentException.
            LogState thisState = LogState.valueOf(listAllLogView.get(i).getState().replace(" ", "_"));
            // ON_DUTY at 08:00, DRIVING at 09:00 and a current time of 10:00 give ON_DUTY 1 h 0
            // min 1 s, because each segment is rounded by getLogDuration.
            if (thisState == LogState.ON_DUTY) {
                onDutyDuration = onDutyDuration.plus(thisDuration);
            } else if (thisState == LogState.DRIVING) {
                drivingDuration = drivingDuration.plus(thisDuration);
            } else if (thisState == LogState.SLEEPER) {
                sleeperDuration = sleeperDuration.plus(thisDuration);
            } else {
                otherDuration = otherDuration.plus(thisDuration);
            }
        }
        if (state == LogState.ON_DUTY) {
            return onDutyDuration;
        } else if (state == LogState.DRIVING) {
            return drivingDuration;
        } else if (state == LogState.SLEEPER) {
            return sleeperDuration;
        }
        // Any other requested state gets the total of all logs outside the three named states.
        return otherDuration;
    }

    public static long getLastTimeOfDayFromLog(Long time) {

        DateTime dateTime = DateUtils.toDateTimeZeroSeconds(new Date(time));
        // These steps walk back to midnight of the log's day, then move 24 hours forward to the
        // next midnight.
        dateTime = dateTime.minusHours(dateTime.getHourOfDay());
        dateTime = dateTime.minusMinutes(dateTime.getMinuteOfDay());
        dateTime = dateTime.minusSeconds(dateTime.getSecondOfDay());
        dateTime = dateTime.minusMillis(dateTime.getMillisOfDay());
        dateTime = dateTime.plusHours(24);
        dateTime = dateTime.plusMinutes(0);

        // Never go past the current moment
        if (!DateUtils.nowDate().isAfter(dateTime.getMillis())) {
            dateTime = new DateTime(DateUtils.nowDate());
        }

        // A log from an earlier day yields the following midnight, and a log from today yields the
        // current time.
        return dateTime.getMillis();
    }

    public static String searchTruckNumber(String searchTruckNumber) {
        List<Vehicle> vehicles = Session.getInstance().getUser().getAllowedElds();

        if (vehicles.isEmpty()) {
            return "";
        }

        for (Vehicle vehicle : vehicles) {
            String truckNumber = vehicle.getVin();

            // Compares with each allowed vehicle's VIN, not its truck number, and only when both
            // strings are longer than one character; one leading '-' is stripped before a
            // case-insensitive match.
            if (!TextUtils.isEmpty(truckNumber) && truckNumber.length() > 1 && !TextUtils.isEmpty(searchTruckNumber) && searchTruckNumber.length() > 1) {
                if (searchTruckNumber.charAt(0) == '-') {
                    searchTruckNumber = searchTruckNumber.substring(1);
                }
                if (truckNumber.charAt(0) == '-') {
                    truckNumber = truckNumber.substring(1);
                }

                // The first VIN match ends the search and returns that vehicle's truck number, or
                // an empty string if it has none.
                if (truckNumber.equalsIgnoreCase(searchTruckNumber)) {
                    if (!TextUtils.isEmpty(vehicle.getTruckNumber())) {
                        return vehicle.getTruckNumber();
                    } else {
                        return "";
                    }
                }
            }
        }
        return "";
    }
}
