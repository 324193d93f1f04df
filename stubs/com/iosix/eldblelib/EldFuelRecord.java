// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): fuel parameters, sent once fuel parameters are enabled.
package com.iosix.eldblelib;

public class EldFuelRecord extends EldBroadcast {
    private final double totalFuelConsumedLiters, idleFuelConsumedLiters, idleTimeHours, fuelLevelPercent,
            fuelIntegratedLiters, fuelRateLitersPerHours;
    private final int stateUnsteady;

    public EldFuelRecord(double totalFuelConsumedLiters, double idleFuelConsumedLiters, double idleTimeHours,
                         double fuelLevelPercent, double fuelIntegratedLiters, double fuelRateLitersPerHours,
                         int stateUnsteady) {
        this.totalFuelConsumedLiters = totalFuelConsumedLiters;
        this.idleFuelConsumedLiters = idleFuelConsumedLiters;
        this.idleTimeHours = idleTimeHours;
        this.fuelLevelPercent = fuelLevelPercent;
        this.fuelIntegratedLiters = fuelIntegratedLiters;
        this.fuelRateLitersPerHours = fuelRateLitersPerHours;
        this.stateUnsteady = stateUnsteady;
    }

    public double getTotalFuelConsumedLiters() { return totalFuelConsumedLiters; }

    public double getIdleFuelConsumedLiters() { return idleFuelConsumedLiters; }

    public double getIdleTimeHours() { return idleTimeHours; }

    public double getFuelLevelPercent() { return fuelLevelPercent; }

    public double getFuelIntegratedLiters() { return fuelIntegratedLiters; }

    public double getFuelRateLitersPerHours() { return fuelRateLitersPerHours; }

    /** 1 while the vehicle is cornering or otherwise unsteady. */
    public int getStateUnsteady() { return stateUnsteady; }
}
