/*
 * Adds one Carrier to the error flag and reason inherited from BaseResponse.
 */
package com.brirario.my20.network.responses;

import com.brirario.my20.models.Carrier;

public class CarrierResponse extends BaseResponse {
    private Carrier carrier;

    public Carrier getCarrier() {
        return carrier;
    }
}
