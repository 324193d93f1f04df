// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): error codes returned by EldManager.
package com.iosix.eldblelib;

public enum EldBleError {
    SUCCESS(0), ELD_NOT_CONNECTED(1), BLE_WRITE_ERROR(2);

    private final int code;

    EldBleError(int code) { this.code = code; }

    public int getCode() { return code; }
}
