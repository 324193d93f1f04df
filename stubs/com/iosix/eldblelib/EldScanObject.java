// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): a device found by a scan.
package com.iosix.eldblelib;

public class EldScanObject {
    private final String deviceId;

    public EldScanObject(String deviceId) { this.deviceId = deviceId; }

    public String getDeviceId() { return deviceId; }
}
