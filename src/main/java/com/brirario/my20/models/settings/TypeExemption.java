/*
 * Lists the driving exemption kinds a log entry can carry, each with a label resource and a
 * simplified label resource. Each enum constant is a single shared instance, so the isActive flag
 * is seen by every user of that constant and lives only in memory.
 */
package com.brirario.my20.models.settings;

import com.brirario.my20.R;

public enum TypeExemption implements ISettingsElement {
    YARD_MOVES(R.string.annotation_yard_moves),
    PERSONAL_USE(R.string.annotation_personal_use),
    AGRICULTURE(R.string.annotation_agriculture),
    ADVERSE_DRIVING_CONDITIONS(R.string.annotation_adverse_driving_conditions),
    SHORT_HAUL(R.string.annotation_short_haul);

    private final int description;
    private boolean isActive = false;

    TypeExemption(int description) {
        this.description = description;
    }

    @Override
    public int getDescription() {
        return description;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    /**
     * Every constant has a case, so the blank-string default serves only an unmatched id.
     */
    public int getSimplifiedDescription() {
        switch (description) {
            case R.string.annotation_yard_moves:
                return R.string.annotation_simplified_yard_moves;
            case R.string.annotation_personal_use:
                return R.string.annotation_simplified_personal_use;
            case R.string.annotation_agriculture:
                return R.string.annotation_simplified_agriculture;
            case R.string.annotation_adverse_driving_conditions:
                return R.string.annotation_simplified_adverse_driving_conditions;
            case R.string.annotation_short_haul:
                return R.string.annotation_simplified_short_haul;
            default:
                return R.string.blank_string;
        }
    }

    /**
     * Returns the label resource for having no exemption, which has no constant of its own.
     */
    public static int getNone() {
        return R.string.annotation_none;
    }
}
