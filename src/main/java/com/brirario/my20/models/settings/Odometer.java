/*
 * Offers the odometer unit choices, miles or kilometers, each exposing its label resource id
 * through getDescription.
 */
package com.brirario.my20.models.settings;

import com.brirario.my20.R;

public enum Odometer implements ISettingsElement {
    MILES(R.string.odometer_miles),
    KILOMETERS(R.string.odometer_kilometers);

    private final int description;

    Odometer(int description) {
        this.description = description;
    }

    @Override
    public int getDescription() {
        return description;
    }
}
