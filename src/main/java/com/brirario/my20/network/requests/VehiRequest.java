/*
 * Wraps one VehicleRequest under the vehicle field, with a getter and a setter; it is null until
 * set.
 */
package com.brirario.my20.network.requests;

public class VehiRequest {
    private VehicleRequest vehicle;

    public VehicleRequest getVehicle() {
        return vehicle;
    }

    public void setVehicle(VehicleRequest vehicle) {
        this.vehicle = vehicle;
    }
}
