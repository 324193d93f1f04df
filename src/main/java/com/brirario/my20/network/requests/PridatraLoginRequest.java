/*
 * Body with one vin field, fixed at construction.
 */
package com.brirario.my20.network.requests;

public class PridatraLoginRequest {
    private String vin;

    public PridatraLoginRequest(String vin) {
        this.vin = vin;
    }
}
