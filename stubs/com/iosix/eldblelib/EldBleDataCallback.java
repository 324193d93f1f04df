// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): receives the ELD's broadcasts.
package com.iosix.eldblelib;

public abstract class EldBleDataCallback {
    public abstract void OnDataRecord(EldBroadcast dataRec, EldBroadcastTypes recordType);
}
