/*
 * Wraps a User that the constructor creates empty. Callers fill it through getUser() because there
 * is no setter, so user is never null.
 */
package com.brirario.my20.network.requests;

import com.brirario.my20.models.User;

public class ChangePasswordRequest {
    private User user;

    public ChangePasswordRequest(){
        super();
        user = new User();
    }

    public User getUser() {
        return user;
    }
}
