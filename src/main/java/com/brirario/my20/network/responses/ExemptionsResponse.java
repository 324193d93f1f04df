/*
 * Wraps a list of Exemption records, the list form of ExemptionResponse.
 */
package com.brirario.my20.network.responses;

import com.brirario.my20.models.logs.Exemption;

import java.util.List;

public class ExemptionsResponse {
    List<Exemption> exemptions;

    public List<Exemption> getExemptions() {
        return exemptions;
    }
}
