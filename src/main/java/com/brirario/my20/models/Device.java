package com.brirario.my20.models;

/**
 * A push-token registration of this device, as the backend returns it.
 */
public class Device {

    private String token;

    public Device() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
