package com.brirario.my20.models.logs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One day of the driver's logs in the app's older format: the day (yyyy-MM-dd) and its
 * duty-status records in time order.
 */
public class DailyLog {

    private int id;
    private String date;
    private Date sortedDate;
    private List<LogOld> eldLogs = new ArrayList<>();

    public DailyLog() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Date getSortedDate() {
        return sortedDate;
    }

    /**
     * The date as a Date, for sorting.
     */
    public void setSortedDate(Date sortedDate) {
        this.sortedDate = sortedDate;
    }

    public List<LogOld> getEldLogs() {
        return eldLogs;
    }

    public void setEldLogs(List<LogOld> eldLogs) {
        this.eldLogs = eldLogs;
    }
}
