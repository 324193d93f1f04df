package com.brirario.my20.network.responses;

/**
 * Credentials for the in-cab driver screens.
 */
public class PridatraLoginResponse {
    private String id;
    private String token;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
