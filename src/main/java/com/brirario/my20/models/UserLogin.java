/*
 * Carries an email, a password and a device token, each with a getter and setter. Nothing here
 * validates them, and each is null until set.
 */
package com.brirario.my20.models;

/**
 * The credentials of a login request.
 */
public class UserLogin {

    private String email;
    private String password;
    private String deviceToken;

    public UserLogin() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
