// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): receives scan results.
package com.iosix.eldblelib;

import java.util.ArrayList;

public abstract class EldBleScanCallback {
    public abstract void onScanResult(ArrayList<EldScanObject> scanList);
}
