package com.pridatra.providers;

/**
 * Sends the ELD file for a driver and carrier to the FMCSA and returns the submission GUID.
 */
public interface EldFileSender {
    String sendToFmcsa(String driver, String carrier);
}
