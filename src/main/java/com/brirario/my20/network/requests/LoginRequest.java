/*
 * Wraps a UserLogin that the constructor creates, so getUser() never returns null and callers fill
 * it in place.
 */
package com.brirario.my20.network.requests;

import com.brirario.my20.models.UserLogin;

public class LoginRequest {
    private UserLogin user;

    public LoginRequest() {
        super();
        user = new UserLogin();
    }

    public UserLogin getUser() {
        return user;
    }
}
