/*
 * Wraps one DutyLimit as the dutyLimit field of a request body; the field is null until
 * setDutyLimit is called.
 */
package com.brirario.my20.network.requests;

import com.brirario.my20.models.settings.DutyLimit;

public class DutyLimitRequest {
    private DutyLimit dutyLimit;

    public DutyLimitRequest() {
        super();
    }

    public void setDutyLimit(DutyLimit dutyLimit) {
        this.dutyLimit = dutyLimit;
    }
}
