/*
 * Offers the two log increment choices, fifteen and one, each exposing only its string resource id
 * through getDescription.
 */
package com.brirario.my20.models.settings;

import com.brirario.my20.R;

public enum LogIncrement implements ISettingsElement {
    FIFTEEN(R.string.log_increment_fifteen),
    ONE(R.string.log_increment_one);

    private final int description;

    LogIncrement(int description) {
        this.description = description;
    }

    @Override
    public int getDescription() {
        return description;
    }
}
