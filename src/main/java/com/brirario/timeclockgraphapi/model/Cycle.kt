/*
 * Lists hours-of-service cycle types, each tied to a display string resource. From that resource
 * it derives a shorter display string and a Rules object of limits. Both lookups match on the
 * description id rather than on the constant itself. The mapping therefore holds only while each
 * constant's resource id stays distinct.
 */
package com.brirario.timeclockgraphapi.model

import com.brirario.eldlogapi.R

/**
 * Cycle types, where cycle types ending with _PASS are for passenger-carrying vehicles.
 *
 * Rules values by parameter respectively
 * 0 cycle days, 1 max weekly driving hours, 2 max weekly off duty hours
 * 3 duty window, 4 daily off duty hours, 5 daily driving hours
 *
 */

enum class Cycle(val description: Int) {
    SEVEN_DAYS_SIXTY_HOURS(
        R.string.cycle_seven_days_sixty_hours
    ),
    EIGHT_DAYS_SEVENTY_HOURS(
        R.string.cycle_eight_days_seventy_hours
    ),
    /**
     * Passenger variants share the cycle days and weekly limits of their base cycle. Their daily
     * off-duty and driving hours are 8 and 10 instead of 10 and 11.
     */
    SEVEN_DAYS_SIXTY_HOURS_PASS(
        R.string.cycle_seven_days_sixty_hours_passenger
    ),
    EIGHT_DAYS_SEVENTY_HOURS_PASS(
        R.string.cycle_eight_days_seventy_hours_passenger
    ),
    TX_INTRA(
        R.string.cycle_tx_intra
    ),
    FL_INTRA_SEVEN_DAYS_SEVENTY_HOURS(
        R.string.cycle_fl_intra_7_70
    ),
    FL_INTRA_EIGHT_DAYS_EIGHTY_HOURS(
        R.string.cycle_fl_intra_8_80
    ),
    WA_INTRA_SEVEN_DAYS_SIXTY_HOURS(
        R.string.cycle_wa_intra_7_60
    ),
    WA_INTRA_EIGHT_DAYS_SEVENTY_HOURS(
        R.string.cycle_wa_intra_8_70
    ),
    IL_INTRA_SEVEN_DAYS_SIXTY_HOURS(
        R.string.cycle_il_intra_7_60
    ),
    IL_INTRA_EIGHT_DAYS_SEVENTY_HOURS(
        R.string.cycle_il_intra_8_70
    ),
    CA_INTRA(
        R.string.cycle_ca_intra
    ),
    AL_INTRA(
        R.string.cycle_al_intra
    ),
    /**
     * The two Canada cycles are the only ones with weekly off-duty hours other than 34: 36 for
     * CANADA_1 and 72 for CANADA_2.
     */
    CANADA_1(
        R.string.cycle_canada_1
    ),
    CANADA_2(
        R.string.cycle_canada_2
    );

    /**
     * Maps the full description to its simplified resource by comparing ids in order. Every
     * current constant has a branch, so the else fallback, which returns the full description,
     * applies only to a constant added without one.
     */
    fun getSimplifiedDescription(): Int {
        return when {
            description == R.string.cycle_seven_days_sixty_hours -> {
                R.string.cycle_seven_days_sixty_hours_simplified
            }
            description == R.string.cycle_seven_days_sixty_hours_passenger -> {
                R.string.cycle_seven_days_sixty_hours_passenger_simplified
            }
            description == R.string.cycle_eight_days_seventy_hours -> {
                R.string.cycle_eight_days_seventy_hours_simplified
            }
            description == R.string.cycle_eight_days_seventy_hours_passenger -> {
                R.string.cycle_eight_days_seventy_hours_passenger_simplified
            }
            description == R.string.cycle_tx_intra -> {
                R.string.cycle_tx_intra_simplified
            }
            description == R.string.cycle_fl_intra_7_70 -> {
                R.string.cycle_fl_intra_7_70_simplified
            }
            description == R.string.cycle_fl_intra_8_80 -> {
                R.string.cycle_fl_intra_8_80_simplified
            }
            description == R.string.cycle_wa_intra_7_60 -> {
                R.string.cycle_wa_intra_7_60_simplified
            }
            description == R.string.cycle_wa_intra_8_70 -> {
                R.string.cycle_wa_intra_8_70_simplified
            }
            description == R.string.cycle_il_intra_7_60 -> {
                R.string.cycle_il_intra_7_60_simplified
            }
            description == R.string.cycle_il_intra_8_70 -> {
                R.string.cycle_il_intra_8_70_simplified
            }
            description == R.string.cycle_ca_intra -> {
                R.string.cycle_ca_intra_simplified
            }
            description == R.string.cycle_al_intra -> {
                R.string.cycle_al_intra_simplified
            }
            description == R.string.cycle_canada_1 -> {
                R.string.cycle_canada_1_simplified
            }
            description == R.string.cycle_canada_2 -> {
                R.string.cycle_canada_2_simplified
            }
            else -> description
        }
    }

    /**
     * Builds a new Rules on each call, so its current counters start at zero and are never shared
     * between calls. For example, SEVEN_DAYS_SIXTY_HOURS_PASS gives 7 days, 60 weekly driving, 34
     * weekly off, a 14-hour window, 8 daily off and 10 daily driving hours, so dailyDrivingMinutes
     * is 600. An unmatched id falls back to the 7/60 values but keeps the constant's own name.
     */
    fun getRules(): Rules {
        return when (description) {
            R.string.cycle_seven_days_sixty_hours_passenger -> Rules(7, 60, 34, 14, 8, 10, name)
            R.string.cycle_eight_days_seventy_hours_passenger -> Rules(8, 70, 34, 14, 8, 10, name)
            R.string.cycle_seven_days_sixty_hours -> Rules(7, 60, 34, 14, 10, 11, name)
            R.string.cycle_eight_days_seventy_hours -> Rules(8, 70, 34, 14, 10, 11, name)
            // The intrastate entries vary the daily limits. TX allows a 15-hour window and 12
            // driving hours, and AL allows the widest, 20 and 15.
            R.string.cycle_tx_intra -> Rules(7, 70, 34, 15, 8, 12, name)
            R.string.cycle_fl_intra_7_70 -> Rules(7, 70, 34, 16, 10, 12, name)
            R.string.cycle_fl_intra_8_80 -> Rules(8, 80, 34, 15, 10, 12, name)
            R.string.cycle_wa_intra_7_60 -> Rules(7, 60, 34, 14, 10, 11, name)
            R.string.cycle_wa_intra_8_70 -> Rules(8, 70, 34, 14, 10, 11, name)
            R.string.cycle_il_intra_7_60 -> Rules(7, 60, 34, 14, 10, 11, name)
            R.string.cycle_il_intra_8_70 -> Rules(8, 70, 34, 14, 10, 11, name)
            R.string.cycle_ca_intra -> Rules(14, 2000, 34, 16, 10, 14, name)
            R.string.cycle_al_intra -> Rules(14, 2000, 34, 20, 10, 15, name)
            R.string.cycle_canada_1 -> Rules(7, 70, 36, 14, 8, 13, name)
            // The 72 weekly off-duty hours here, like every weekly off-duty value in this table,
            // are read as 24 through Rules.weeklyOffDutyHours while the device reports the oil
            // field or 24-hour cycle exception active.
            R.string.cycle_canada_2 -> Rules(14, 120, 72, 14, 8, 13, name)
            else -> Rules(7, 60, 34, 14, 10, 11, name)
        }
    }
}
