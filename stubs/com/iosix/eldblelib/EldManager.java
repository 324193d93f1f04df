// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): the manager, driving the simulated ELD in EldSimulator instead of a Bluetooth device.
package com.iosix.eldblelib;

import android.content.Context;

import java.util.Set;

/**
 * Every callback arrives later and off the caller's thread (EldSimulator's "EldSim-BLE" thread, or
 * the main looper after EldSimulator.setMainThread(true)), as a Bluetooth stack's would.
 */
public class EldManager {
    private static EldManager instance;

    private EldManager() {}

    /** One manager per process; the key is not checked. */
    public static synchronized EldManager GetEldManager(Context context, String key) {
        if (instance == null) instance = new EldManager();
        return instance;
    }

    public EldBleError ScanForElds(EldBleScanCallback callback) { return EldSimulator.scan(callback); }

    public EldBleError ConnectToEld(EldBleDataCallback dataCallback, Set<EldBroadcastTypes> types,
            EldBleConnectionStateChangeCallback stateCallback, String deviceId) {
        return EldSimulator.connect(dataCallback, types, stateCallback, deviceId);
    }

    public void DisconnectEld() { EldSimulator.disconnect(); }

    /** Writes the VIN the ELD reports; ignored while not connected. */
    public void SetVin(String vin) { EldSimulator.writeVin(vin); }

    public EldBleError EnableAdditionalParameters(EldParameterTypes type) { return EldSimulator.enableFuel(); }

    public EldBleError EnableDTCData(EldDtcCallback callback) { return EldSimulator.enableDtc(callback); }

    /** Answers with the cached record of that sequence number, if the ELD still holds it. */
    public EldBleError RequestRecord(int seq) { return EldSimulator.request(seq); }

    /** Drops the cached records from start to end (wrapping past 65535 when end is below start). */
    public EldBleError DeleteRecord(int start, int end) { return EldSimulator.delete(start, end); }

    public EldBleError StartUpdate(EldFirmwareUpdateCallback callback, String firmwareVersion) {
        return EldSimulator.update(callback, firmwareVersion);
    }

    public EldBleError RequestDebugData() { return EldSimulator.connected() ? EldBleError.SUCCESS : EldBleError.ELD_NOT_CONNECTED; }

    public String GetApiVersion() { return "1.0"; }

    /** Digits only. */
    public String GetFirmwareVersion() { return EldSimulator.firmware(); }
}
