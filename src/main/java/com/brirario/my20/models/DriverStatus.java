/*
 * Lists the four driver duty states, each with an upper-case display label that toString returns,
 * and converts labels back to constants.
 */
package com.brirario.my20.models;

public enum DriverStatus {

    OnDuty("ON DUTY"),
    Driving("DRIVING"),
    Sleeper("SLEEPER"),
    OffDuty("OFF DUTY");

    private String value;

    DriverStatus(String value) {
        this.value = value;
    }

    /**
     * Compares the label case-insensitively, so "off duty" maps to OffDuty. Any unmatched text,
     * null included, also yields OffDuty.
     */
    public static DriverStatus fromString(String text) {
        for (DriverStatus ds : DriverStatus.values()) {
            if (ds.value.equalsIgnoreCase(text)) {
                return ds;
            }
        }
        return OffDuty;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return getValue();
    }


    /**
     * The four constants map to 1 to 4 in declaration order.
     */
    public int getNumericValue () {
        switch(this) {
            case OnDuty:
                return 1;
            case Driving:
                return 2;
            case Sleeper:
                return 3;
            case OffDuty:
                return 4;
            default:
                return 5;
        }
    }
}
