/*
 * Login reply: the BaseResponse fields plus the user and a token, which arrives under auth_token
 * when the snake case naming policy is used.
 */
package com.brirario.my20.network.responses;

import com.brirario.my20.models.User;

public class LoginResponse extends BaseResponse {
    private User user;
    private String authToken;

    public User getUser() {
        return user;
    }

    public String getAuthToken() {
        return authToken;
    }
}
