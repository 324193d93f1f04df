/*
 * Plain bean with a no-argument constructor and a getter and setter per field, a form that
 * reflection-based mappers can fill and read. Being Serializable, it can be passed between screens
 * in a Bundle or Intent.
 */
package com.brirario.my20.models;

import java.io.Serializable;

/**
 * A motor carrier, as sent and received by the carrier endpoints.
 */
public class Carrier implements Serializable {

    /**
     * id is a primitive int, so a carrier whose id was never set reads 0 rather than null.
     */
    private int id;
    private String name;
    private String officeTerminalAddress;
    private String city;
    private String state;
    private String zip;
    /**
     * The time zone is kept as free text. Nothing in this class checks its format.
     */
    private String timeZone;

    public Carrier() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOfficeTerminalAddress() {
        return officeTerminalAddress;
    }

    public void setOfficeTerminalAddress(String officeTerminalAddress) {
        this.officeTerminalAddress = officeTerminalAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
