/*
 * Carries a single token, set through its only setter and null until then.
 */
package com.brirario.my20.network.requests;

public class DeviceRequest {
    private String token;

    public DeviceRequest() {
    }

    public void setToken(String token) {
        this.token = token;
    }
}
