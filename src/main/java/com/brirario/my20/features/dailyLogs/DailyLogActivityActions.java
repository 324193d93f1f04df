package com.brirario.my20.features.dailyLogs;

/**
 * What the share tab asks of the screen that hosts it: the date title with its arrows, and the
 * roadside inspection lock.
 */
public interface DailyLogActivityActions {

    void setDateTitle(String title);

    void setNextArrowVisibility(int visibility);

    void setPreviousArrowVisibility(int visibility);

    void disableInspectionMode();

    void setInspectionLockPassword();
}
