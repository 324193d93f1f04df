/*
 * Lists the alert lead-time choices shown in settings, pairing each label resource with the
 * HOSAlerts value of matching name. getDescription supplies the displayed label, while
 * getHosAlerts hands the paired value to code built on HOSAlerts, so a chosen setting converts
 * without a separate lookup table.
 */
package com.brirario.my20.models.settings;

import com.brirario.my20.R;
import com.brirario.timeclockgraphapi.model.HOSAlerts;

public enum Notification implements ISettingsElement {
    FIFTEEN_MINUTES(R.string.notification_fifteen_minutes, HOSAlerts.FIFTEEN_MINUTES),
    THIRTY_MINUTES(R.string.notification_thirty_minutes, HOSAlerts.THIRTY_MINUTES),
    FOURTY_FIVE_MINUTES(R.string.notification_fourty_five_minutes, HOSAlerts.FOURTY_FIVE_MINUTES),
    ONE_HOUR(R.string.notification_one_hour, HOSAlerts.ONE_HOUR),
    NEVER(R.string.notification_never, HOSAlerts.NEVER);

    private final int description;
    private final HOSAlerts hosAlerts;

    Notification(int description, HOSAlerts hosAlerts) {
        this.description = description;
        this.hosAlerts = hosAlerts;
    }

    @Override
    public int getDescription() {
        return description;
    }

    public HOSAlerts getHosAlerts() {
        return hosAlerts;
    }
}
