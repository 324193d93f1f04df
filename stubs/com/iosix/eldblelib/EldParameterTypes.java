// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): optional parameter groups the ELD can broadcast.
package com.iosix.eldblelib;

public enum EldParameterTypes { FUEL_PARAMETERS }
