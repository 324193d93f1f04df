/*
 * Holds a cycle's fixed hours-of-service limits alongside mutable current values for the same
 * quantities. The constructor sets the six limits once, while the five current values start at 0
 * and change only through their setters. The Minutes getters multiply hours by 60.
 */
package com.brirario.my20.models.settings;

@Deprecated
public class Rules {
    private final int cycleDays;                    // Cycle days
    private final int weeklyDrivingHours;           // Weekly maximum driving hours
    private final int weeklyOffDutyHours;           // Weekly minimum off-duty hours
    private final int dailyDrivingHours;            // Daily maximum driving hours
    private final int dailyOffDutyHours;            // Daily minimum rest hours
    private final int dutyWindow;                   // Duty window

    /**
     * These current values have no constructor argument and read as 0 until a caller sets them.
     */
    private int currentCycleDays;                   // Current cycle day
    private int currentWeeklyDrivingHours;          // Current available weekly driving hours
    private int currentWeeklyOffDutyHours;          // Current available weekly minimum off-duty hours (restart)
    private int currentDailyDrivingHours;           // Current available daily driving hours
    private int currentDailyOffDutyHours;           // Current available daily off-duty minimum hours (rest)

    // Create ruleset according to values based on selected cycle
    public Rules(int cycleDays, int weeklyDrivingHours, int weeklyOffDutyHours, int dutyWindow, int dailyOffDutyHours, int dailyDrivingHours) {
        // The last three parameters arrive as duty window, daily off-duty and daily driving,
        // unlike the field order above. Rules(7, 60, 34, 14, 10, 11) stores cycleDays 7,
        // weeklyDrivingHours 60, weeklyOffDutyHours 34, dutyWindow 14, dailyOffDutyHours 10 and
        // dailyDrivingHours 11.
        this.cycleDays = cycleDays;
        this.weeklyDrivingHours = weeklyDrivingHours;
        this.weeklyOffDutyHours = weeklyOffDutyHours;
        this.dutyWindow = dutyWindow;
        this.dailyOffDutyHours = dailyOffDutyHours;
        this.dailyDrivingHours = dailyDrivingHours;
    }

    /* Base Rules */

    public int getWeeklyDrivingHours() {
        return weeklyDrivingHours;
    }
    public int getWeeklyOffDutyHours() {
        return weeklyOffDutyHours;
    }
    public int getDailyDrivingHours() {
        return dailyDrivingHours;
    }
    public int getDailyDrivingMinutes() {
        // For 11 daily driving hours this returns 660.
        return dailyDrivingHours * 60;
    }
    public int getDailyOffDutyHours() {
        return dailyOffDutyHours;
    }
    public int getCycleDays() {
        return cycleDays;
    }

    /* CURRENT Rules */

    public int getCurrentCycleDays() {
        return currentCycleDays;
    }
    /**
     * Setters accept any int, including negatives; nothing here checks them against the base
     * limits.
     */
    public void setCurrentCycleDays(int currentCycleDays) {
        this.currentCycleDays = currentCycleDays;
    }
    public int getCurrentWeeklyDrivingHours() {
        return currentWeeklyDrivingHours;
    }
    public void setCurrentWeeklyDrivingHours(int currentWeeklyDrivingHours) {
        this.currentWeeklyDrivingHours = currentWeeklyDrivingHours;
    }
    public int getCurrentWeeklyOffDutyHours() {
        return currentWeeklyOffDutyHours;
    }
    public void setCurrentWeeklyOffDutyHours(int currentWeeklyOffDutyHours) {
        this.currentWeeklyOffDutyHours = currentWeeklyOffDutyHours;
    }
    public int getCurrentDailyDrivingHours() {
        return currentDailyDrivingHours;
    }
    public void setCurrentDailyDrivingHours(int currentDailyDrivingHours) {
        this.currentDailyDrivingHours = currentDailyDrivingHours;
    }
    public int getCurrentDailyOffDutyHours() {
        return currentDailyOffDutyHours;
    }
    public void setCurrentDailyOffDutyHours(int currentDailyOffDutyHours) {
        this.currentDailyOffDutyHours = currentDailyOffDutyHours;
    }
    public int getDutyWindow() {
        return dutyWindow;
    }
    public int getDutyWindowInMinutes() {
        // A 14-hour window gives 840 minutes.
        return dutyWindow * 60;
    }
}
