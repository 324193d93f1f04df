// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): receives diagnostic trouble codes as JSON.
package com.iosix.eldblelib;

public abstract class EldDtcCallback {
    public abstract void onDtcDetected(String status, String json);
}
