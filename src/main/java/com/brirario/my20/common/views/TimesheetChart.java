/*
 * Line chart of one day, with hours 0 to 24 on the x axis, driver statuses on the left axis and
 * per-status time totals on the right axis. init configures the axes with fixed formatters.
 * cachePeriods records the day and fills currentPeriods with an "HH:MM" string per status.
 * RightAxisFormatter reads those strings once setRightAxisFormat installs it in place of the fixed
 * "0:00" labels. refreshData needs cachePeriods to have run first; it then sets the chart data and
 * requests a redraw.
 */
package com.brirario.my20.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.brirario.my20.models.DriverStatus;
import com.brirario.my20.utils.DateUtils;

import io.realm.Realm;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Period;

@Deprecated
public class TimesheetChart extends LineChart {

    private RightAxisFormatter rightAxisFormatter;
    /**
     * A LinkedHashMap that keeps statuses in insertion order. getDriverPeriods writes it and
     * RightAxisFormatter reads it.
     */
    HashMap<DriverStatus, String> currentPeriods = new LinkedHashMap<>();
    /**
     * Empty until cachePeriods runs; refreshData uses this to detect the missing call.
     */
    private String today = "";

    public TimesheetChart(Context context) {
        super(context);
    }

    public TimesheetChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimesheetChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();

        rightAxisFormatter = new RightAxisFormatter();

        Description d = getDescription();
        d.setEnabled(false);
        setTouchEnabled(false);
        setDragEnabled(true);
        setScaleEnabled(true);
        setPinchZoom(false);

        Legend l = getLegend();
        l.setEnabled(false);

        XAxis x = getXAxis();
        x.setTextSize(8f);
        x.setTextColor(Color.WHITE);
        x.setAxisMinimum(0f);
        x.setAxisMaximum(24f);
        x.setGranularity(100f);
        // With the axis running from 0 to 24 and 25 labels forced, each label falls on a whole
        // hour.
        x.setLabelCount(25, true);
        x.setValueFormatter((value, axis) -> {
            // Example: 0 and 24 get no label, 12 shows "N", 15 shows "3" and 9 shows "9".
            if (value == 0f || value == 24f) {
                return "";
            } else if (value == 12f) {
                return "N";
            } else {
                // 12-hour clock label
                int hour = (int)value;
                return String.valueOf(hour > 12 ? hour - 12 : hour);
            }
        });

        YAxis leftAxis = getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularity(1f);
        leftAxis.setAxisMaximum(6f);
        leftAxis.setAxisMinimum(0f);
        // Each status's numeric value maps to its abbreviation; any other value in the 0 to 6
        // range is labelled "PA".
        leftAxis.setValueFormatter((value, axis) -> {
            if (value == DriverStatus.OnDuty.getNumericValue()) {
                return "ON";
            } else if (value == DriverStatus.Driving.getNumericValue()) {
                return "D";
            } else if (value == DriverStatus.Sleeper.getNumericValue()) {
                return "SB";
            } else if (value == DriverStatus.OffDuty.getNumericValue()) {
                return "OFF";
            } else {
                return "PA";
            }
        });

        YAxis rightAxis = getAxisRight();
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setDrawGridLines(true);
        rightAxis.setGranularity(1f);
        rightAxis.setAxisMaximum(5f);
        rightAxis.setAxisMinimum(0f);
        // Fixed placeholder labels, used until setRightAxisFormat installs RightAxisFormatter.
        rightAxis.setValueFormatter((value, axis) -> {
            if (value == DriverStatus.OnDuty.getNumericValue()) {
                return "0:00";
            } else if (value == DriverStatus.Driving.getNumericValue()) {
                return "0:00";
            } else if (value == DriverStatus.Sleeper.getNumericValue()) {
                return "0:00";
            } else if (value == DriverStatus.OffDuty.getNumericValue()) {
                return "0:00";
            } else {
                return "";
            }
        });
    }

    public void setDarkText() {
        getXAxis().setTextColor(Color.BLACK);
        getAxisLeft().setTextColor(Color.BLACK);
        getAxisRight().setTextColor(Color.BLACK);
    }

    public void cachePeriods() {
        // Uses the current date as formatted by DateUtils.toDate.
        cachePeriods(DateUtils.toDate(new DateTime()));
    }

    public void cachePeriods(String today) {
        this.today = today;

        getDriverPeriods();
    }

    private void getDriverPeriods() {
        // Try-with-resources closes the Realm instance when the block ends.
        try (Realm realm = Realm.getDefaultInstance()) {
            currentPeriods.put(DriverStatus.OnDuty, "00:00");
            currentPeriods.put(DriverStatus.Driving, "00:00");
            currentPeriods.put(DriverStatus.Sleeper, "00:00");
            currentPeriods.put(DriverStatus.OffDuty, "00:00");

            Duration onDuty = new Duration(0);
            Duration driving = new Duration(0);
            Duration sleeper = new Duration(0);
            Duration offduty = new Duration(0);

            Period onDutyPeriod = new Period(onDuty);
            Period drivingPeriod = new Period(driving);
            Period sleeperPeriod = new Period(sleeper);
            Period offdutyPeriod = new Period(offduty);

            // Each total is written as two-digit hours and minutes, so the zero Durations above
            // give "00:00", and 1 h 5 min would give "01:05".
            currentPeriods.put(DriverStatus.OnDuty, String.format(Locale.getDefault(), "%02d:%02d", onDutyPeriod.getHours(), onDutyPeriod.getMinutes()));
            currentPeriods.put(DriverStatus.Driving, String.format(Locale.getDefault(), "%02d:%02d", drivingPeriod.getHours(), drivingPeriod.getMinutes()));
            currentPeriods.put(DriverStatus.Sleeper, String.format(Locale.getDefault(), "%02d:%02d", sleeperPeriod.getHours(), sleeperPeriod.getMinutes()));
            currentPeriods.put(DriverStatus.OffDuty, String.format(Locale.getDefault(), "%02d:%02d", offdutyPeriod.getHours(), offdutyPeriod.getMinutes()));
        }
    }

    public void refreshData() {
        // Enforces the call order: today starts empty, so cachePeriods must come first or this
        // throws.
        if (today == null || today.length() == 0) {
            throw new IllegalStateException("Today must be set, call cachePeriods first.");
        }

        setData(getChartData());
        refresh();
    }

    private LineData getChartData() {
        LineData data = new LineData();

        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm == null) {
                return data;
            }
        }

        return data;
    }

    public void setRightAxisFormat() {
        getAxisRight().setValueFormatter(this.rightAxisFormatter);
    }

    public void refresh() {
        // Uses postInvalidate rather than invalidate, so the redraw can be requested from a thread
        // other than the UI thread.
        this.postInvalidate();
    }

    public class RightAxisFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Returns the cached "HH:MM" string for the status at this axis value, or null if
            // cachePeriods has not yet filled the map. Values other than the four statuses get an
            // empty label.
            if (value == DriverStatus.OnDuty.getNumericValue()) {
                return currentPeriods.get(DriverStatus.OnDuty);
            } else if (value == DriverStatus.Driving.getNumericValue()) {
                return currentPeriods.get(DriverStatus.Driving);
            } else if (value == DriverStatus.Sleeper.getNumericValue()) {
                return currentPeriods.get(DriverStatus.Sleeper);
            } else if (value == DriverStatus.OffDuty.getNumericValue()) {
                return currentPeriods.get(DriverStatus.OffDuty);
            } else {
                return "";
            }
        }
    }
}
