/*
 * Plain bean for one power unit, holding identifiers, a truck number, firmware details and a
 * driving-check flag, each with a getter and setter.
 */
package com.brirario.my20.models.eld;

import java.util.Date;

/**
 * A power unit the driver may connect to, as the user JSON lists it (powerUnits). eldId is set
 * locally to the id of the scanned device that matches the MAC address.
 */
public class Vehicle {

    /**
     * id is a primitive int and reads 0 when never set.
     */
    private int id;
    private String vin;
    private String macAddress;
    private String truckNumber;
    /**
     * The flag is a boxed Boolean, so it is null when the source leaves it out, and unboxing a
     * null value throws. Boolean.TRUE.equals treats null as false.
     */
    private Boolean longCheckForDriving;
    private String pridatraId;
    /**
     * eldId stays null until a setter call assigns it.
     */
    private String eldId;
    private String approvedFirmwareVersion;
    /**
     * The firmware release date is a java.util.Date, so how it is read from the source depends on
     * the mapper's date format.
     */
    private Date fwReleaseDate;

    public Vehicle() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getTruckNumber() {
        return truckNumber;
    }

    public void setTruckNumber(String truckNumber) {
        this.truckNumber = truckNumber;
    }

    public Boolean getLongCheckForDriving() {
        return longCheckForDriving;
    }

    public void setLongCheckForDriving(Boolean longCheckForDriving) {
        this.longCheckForDriving = longCheckForDriving;
    }

    public String getPridatraId() {
        return pridatraId;
    }

    public void setPridatraId(String pridatraId) {
        this.pridatraId = pridatraId;
    }

    public String getEldId() {
        return eldId;
    }

    public void setEldId(String eldId) {
        this.eldId = eldId;
    }

    public String getApprovedFirmwareVersion() {
        return approvedFirmwareVersion;
    }

    public void setApprovedFirmwareVersion(String approvedFirmwareVersion) {
        this.approvedFirmwareVersion = approvedFirmwareVersion;
    }

    public Date getFwReleaseDate() {
        return fwReleaseDate;
    }

    public void setFwReleaseDate(Date fwReleaseDate) {
        this.fwReleaseDate = fwReleaseDate;
    }
}
