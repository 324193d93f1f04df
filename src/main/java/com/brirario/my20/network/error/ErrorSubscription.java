/*
 * Plain bean with a no-argument constructor and getter/setter pairs for a message and a subscribed
 * value, both strings that stay null until set.
 */
package com.brirario.my20.network.error;

public class ErrorSubscription {
    private String message;
    private String subscribed;

    public ErrorSubscription() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(String subscribed) {
        this.subscribed = subscribed;
    }
}
