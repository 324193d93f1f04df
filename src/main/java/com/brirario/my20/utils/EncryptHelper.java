/*
 * Checks fingerprint support through a FingerprintManagerCompat created once per instance from the
 * given context. fingerprintStatus queries the device again on each call, so its result follows
 * later enrolment changes.
 */
package com.brirario.my20.utils;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Tells whether fingerprint sign-in can be offered on this device.
 */
public class EncryptHelper {

    public enum FingerprintStatus {
        FINGERPRINT_AVAILABLE,
        FINGERPRINT_NOT_SUPPORTED,
        FINGERPRINT_NOT_ENROLLED
    }

    private final FingerprintManagerCompat fingerprintManager;

    public EncryptHelper(Context context) {
        fingerprintManager = FingerprintManagerCompat.from(context);
    }

    /**
     * Hardware is checked first, so a device without a sensor reports NOT_SUPPORTED before
     * enrolment is looked at.
     */
    public FingerprintStatus fingerprintStatus() {
        if (!fingerprintManager.isHardwareDetected()) {
            return FingerprintStatus.FINGERPRINT_NOT_SUPPORTED;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return FingerprintStatus.FINGERPRINT_NOT_ENROLLED;
        }
        return FingerprintStatus.FINGERPRINT_AVAILABLE;
    }
}
