/*
 * Lists the selectable hours-of-service cycles, each tied to a string resource id that doubles as
 * the switch key for its other lookups. getSimplifiedDescription maps that id to a shorter label
 * resource, and getRules builds a fresh Rules object with the cycle's limits. A new constant needs
 * matching cases in both switches, or it gets the default results.
 */
package com.brirario.my20.models.settings;

import com.brirario.my20.R;

@Deprecated
public enum Cycle implements ISettingsElement {
    SEVEN_DAYS_SIXTY_HOURS(R.string.cycle_seven_days_sixty_hours),
    EIGHT_DAYS_SEVENTY_HOURS(R.string.cycle_eight_days_seventy_hours),
    TX_INTRA(R.string.cycle_tx_intra),
    TX_OIL_FIELD(R.string.cycle_tx_oil_field),
    FL_INTRA_SEVEN_DAYS_SEVENTY_HOURS(R.string.cycle_fl_intra_7_70),
    FL_INTRA_EIGHT_DAYS_EIGHTY_HOURS(R.string.cycle_fl_intra_8_80),
    WA_INTRA_SEVEN_DAYS_SIXTY_HOURS(R.string.cycle_wa_intra_7_60),
    WA_INTRA_EIGHT_DAYS_SEVENTY_HOURS(R.string.cycle_wa_intra_8_70),
    IL_INTRA_SEVEN_DAYS_SIXTY_HOURS(R.string.cycle_il_intra_7_60),
    IL_INTRA_EIGHT_DAYS_SEVENTY_HOURS(R.string.cycle_il_intra_8_70),
    CA_INTRA(R.string.cycle_ca_intra),
    AL_INTRA(R.string.cycle_al_intra),
    CANADA_1(R.string.cycle_canada_1),
    CANADA_2(R.string.cycle_canada_2);

    private final int description;

    Cycle(int description) {
        this.description = description;
    }

    @Override
    public int getDescription() {
        return description;
    }
    public int getSimplifiedDescription() {
        // Case labels on R.string fields compile only while those fields are constant expressions.
        // Every current constant has a case here, so the default serves only an id with no
        // matching case.
        switch (description) {
            case R.string.cycle_al_intra:
                return R.string.cycle_al_intra_simplified;
            case R.string.cycle_ca_intra:
                return R.string.cycle_ca_intra_simplified;
            case R.string.cycle_canada_1:
                return R.string.cycle_canada_1_simplified;
            case R.string.cycle_canada_2:
                return R.string.cycle_canada_2_simplified;
            case R.string.cycle_eight_days_seventy_hours:
                return R.string.cycle_eight_days_seventy_hours_simplified;
            case R.string.cycle_fl_intra_7_70:
                return R.string.cycle_fl_intra_7_70_simplified;
            case R.string.cycle_fl_intra_8_80:
                return R.string.cycle_fl_intra_8_80_simplified;
            case R.string.cycle_il_intra_7_60:
                return R.string.cycle_il_intra_7_60_simplified;
            case R.string.cycle_il_intra_8_70:
                return R.string.cycle_il_intra_8_70_simplified;
            case R.string.cycle_seven_days_sixty_hours:
                return R.string.cycle_seven_days_sixty_hours_simplified;
            case R.string.cycle_tx_intra:
                return R.string.cycle_tx_intra_simplified;
            case R.string.cycle_tx_oil_field:
                return R.string.cycle_tx_oil_field_simplified;
            case R.string.cycle_wa_intra_7_60:
                return R.string.cycle_wa_intra_7_60_simplified;
            case R.string.cycle_wa_intra_8_70:
                return R.string.cycle_wa_intra_8_70_simplified;
            default:
                return description;
        }
    }

    /**
     * Arguments follow the Rules constructor order of cycle days, weekly driving, weekly off-duty,
     * duty window, daily off-duty and daily driving, which differs from the field order in Rules.
     * For CANADA_2 that gives a 14-day cycle, 120 weekly driving hours, 72 weekly off-duty hours,
     * a 14-hour window, 8 daily off-duty hours and 13 daily driving hours. Each call returns a new
     * object, so current values set on one result do not carry into the next.
     */
    public Rules getRules() {
        switch (description) {
            // The two intrastate entries at the top pass 0 for cycle days and for both weekly
            // values.
            case R.string.cycle_al_intra:
                return new Rules(0, 0, 0, 20, 10, 15);
            case R.string.cycle_ca_intra:
                return new Rules(0, 0, 0, 16, 10, 14);
            case R.string.cycle_canada_1:
                return new Rules(7, 70, 36, 14, 8, 13);
            case R.string.cycle_canada_2:
                return new Rules(14, 120, 72, 14, 8, 13);
            case R.string.cycle_eight_days_seventy_hours:
                return new Rules(8, 70, 34, 14, 10, 11);
            case R.string.cycle_fl_intra_7_70:
                return new Rules(7, 70, 34, 16, 10, 12);
            case R.string.cycle_fl_intra_8_80:
                return new Rules(8, 80, 34, 16, 10, 12);
            case R.string.cycle_il_intra_7_60:
                return new Rules(7, 60, 34, 14, 10, 11);
            case R.string.cycle_il_intra_8_70:
                return new Rules(8, 70, 34, 14, 10, 11);
            case R.string.cycle_seven_days_sixty_hours:
                return new Rules(7, 60, 34, 14, 10, 11);
            case R.string.cycle_tx_intra:
                return new Rules(7, 70, 34, 15, 8, 12);
            case R.string.cycle_tx_oil_field:
                return new Rules(7, 70, 24, 15, 8, 12);
            case R.string.cycle_wa_intra_7_60:
                return new Rules(7, 60, 34, 14, 10, 11);
            case R.string.cycle_wa_intra_8_70:
                return new Rules(8, 70, 34, 14, 10, 11);
            // The fallback uses the same values as SEVEN_DAYS_SIXTY_HOURS.
            default:
                return new Rules(7, 60, 34, 14, 10, 11);
        }
    }
}
