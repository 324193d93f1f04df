// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): kinds of broadcast the simulated ELD sends.
package com.iosix.eldblelib;

public enum EldBroadcastTypes { ELD_BUFFER_RECORD, ELD_CACHED_RECORD, ELD_DATA_RECORD, ELD_FUEL_RECORD, ELD_UNKNOWN }
