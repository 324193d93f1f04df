/*
 * Mutable holder for one set of device readings, with a getter and setter per field. Each setter
 * replaces a single value, and nothing here keeps the fields consistent with one another, so a
 * reader sees whatever each writer last set.
 */
package com.brirario.my20.models.eld;

/**
 * Latest readings of the connected ELD, for the status screens. Numbers stay null until read.
 */
public class EldInformationModel {

    private String vin;
    private String firmware;
    private String macAddress;
    /**
     * The numeric readings are boxed Doubles, so unboxing one before it is set throws
     * NullPointerException.
     */
    private Double speed;
    private Double odometer;
    private Double engineHours;
    /**
     * The fields and accessors are spelled latitud and longitud, and any code or mapper that
     * matches by name must use that spelling.
     */
    private Double latitud;
    private Double longitud;

    public EldInformationModel() {
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getOdometer() {
        return odometer;
    }

    public void setOdometer(Double odometer) {
        this.odometer = odometer;
    }

    public Double getEngineHours() {
        return engineHours;
    }

    public void setEngineHours(Double engineHours) {
        this.engineHours = engineHours;
    }

    public Double getLatitud() {
        return latitud;
    }

    public void setLatitud(Double latitud) {
        this.latitud = latitud;
    }

    public Double getLongitud() {
        return longitud;
    }

    public void setLongitud(Double longitud) {
        this.longitud = longitud;
    }
}
