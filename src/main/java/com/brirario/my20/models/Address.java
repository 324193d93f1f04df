/*
 * Holds a street line and a time-zone string, each with a getter and setter. Being Serializable,
 * an instance can be put into a Bundle or Intent extra.
 */
package com.brirario.my20.models;

import java.io.Serializable;

/**
 * A postal address entered during sign-up.
 */
public class Address implements Serializable {

    private String street;
    private String timezone;

    public Address() {
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
