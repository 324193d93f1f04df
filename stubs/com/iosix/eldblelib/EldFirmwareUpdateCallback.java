// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): receives firmware update status text.
package com.iosix.eldblelib;

public abstract class EldFirmwareUpdateCallback {
    public abstract void onUpdateNotification(String status);
}
