/*
 * Renders a daily duty-status graph on an MPAndroidChart combined chart: a 24-hour by 5-row grid,
 * one stepped line per log with vertical connectors between states, optional restart and rest
 * markers, and annotation arrows. Callers drive it through the GraphGrid methods. Each draw or set
 * method rebuilds its own list of data sets, and refresh merges all the lists in a fixed order
 * into one CombinedData that replaces the chart's data. The set methods only rebuild lists, so
 * updateRefresh must follow them. setDate must come before restart or rest lines, and the dark or
 * light mode should be chosen before drawing, because grid and rest line colours are fixed when
 * their sets are built.
 */
package com.brirario.timesheetgraphapi;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.ExemptionType;
import com.brirario.eldlogapi.model.Log;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.timesheetgraphapi.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.joda.time.Duration;

import timber.log.Timber;

/**
 * <p>
 * Draws the graph grid, duty logs, restart and rest lines
 * </p>
 */

public class GraphGridView extends CombinedChart implements GraphGrid {

    /**
     * Row offset for duty states: a state sits on row ordinal + 1, which leaves row 0 for well
     * waiting in oil field mode. The left-axis labels, drawLogs and RightAxisFormatter all add it.
     */
    private static int INITIAL_POS_STATUS = 1;
    /**
     * Annotations run between the bottom border and the first status row, clear of the
     * well-waiting line on row 0.
     */
    private static final float ANNOTATION_ROW = INITIAL_POS_STATUS - 0.5f;
    /**
     * One list per layer. refresh appends them to the line data in this order: logs with the grid,
     * restart, rest, annotation connectors.
     */
    List<ILineDataSet> logsDataSet;
    List<ILineDataSet> restartDataSet;
    List<ILineDataSet> restDWDataSet;
    /**
     * After setAnnotations this holds two sets, index 0 the start arrows and index 1 the end
     * arrows; drawAnnotationGridLine depends on that order.
     */
    List<IScatterDataSet> annotationScatterDataSet;
    List<ILineDataSet> annotationDataSet;
    /**
     * Read only when grid and rest line sets are built, so a change affects only lines created
     * afterwards.
     */
    DrawMode drawMode;
    /**
     * Per-state totals accumulated by updateDurations and zeroed at the start of every setLogs or
     * drawLogs pass.
     */
    Duration onDutyDuration;
    Duration drivingDuration;
    Duration sleeperDuration;
    Duration offDutyDuration;
    Duration wellWaitingDuration;
    /**
     * Period text per state, in hours-colon-minutes form, read by RightAxisFormatter.
     */
    HashMap<LogState, String> currentPeriods;
    LineData lineData;
    ScatterData scatterData;
    CombinedData combinedData;
    /**
     * Day shown on the graph, set by setDate; restart and rest times on other days are not drawn.
     */
    Date currentGraphDate;
    private RightAxisFormatter rightAxisFormatter;
    private AnnotationSelectedListener annotationSelectedListener;
    private ArrowRenderer arrowLeft;
    private ArrowRenderer arrowRight;
    /**
     * When true, drawLogs moves well-waiting logs to row 0, and well waiting gets its own label
     * and its own duration.
     */
    Boolean isOilFieldActive;
    /**
     * Created on the first restart call, once the view port and x axis exist, and then reused.
     */
    private CustomRenderXAxis restartRenderer;

    /**
     * Each constructor lets the chart superclass call init, so every field is set before the
     * constructor returns.
     */
    public GraphGridView(Context context) {
        super(context);
    }

    public GraphGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The chart's own constructor calls this before any field initializer of this class would run.
     * Because these fields have no initializers, the values that initialize stores survive; giving
     * any of them an initializer would overwrite them.
     */
    @Override
    protected void init() {
        super.init();
        initialize();
    }

    /**
     * Reset grid
     */
    @Override
    public void resetGraph() {
        // Replaces every list and data holder with a fresh empty one, rereads the oil field flag,
        // returns to dark mode and reapplies the axis setup, which also turns touch off again.
        initialize();
    }

    /**
     * Init logs data set
     */
    private void initialize() {
        // Sampled once here, so a change on the device shows only after resetGraph.
        this.isOilFieldActive = ElectronicDeviceManager.instance.getLoggingDevice().isOilFieldActive();
        this.drawMode = DrawMode.DARK_MODE;
        this.rightAxisFormatter = new RightAxisFormatter();
        this.currentPeriods = new LinkedHashMap<>();
        this.lineData = new LineData();
        this.scatterData = new ScatterData();
        this.combinedData = new CombinedData();
        this.logsDataSet = new ArrayList<>();
        this.restartDataSet = new ArrayList<>();
        this.restDWDataSet = new ArrayList<>();
        this.annotationDataSet = new ArrayList<>();
        this.annotationScatterDataSet = new ArrayList<>();
        this.arrowLeft = new ArrowRenderer(ArrowRenderer.Orientation.LEFT);
        this.arrowRight = new ArrowRenderer(ArrowRenderer.Orientation.RIGHT);
        defineBorders();
        setUnbindEnabled(true);
    }

    /**
     * Prepare grid borders
     */
    private void defineBorders() {
        // general
        getDescription().setEnabled(false);
        // Touch starts off, and setAnnotations turns it on only when there are annotations and a
        // listener, so drag and scale take effect only then.
        setTouchEnabled(false);
        setDragEnabled(true);
        setScaleEnabled(true);
        setPinchZoom(false);
        getLegend().setEnabled(false);
        setDrawBorders(false);
        setBorderWidth(0);
        // A selected annotation marker is passed on to the annotation listener.
        setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Arrow entries carry their Annotation as data, and the connector lines reuse
                // those same entries, so selecting either one reaches the listener. Any other
                // selection is handled as a miss.
                if (e.getData() instanceof Annotation && annotationSelectedListener != null)
                    annotationSelectedListener.onAnnotationSelected((Annotation) e.getData());
                else
                    onNothingSelected();
            }

            @Override
            public void onNothingSelected() {
                // A tap that selects no annotation reaches the box around the graph, as with touch
                // off.
                if (getParent() instanceof View)
                    ((View) getParent()).performClick();
            }
        });
        // Lines are drawn first and scatter second, so annotation arrows paint over the grid and
        // duty lines.
        setDrawOrder(new DrawOrder[]{
                DrawOrder.LINE, DrawOrder.SCATTER
        });

        // x
        XAxis xAxis = getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(8);
        xAxis.setTextColor(Color.WHITE);
        // X spans hours 0 to 24 of the day. A log at 13:30 plots at 810 / 60 = 13.5.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(24);
        xAxis.setGranularity(100);
        xAxis.setLabelCount(25, true);
        // Twelve-hour labels: 0 and 24 are blank, 12 is N, and 15 becomes 15 - 12 = 3. Fractions
        // are truncated by the int cast.
        xAxis.setValueFormatter((value, axis) -> {
            if (value == 0 || value == 24) {
                return "";
            }
            if (value == 12) {
                return "N";
            } else {
                int valueInt = (int) value;
                return String.valueOf(valueInt > 12 ? valueInt - 12 : valueInt);
            }
        });
        // y
        YAxis leftAxis = getAxisLeft();
        YAxis rightAxis = getAxisRight();
        rightAxis.setDrawGridLines(false);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularity(1);
        // Rows run from 0 to 5: row 0 is for well waiting, and state rows sit at ordinal +
        // INITIAL_POS_STATUS.
        leftAxis.setAxisMaximum(5);
        leftAxis.setAxisMinimum(0);
        // Only exact row values get a label. Row 0 reads Well only in oil field mode, and every
        // other value is blank.
        leftAxis.setValueFormatter((value, axis) -> {
            if (value == LogState.ON_DUTY.ordinal() + INITIAL_POS_STATUS) {
                return "On";
            } else if (value == LogState.DRIVING.ordinal() + INITIAL_POS_STATUS) {
                return "Drive";
            } else if (value == LogState.SLEEPER.ordinal() + INITIAL_POS_STATUS) {
                return "Sleep";
            } else if (value == LogState.OFF_DUTY.ordinal() + INITIAL_POS_STATUS) {
                return "Off";
            } else if ((value == INITIAL_POS_STATUS - 1) && isOilFieldActive) {
                return "Well";
            }
            return "";
        });

        // The right axis shows no labels.
        rightAxis.setValueFormatter((value, axis) -> "");
    }

    /**
     * Refresh grid
     */
    private void refresh() {
        // clean sets lineData, scatterData and combinedData to null, so each is recreated here if
        // needed before it is emptied and refilled.
        if (lineData == null)
            lineData = new LineData();

        // Clearing drops the previous pass's sets, so every list is re-added in full each time.
        lineData.clearValues();

        // The order of addition is the draw order: grid and logs at the bottom, then restart, rest
        // and annotation connectors.
        for (ILineDataSet data : logsDataSet)
            lineData.addDataSet(data);

        for (ILineDataSet data : restartDataSet)
            lineData.addDataSet(data);
        for (ILineDataSet data : restDWDataSet)
            lineData.addDataSet(data);
        for (ILineDataSet data : annotationDataSet)
            lineData.addDataSet(data);

        if (scatterData == null)
            scatterData = new ScatterData();
        scatterData.clearValues();
        for (IScatterDataSet data : annotationScatterDataSet)
            scatterData.addDataSet(data);

        scatterData.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> "");
        scatterData.setDrawValues(false);
        scatterData.setValueTextColor(getResources().getColor(R.color.white));

        if (combinedData == null)
            combinedData = new CombinedData();
        combinedData.clearValues();
        combinedData.setData(lineData);
        combinedData.setData(scatterData);
        combinedData.setDrawValues(false);
        // assign data to the chart
        try {
            setData(combinedData);
            invalidate();
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Builds the same log lines as drawLogs, but it leaves well-waiting logs on their state row
     * and does not redraw; updateRefresh must follow.
     */
    @Override
    public void setLogs(List<LogView> logs) {
        if (logsDataSet == null)
            logsDataSet = new ArrayList<>();
        // Clearing and then adding the grid first keeps the grid lines at the head of the list,
        // ahead of the log lines.
        logsDataSet.clear();

        // grid
        setLogsGrid();

        // parsing logs
        onDutyDuration = new Duration(0);
        drivingDuration = new Duration(0);
        sleeperDuration = new Duration(0);
        offDutyDuration = new Duration(0);
        wellWaitingDuration = new Duration(0);
        int index = 0;
        while (index < logs.size()) {
            LogView currentItem = logs.get(index);
            LogView previousItem = ((index - 1) >= 0) ? logs.get(index - 1) : null;
            LogView nextItem = ((index + 1) < logs.size()) ? logs.get(index + 1) : null;
            ArrayList<Entry> entries = new ArrayList<>();
            // Spaces in the state text become underscores to match the LogState constant name.
            // Text that matches no constant makes valueOf throw.
            int state = LogState.valueOf(currentItem.getState().replace(" ", "_")).ordinal() + 1;

            // get values for the current item
            float startHours = new DateTime(currentItem.getLog().getTimestamp()).getMinuteOfDay() / 60f;
            // A segment ends where the next log starts. For the last log it ends at the current
            // time if the log is from today; otherwise it ends at 24 - 1/60, about 23.983, one
            // minute before midnight.
            float endHours;
            if (nextItem != null) {
                endHours = new DateTime(nextItem.getLog().getTimestamp()).getMinuteOfDay() / 60f;
            } else if (TimeUtils.isToday(currentItem.getLog().getTimestamp())) {
                endHours = DateTime.now().getMinuteOfDay() / 60f;
            } else {
                endHours = 24 - 0.0166667f;
            }
            // item start
            entries.add(new Entry(startHours, state));
            // item end
            entries.add(new Entry(endHours, state));
            // vertical line
            if (previousItem != null) {
                // The connector stands at the change time and runs from the previous row to this
                // row. It is dashed when the previous log was an exempt drive, matching the
                // segment it ends.
                ArrayList<Entry> verticalEntries = new ArrayList<>();
                int previousState = LogState.valueOf(previousItem.getState().replace(" ", "_")).ordinal() + 1;
                verticalEntries.add(new Entry(startHours, previousState));
                verticalEntries.add(new Entry(startHours, state));

                if (hasExemption(previousItem.getLog()))
                    logsDataSet.add(createDataSet(verticalEntries, true));
                else
                    logsDataSet.add(createDataSet(verticalEntries, false));
            }
            // create dataSet for the current item
            if (hasExemption(currentItem.getLog()))
                logsDataSet.add(createDataSet(entries, true));
            else
                logsDataSet.add(createDataSet(entries, false));

            // Durations are added in the same pass, using the same end rule.
            updateDurations(currentItem, nextItem);

            index++; // nextItem
        }
    }

    /**
     * Full redraw path. It rebuilds the grid and log lines, moves well-waiting logs to row 0 in
     * oil field mode, then calls refresh so the result shows at once.
     */
    @Override
    public void drawLogs(List<LogView> logs) {
        if (logsDataSet == null)
            logsDataSet = new ArrayList<>();
        logsDataSet.clear();

        // grid
        setLogsGrid();

        // parsing logs
        onDutyDuration = new Duration(0);
        drivingDuration = new Duration(0);
        sleeperDuration = new Duration(0);
        offDutyDuration = new Duration(0);
        wellWaitingDuration = new Duration(0);
        int index = 0;
        while (index < logs.size()) {
            LogView currentItem = logs.get(index);
            LogView previousItem = ((index - 1) >= 0) ? logs.get(index - 1) : null;
            LogView nextItem = ((index + 1) < logs.size()) ? logs.get(index + 1) : null;

            ArrayList<Entry> entries = new ArrayList<>();
            int state = LogState.valueOf(currentItem.getState().replace(" ", "_")).ordinal() + INITIAL_POS_STATUS;
            // Here the exemption text must equal the well-waiting name exactly, while hasExemption
            // matches by contains.
            if (isOilFieldActive && currentItem.getLog().getExemptionType().equals(ExemptionType.WELL_WAITING.name())) {
                state = INITIAL_POS_STATUS - 1;
            }

            // get values for the current item
            float startHours = new DateTime(currentItem.getLog().getTimestamp()).getMinuteOfDay() / 60f;
            float endHours;
            if (nextItem != null) {
                endHours = new DateTime(nextItem.getLog().getTimestamp()).getMinuteOfDay() / 60f;
            } else if (TimeUtils.isToday(currentItem.getLog().getTimestamp())) {
                endHours = DateTime.now().getMinuteOfDay() / 60f;
            } else {
                endHours = 24 - 0.0166667f;
            }
            // item start
            entries.add(new Entry(startHours, state));
            // item end
            entries.add(new Entry(endHours, state));
            // vertical line
            if (previousItem != null) {
                ArrayList<Entry> verticalEntries = new ArrayList<>();
                int previousState = LogState.valueOf(previousItem.getState().replace(" ", "_")).ordinal() + INITIAL_POS_STATUS;
                // The previous log is remapped the same way, so the connector starts on the row
                // where that log's segment was drawn.
                if (isOilFieldActive && previousItem.getLog().getExemptionType().equals(ExemptionType.WELL_WAITING.name())) {
                    previousState = INITIAL_POS_STATUS - 1;
                }
                verticalEntries.add(new Entry(startHours, previousState));
                verticalEntries.add(new Entry(startHours, state));

                if (hasExemption(previousItem.getLog()))
                    logsDataSet.add(createDataSet(verticalEntries, true));
                else
                    logsDataSet.add(createDataSet(verticalEntries, false));
            }
            // create dataSet for the current item
            if (hasExemption(currentItem.getLog()))
                logsDataSet.add(createDataSet(entries, true));
            else
                logsDataSet.add(createDataSet(entries, false));

            updateDurations(currentItem, nextItem);

            index++; // nextItem
        }

        refresh();
    }

    /**
     * True only when the state text equals the driving readable name and the exemption text
     * contains any one of the five exemption names. Text that lists several names still matches.
     */
    private boolean hasExemption(Log log) {
        return (log.getExemptionType().contains(ExemptionType.ADVERSE_WEATHER.name())
                || log.getExemptionType().contains(ExemptionType.AGRICULTURE_EXECUTION.name())
                || log.getExemptionType().contains(ExemptionType.PERSONAL_CONVEYANCE.name())
                || log.getExemptionType().contains(ExemptionType.SHORT_HAUL_EXECUTION.name())
                || log.getExemptionType().contains(ExemptionType.YARD_MOVES.name())) && log.getState().equals(LogState.DRIVING.getReadableName());
    }

    /**
     * Adds 25 vertical hour lines (x 0 to 24) and 6 horizontal row lines (y 0 to 5), 31 thin sets
     * in all. Their colour follows drawMode at the time of the call.
     */
    private void setLogsGrid() {
        // grid - set vertical lines
        for (int i = 0; i <= 24; i++) {
            List<Entry> verticalLine = new ArrayList<>();
            verticalLine.add(new Entry(i, 0));
            verticalLine.add(new Entry(i, 5));
            logsDataSet.add(createLogGridDataSet(verticalLine));
        }
        // grid - set horizontal lines
        for (int i = 0; i <= 5; i++) {
            List<Entry> horizontalLine = new ArrayList<>();
            horizontalLine.add(new Entry(0, i));
            horizontalLine.add(new Entry(24, i));
            logsDataSet.add(createLogGridDataSet(horizontalLine));
        }
    }

    /**
     * Adds the time between the current item and the next one (or now / end of day)
     * to the duration of the current item's state
     */
    private void updateDurations(LogView currentItem, LogView nextItem) {
        // End timestamp: the next log's timestamp when there is one. For the last log of today it
        // is now, and for the last log of an earlier day it is that day's maximum instant from
        // TimeUtils.
        Log endLog;
        if (TimeUtils.isToday(currentItem.getLog().getTimestamp())) {
            if (nextItem == null) {
                endLog = new Log();
                endLog.setTimestamp(DateTime.now().getMillis());
            } else {
                endLog = nextItem.getLog();
            }
        } else if (nextItem == null) {
            endLog = new Log();
            endLog.setTimestamp(TimeUtils.getDayMaxInstant(currentItem.getLog().getTimestamp()));
        } else {
            endLog = nextItem.getLog();
        }
        Duration duration = TimeUtils.durationBetween(currentItem.getLog().getTimestamp(), endLog.getTimestamp());
        LogState state = LogState.valueOf(currentItem.getState().replace(" ", "_"));
        // Branches run in order, so a driving or on-duty log always counts under its own state.
        // Only after that, in oil field mode, does a well-waiting exemption send any other log to
        // wellWaitingDuration. A state that matches no branch adds nothing.
        if (state == LogState.DRIVING) {
            drivingDuration = drivingDuration.plus(duration);
        } else if (state == LogState.ON_DUTY) {
            onDutyDuration = onDutyDuration.plus(duration);
        } else if (isOilFieldActive && currentItem.getLog().getExemptionType().equals(ExemptionType.WELL_WAITING.name())) {
            wellWaitingDuration = wellWaitingDuration.plus(duration);
        } else if (state == LogState.OFF_DUTY) {
            offDutyDuration = offDutyDuration.plus(duration);
        } else if (state == LogState.SLEEPER) {
            sleeperDuration = sleeperDuration.plus(duration);
        }
    }

    /**
     * Set restart vertical line
     *
     * @param time Time to set as restart line
     */
    @Override
    public void setRestartLine(@NotNull Date time) {
        if (restartDataSet == null) {
            restartDataSet = new ArrayList<>();
        }
        // The old line is cleared before the date check, so a time on another day removes it and
        // isRestartShow turns false. Nothing is redrawn; updateRefresh must follow.
        restartDataSet.clear();

        if (restartRenderer == null) {
            // The renderer needs the view port, x axis and transformer, so it is built here rather
            // than in initialize.
            restartRenderer = new CustomRenderXAxis(getViewPortHandler(), getXAxis(), getTransformer(null), getContext());
        }

        // currentGraphDate must already be set through setDate.
        if (!TimeUtils.isTheSameDay(time, currentGraphDate))
            return;

        ArrayList<Entry> verticalEntries = new ArrayList<>();
        DateTime dateTime = new DateTime(time.getTime());
        // The line spans the full height at the restart time: 05:15 gives x = 315 / 60 = 5.25,
        // from row 0 to row 5.
        float startHours = dateTime.getMinuteOfDay() / 60f;
        verticalEntries.add(new Entry(startHours, 0f));
        verticalEntries.add(new Entry(startHours, 5f));
        restartDataSet.add(createRestartDataSet(verticalEntries));
        // Room is added above the chart, and the restart hour (5 in the example) is passed to the
        // custom x-axis renderer, which replaces the default one.
        setExtraTopOffset(12);

        restartRenderer.setHourRestart(dateTime.getHourOfDay());
        setXAxisRenderer(restartRenderer);
    }

    @Override
    public void updateRefresh() {
        refresh();
    }

    @Override
    public void drawRestartLine(@NotNull Date time) {
        // Same steps as setRestartLine, followed by refresh. A time on another day only clears the
        // line and returns without redrawing.
        if (restartDataSet == null) {
            restartDataSet = new ArrayList<>();
        }
        restartDataSet.clear();

        if (restartRenderer == null) {
            restartRenderer = new CustomRenderXAxis(getViewPortHandler(), getXAxis(), getTransformer(null), getContext());
        }

        if (!TimeUtils.isTheSameDay(time, currentGraphDate))
            return;

        ArrayList<Entry> verticalEntries = new ArrayList<>();
        DateTime dateTime = new DateTime(time.getTime());
        float startHours = dateTime.getMinuteOfDay() / 60f;
        verticalEntries.add(new Entry(startHours, 0f));
        verticalEntries.add(new Entry(startHours, 5f));
        restartDataSet.add(createRestartDataSet(verticalEntries));
        setExtraTopOffset(12);

        restartRenderer.setHourRestart(dateTime.getHourOfDay());
        setXAxisRenderer(restartRenderer);
        refresh();
    }

    @Override
    public void drawRestMomentLine(@NotNull Date time) {
        // A new list replaces the old one, so any earlier rest line is dropped. Both paths call
        // refresh, so a time on another day redraws without it.
        restDWDataSet = new ArrayList<>();

        if (!TimeUtils.isTheSameDay(time, currentGraphDate)) {
            refresh();
            return;
        }

        ArrayList<Entry> verticalEntries = new ArrayList<>();
        DateTime dateTime = new DateTime(time.getTime());
        float startHours = dateTime.getMinuteOfDay() / 60f;
        verticalEntries.add(new Entry(startHours, 0f));
        verticalEntries.add(new Entry(startHours, 5f));
        // A dashed line in the grid colour, from row 0 to row 5 at the rest time.
        restDWDataSet.add(createRestLineDataSet(verticalEntries));
        refresh();
    }

    @Override
    public void drawAnnotations(List<Annotation> annotations) {
        setAnnotations(annotations);
        refresh();
    }

    /**
     * Each annotation gets an arrow at its start pointing right and one at its end pointing left,
     * joined by drawAnnotationGridLine. Nothing is redrawn here; updateRefresh must follow. Touch is
     * on only while there is an annotation to select and someone to tell.
     */
    @Override
    public void setAnnotations(List<Annotation> annotations) {
        // Both arrow sets are replaced on each call, and the connector lines are rebuilt from them
        // below.
        annotationScatterDataSet.clear();
        ArrayList<Entry> starts = new ArrayList<>();
        ArrayList<Entry> ends = new ArrayList<>();
        for (Annotation annotation : annotations) {
            float startHours = new DateTime(annotation.getFromTimestamp()).getMinuteOfDay() / 60f;
            // An annotation running past midnight ends at the day's end.
            float endHours = TimeUtils.isTheSameDay(annotation.getFromTimestamp(), annotation.getToTimestamp())
                    ? new DateTime(annotation.getToTimestamp()).getMinuteOfDay() / 60f : 24;
            // Both arrows sit at ANNOTATION_ROW and carry the Annotation for the selection
            // listener. For example, 08:00 to 10:30 gives a right arrow at 8.0 and a left arrow at
            // 10.5.
            starts.add(new Entry(startHours, ANNOTATION_ROW, annotation));
            ends.add(new Entry(endHours, ANNOTATION_ROW, annotation));
        }
        annotationScatterDataSet.add(createAnnotationScatterDataSet(starts, arrowRight));
        annotationScatterDataSet.add(createAnnotationScatterDataSet(ends, arrowLeft));
        drawAnnotationGridLine();
        // With no annotations or no listener, touch is turned off again.
        setTouchEnabled(!annotations.isEmpty() && annotationSelectedListener != null);
    }

    /**
     * A line from each annotation's start arrow to its end arrow.
     */
    private void drawAnnotationGridLine() {
        // Must run after setAnnotations has filled both sets. Starts and ends pair by index, which
        // lines up because setAnnotations adds them in one loop, so the lists have equal length.
        annotationDataSet.clear();
        List<Entry> starts = annotationScatterDataSet.get(0).getValues();
        List<Entry> ends = annotationScatterDataSet.get(1).getValues();
        for (int i = 0; i < starts.size(); i++) {
            ArrayList<Entry> entries = new ArrayList<>();
            entries.add(starts.get(i));
            entries.add(ends.get(i));
            // Takes the duty-line style and then thins it to width 1. Its points are the arrow
            // entries themselves.
            LineDataSet set = createDataSet(entries, false);
            set.setLineWidth(1f);
            annotationDataSet.add(set);
        }
    }

    @Override
    public void setDarkMode() {
        // Only the axis text changes now; grid and rest lines take their colour the next time they
        // are built.
        drawMode = DrawMode.DARK_MODE;
        getXAxis().setTextColor(Color.WHITE);
        getAxisLeft().setTextColor(Color.WHITE);
        getAxisRight().setTextColor(Color.WHITE);
    }

    @Override
    public void setLightMode() {
        drawMode = DrawMode.LIGHT_MODE;
        getXAxis().setTextColor(Color.BLACK);
        getAxisLeft().setTextColor(Color.BLACK);
        getAxisRight().setTextColor(Color.BLACK);
    }

    @Override
    public void setOnAnnotationSelectedListener(AnnotationSelectedListener annotationSelectedListener) {
        // Read on each selection and by setAnnotations when it decides whether to enable touch, so
        // set it before setAnnotations.
        this.annotationSelectedListener = annotationSelectedListener;
    }

    @Override
    public void setDate(Date currentGraphDate) {
        this.currentGraphDate = currentGraphDate;
    }

    @Override
    public void clean() {
        // Empties every layer and drops the data holders; refresh recreates them from the now
        // empty lists.
        annotationScatterDataSet.clear();
        annotationDataSet.clear();
        logsDataSet.clear();
        restartDataSet.clear();
        restDWDataSet.clear();
        lineData = null;
        scatterData = null;
        combinedData = null;
    }

    @Override
    public boolean isRestartShow() {
        // True only when the last restart call found a time on the graph date.
        return restartDataSet.size() > 0;
    }

    /**
     * Style for duty lines and annotation connectors: stepped, crusta colour, width 2, with no
     * circles or values. Exempt drives get 5-on, 5-off dashes.
     */
    public LineDataSet createDataSet(ArrayList<Entry> entries, boolean isExempt) {
        LineDataSet set = new LineDataSet(entries, "Driver Status");
        set.setMode(LineDataSet.Mode.STEPPED);
        set.setColor(getContext().getResources().getColor(R.color.crusta));
        if (isExempt)
            set.enableDashedLine(5f, 5f, 0);
        set.setLineWidth(2f);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        return set;
    }

    /**
     * A thin grid line whose colour is fixed from drawMode when it is created.
     */
    private ILineDataSet createLogGridDataSet(List<Entry> entries) {
        LineDataSet set = new LineDataSet(entries, "Log");
        set.setMode(LineDataSet.Mode.STEPPED);
        set.setLineWidth(0.3f);
        set.setColor(drawMode == DrawMode.DARK_MODE ? Color.WHITE : Color.BLACK);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        return set;
    }

    /**
     * A solid restart line, at 2.5 thicker than the duty lines.
     */
    private ILineDataSet createRestartDataSet(ArrayList<Entry> entries) {
        LineDataSet set = new LineDataSet(entries, "Driver Status");
        set.setMode(LineDataSet.Mode.STEPPED);
        set.setLineWidth(2.5f);
        set.setColor(getContext().getResources().getColor(R.color.crusta));
        set.setDrawCircles(false);
        set.setDrawValues(false);
        return set;
    }

    /**
     * Dashes of 15 on and 5 off set the rest line apart from the 5-on, 5-off exempt drives.
     */
    private ILineDataSet createRestLineDataSet(ArrayList<Entry> entries) {
        LineDataSet set = new LineDataSet(entries, "Driver Status");
        set.setMode(LineDataSet.Mode.STEPPED);
        set.setLineWidth(1.5f);
        set.setColor(drawMode == DrawMode.DARK_MODE ? Color.WHITE : Color.BLACK);
        set.setDrawCircles(false);
        set.enableDashedLine(15f, 5f, 0);
        set.setDrawValues(false);
        return set;
    }

    /**
     * The given ArrowRenderer draws each point, so one set holds right arrows and the other left
     * arrows.
     */
    private IScatterDataSet createAnnotationScatterDataSet(List<Entry> entries, ArrowRenderer arrow) {
        ScatterDataSet set = new ScatterDataSet(entries, "Annotation");
        set.setShapeRenderer(arrow);
        set.setColor(getContext().getResources().getColor(R.color.crusta));
        set.setDrawValues(false);
        return set;
    }

    public enum DrawMode {
        DARK_MODE, LIGHT_MODE
    }

    /**
     * Maps right-axis values to labels. Row checks use value / 4, so value 8 tests row 2, and the
     * checks run in order with the first match winning. Value 0 gives the well-waiting period in
     * oil field mode and the total otherwise, because row 0 is tested first. TOTAL, HOURS and the
     * upper rule move up by one in oil field mode. Value 3 gives 0.75, which is no row, so it
     * falls through to the rule.
     */
    public class RightAxisFormatter implements IAxisValueFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            int additionalPos = isOilFieldActive ? 1 : 0;
            float floatValue = value / 4;
            if (floatValue == LogState.ON_DUTY.ordinal() + INITIAL_POS_STATUS) {
                return currentPeriods.get(LogState.ON_DUTY);
            } else if ((floatValue == INITIAL_POS_STATUS - 1) && isOilFieldActive) {
                return currentPeriods.get(LogState.WELL_WAITING);
            } else if (floatValue == LogState.DRIVING.ordinal() + INITIAL_POS_STATUS) {
                return currentPeriods.get(LogState.DRIVING);
            } else if (floatValue == LogState.SLEEPER.ordinal() + INITIAL_POS_STATUS) {
                return currentPeriods.get(LogState.SLEEPER);
            } else if (floatValue == LogState.OFF_DUTY.ordinal() + INITIAL_POS_STATUS) {
                return currentPeriods.get(LogState.OFF_DUTY);
            } else if (value == 24 + additionalPos) {
                return "TOTAL";
            } else if (value == 22 + additionalPos) {
                return "HOURS";
            } else if (value == 21 + additionalPos) {
                return "______";
            } else if (value == 3) {
                return "______";
            } else if (value == 0) {
                return getTotalTime();
            }
            return "";
        }

        /**
         * Sums the four state periods, with well waiting added to off duty. A missing or empty
         * period counts as zero.
         */
        private String getTotalTime() {
            int onDutyPeriodInMin = getTotalMinutes(currentPeriods.get(LogState.ON_DUTY));
            int drivingPeriodInMin = getTotalMinutes(currentPeriods.get(LogState.DRIVING));
            int sleepingPeriodInMin = getTotalMinutes(currentPeriods.get(LogState.SLEEPER));
            int offDutyPeriodInMin = getTotalMinutes(currentPeriods.get(LogState.OFF_DUTY)) + getTotalMinutes(currentPeriods.get(LogState.WELL_WAITING));
            return convertToHoursAndMinutes(onDutyPeriodInMin, drivingPeriodInMin, sleepingPeriodInMin, offDutyPeriodInMin);
        }

        /**
         * Expects hours, a colon, then minutes: 07:45 gives 7 * 60 + 45 = 465. Text without a
         * colon makes substring throw.
         */
        private int getTotalMinutes(String time) {
            int timeInMins;
            if (TextUtils.isEmpty(time)) time = "00:00";
            int hours = Integer.parseInt(time.substring(0, time.indexOf(':')));
            int mins = Integer.parseInt(time.substring(time.indexOf(':') + 1));
            timeInMins = hours * 60 + mins;
            return timeInMins;
        }

        /**
         * Sums all minutes before splitting them, so 465 + 600 = 1065 gives 17:45. Hours are not
         * capped at 24.
         */
        private String convertToHoursAndMinutes(int... mins) {
            int totalMinutes = 0;
            for (int min : mins) {
                totalMinutes += min;
            }
            int hours = totalMinutes / 60;
            int minutes = totalMinutes % 60;
            return String.format(Locale.getDefault(), "%02d:%02d", hours, minutes);
        }
    }
}
