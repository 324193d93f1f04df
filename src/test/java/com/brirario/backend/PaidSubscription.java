package com.brirario.backend;

/**
 * Test code alone: makes an account of the stand-in backend paying. The backend that ships
 * always answers unpaid.
 */
public final class PaidSubscription {

    private PaidSubscription() {
    }

    /** Sets the account's subscription status to "0", an active subscription. */
    public static void activate(BackendServer server, String email) {
        synchronized (server.data) {
            server.data.accountByEmail(email).user.getAsJsonObject("subscription_details").addProperty("status", "0");
        }
    }
}
