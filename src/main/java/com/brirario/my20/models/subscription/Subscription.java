package com.brirario.my20.models.subscription;

/**
 * The account's subscription as the user JSON carries it. status "0" means active; expiresAt is
 * a date text.
 */
public class Subscription {

    private String status;
    private String expiresAt;

    public Subscription() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(String expiresAt) {
        this.expiresAt = expiresAt;
    }
}
