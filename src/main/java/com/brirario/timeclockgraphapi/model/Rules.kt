package com.brirario.timeclockgraphapi.model

import com.brirario.eldlogapi.ElectronicDeviceManager

/**
 * weeklyOffDutyHours reads the logging device flags on every access, while
 * originalWeeklyOffDutyHrs keeps the value seen at construction.
 */
class Rules(
    val cycleDays: Int,
    val weeklyDrivingHours: Int,
    private val weeklyOffDutyHoursValue: Int,
    val dutyWindow: Int,
    val dailyOffDutyHours: Int,
    val dailyDrivingHours: Int,
    val name: String
) {
    /**
     * For example, 11 daily driving hours gives 660 minutes.
     */
    val dailyDrivingMinutes: Int
        get() = dailyDrivingHours * 60

    /**
     * 24 hours while the oil field or 24 hours cycle exception is active.
     */
    val weeklyOffDutyHours: Int
        get() =
            if (!ElectronicDeviceManager.instance.loggingDevice.isOilFieldActive()
                && !ElectronicDeviceManager.instance.loggingDevice.is24hrsCycleExceptionActive()
            ) {
                weeklyOffDutyHoursValue
            } else {
                24
            }

    val dutyWindowInMinutes: Int
        get() = dutyWindow * 60

    /**
     * Weekly off duty hours as they were when these rules were created.
     */
    val originalWeeklyOffDutyHrs = weeklyOffDutyHours

    /**
     * These running totals start at 0, and nothing here checks them against the limits.
     */
    var currentCycleDays = 0

    var currentDailyDrivingHours = 0

    var currentWeeklyDrivingHours = 0

    var currentDailyOffDutyHours = 0

    var currentWeeklyOffDutyHours = 0
}
