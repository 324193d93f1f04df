/*
 * Body with a single email field; Gson omits it while null.
 */
package com.brirario.my20.network.requests;

public class ForgotPasswordRequest {
    private String email;

    public ForgotPasswordRequest() {
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
