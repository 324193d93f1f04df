/*
 * Holds one row of the home daily-log list, which is either a day's log or, when isCycleRestart is
 * TRUE, a cycle-restart banner carrying only restartTime. Plain mutable fields with getters and
 * setters and no checks; the adapter reads them in bind and writes isChecked back when the row's
 * box changes.
 */
package com.brirario.my20.features.home.logs;

import com.brirario.timeclockgraphapi.model.Violation;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

@SuppressWarnings("unused")
public class DailyLogView {

    /**
     * Day the row stands for; loadRestartBanner drops any row where this is null, which includes
     * banner rows.
     */
    private DateTime actualDate;

    private List<Violation> violations;

    /**
     * Starts as FALSE because the adapter unboxes it straight into the checkbox state, so a row
     * never given a selection binds as unchecked.
     */
    private Boolean isChecked = Boolean.FALSE;

    /**
     * The adapter unboxes this and isCycleRestart in conditions, so each must be non-null on any
     * non-banner row it binds.
     */
    private Boolean isCertified;

    private Boolean isCycleRestart;

    private DateTime restartTime;

    /**
     * Day key passed to the listener on row taps and checkbox changes.
     */
    private String date;

    private Duration drivingDuration;

    public Boolean getCertified() {
        return isCertified;
    }

    public void setIsCertified(Boolean isCertified) {
        this.isCertified = isCertified;
    }

    public DateTime getActualDate() {
        return this.actualDate;
    }

    public void setActualDate(DateTime actualDate) {
        this.actualDate = actualDate;
    }

    public Boolean getCycleRestart() {
        return isCycleRestart;
    }

    public void setCycleRestart(Boolean cycleRestart) {
        isCycleRestart = cycleRestart;
    }

    public DateTime getRestartTime() {
        return restartTime;
    }

    public void setRestartTime(DateTime restartTime) {
        this.restartTime = restartTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Duration getDrivingDuration() {
        return drivingDuration;
    }

    public List<Violation> getViolations() {
        return violations;
    }

    public void setViolations(List<Violation> violations) {
        this.violations = violations;
    }

    public void setDrivingDuration(Duration drivingDuration) {
        this.drivingDuration = drivingDuration;
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

}
