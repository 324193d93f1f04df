// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): receives link state changes (0 disconnected, 2 connected).
package com.iosix.eldblelib;

public abstract class EldBleConnectionStateChangeCallback {
    public abstract void onConnectionStateChange(int newState);
}
