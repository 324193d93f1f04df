/*
 * Wraps one Carrier as the carrier field of a request body; it has only a setter, so the value is
 * written here but never read back.
 */
package com.brirario.my20.network.requests;

import com.brirario.my20.models.Carrier;

public class CarrierRequest {
    private Carrier carrier;

    public CarrierRequest() {
    }

    public void setCarrier(Carrier carrier) {
        this.carrier = carrier;
    }
}
