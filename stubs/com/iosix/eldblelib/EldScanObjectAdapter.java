// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): list item wrapping a scanned device.
package com.iosix.eldblelib;

public class EldScanObjectAdapter {
    private final String deviceId;

    public EldScanObjectAdapter(String deviceId) { this.deviceId = deviceId; }

    public String getDeviceId() { return deviceId; }
}
