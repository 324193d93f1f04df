// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): base type of every broadcast record.
package com.iosix.eldblelib;

public abstract class EldBroadcast {}
