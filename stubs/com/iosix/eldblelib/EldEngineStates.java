// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): engine state in a data record.
package com.iosix.eldblelib;

public enum EldEngineStates { ENGINE_OFF, ENGINE_ON }
