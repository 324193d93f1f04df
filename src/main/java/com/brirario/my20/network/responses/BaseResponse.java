/*
 * Shared reply base whose isSuccess inverts the error flag, so a reply with no error key counts as
 * success.
 */
package com.brirario.my20.network.responses;

public class BaseResponse {
    private boolean error;
    private String reason;

    public String getReason() {
        return reason;
    }

    public boolean isSuccess() {
        return !error;
    }
}
