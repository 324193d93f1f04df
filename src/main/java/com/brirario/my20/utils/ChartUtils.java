/*
 * Builds the styled line data set for a driver-status chart and holds deprecated helpers.
 * createDataSet wraps entries in a stepped line using the crusta color, optionally dashed.
 * getChartData returns empty data. RightAxisFormatter turns a status level on the right axis into
 * an hours:minutes label through getDriverPeriods.
 */
package com.brirario.my20.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.brirario.my20.R;
import com.brirario.my20.app.BrirarioApplication;
import com.brirario.my20.models.DriverStatus;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.joda.time.Duration;
import org.joda.time.Period;

public class ChartUtils {

    /**
     * Common dot/stroke color
     */
    public static LineDataSet createDataSet(ArrayList<Entry> rawChartData, boolean dashedLine) {
        LineDataSet set = new LineDataSet(rawChartData, "Driver Status");
        // STEPPED draws a horizontal run and then a vertical jump, so each status holds its level
        // until the next entry.
        set.setMode(LineDataSet.Mode.STEPPED);
        // The color comes from the application's resources, so no activity context is needed.
        set.setColor(BrirarioApplication.getInstance().getResources().getColor(R.color.crusta));
        if (dashedLine) {
            // Draws dashes of length 10 with gaps of 10 and no phase offset.
            set.enableDashedLine(10f, 10f, 0f);
        }
        // Only the line is drawn, with no point circles and no value labels.
        set.setDrawCircles(false);
        set.setDrawValues(false);
        return set;
    }

    /**
     * Always returns empty line data.
     */
    @Deprecated
    public static LineData getChartData(Realm realm, String date) {
        return new LineData();
    }

    @Deprecated
    public static class RightAxisFormatter implements IAxisValueFormatter {

        private String date;
        private Realm realm;

        public RightAxisFormatter(Realm realm, String date) {
            this.realm = realm;
            this.date = date;
        }

        @Override
        public String getFormattedValue(float yValue, AxisBase axis) {
            // The periods are rebuilt on every label request.
            HashMap<DriverStatus, String> driverPeriod;
            driverPeriod = getDriverPeriods();
            // Only values exactly equal to a status's numeric value get a label; any other value,
            // such as one between two levels, gets an empty string.
            if (yValue == DriverStatus.OnDuty.getNumericValue()) {
                return driverPeriod.get(DriverStatus.OnDuty);
            } else if (yValue == DriverStatus.Driving.getNumericValue()) {
                return driverPeriod.get(DriverStatus.Driving);
            } else if (yValue == DriverStatus.Sleeper.getNumericValue()) {
                return driverPeriod.get(DriverStatus.Sleeper);
            } else if (yValue == DriverStatus.OffDuty.getNumericValue()) {

                return driverPeriod.get(DriverStatus.OffDuty);
            } else {
                return "";
            }
        }

        private HashMap<DriverStatus, String> getDriverPeriods() {
            HashMap<DriverStatus, String> result = new HashMap<>();
            result.put(DriverStatus.OnDuty, "00:00");
            result.put(DriverStatus.Driving, "00:00");
            result.put(DriverStatus.Sleeper, "00:00");
            result.put(DriverStatus.OffDuty, "00:00");

            // Every duration is zero, so each status formats as 00:00.
            Duration onDutyDuration = new Duration(0);
            Duration drivingDuration = new Duration(0);
            Duration sleeperDuration = new Duration(0);
            Duration offDutyDuration = new Duration(0);

            Period onDutyPeriod = new Period(onDutyDuration);
            Period drivingPeriod = new Period(drivingDuration);
            Period sleeperPeriod = new Period(sleeperDuration);
            Period offDutyPeriod = new Period(offDutyDuration);

            // %02d pads each part to two digits; for example, a period of 1 hour and 5 minutes
            // would format as 01:05.
            result.put(DriverStatus.OnDuty, String.format(Locale.getDefault(), "%02d:%02d",
                    onDutyPeriod.getHours(),
                    onDutyPeriod.getMinutes()));

            result.put(DriverStatus.Driving, String.format(Locale.getDefault(), "%02d:%02d",
                    drivingPeriod.getHours(),
                    drivingPeriod.getMinutes()));

            result.put(DriverStatus.Sleeper, String.format(Locale.getDefault(), "%02d:%02d",
                    sleeperPeriod.getHours(),
                    sleeperPeriod.getMinutes()));

            result.put(DriverStatus.OffDuty, String.format(Locale.getDefault(), "%02d:%02d",
                    offDutyPeriod.getHours(),
                    offDutyPeriod.getMinutes()));

            return result;

        }
    }
}
