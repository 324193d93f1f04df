/*
 * Wraps a single Exemption; it carries no error flag or reason.
 */
package com.brirario.my20.network.responses;

import com.brirario.my20.models.logs.Exemption;

public class ExemptionResponse {
    private Exemption exemption;

    public Exemption getExemption() {
        return exemption;
    }
}
