/*
 * Wraps one Exemption as a request body; it is write-only here and null until set.
 */
package com.brirario.my20.network.requests;

import com.brirario.my20.models.logs.Exemption;

public class ExemptionRequest {
	private Exemption exemption;

	public ExemptionRequest() {
	}

	public void setExemption(Exemption exemption) {
		this.exemption = exemption;
	}
}
