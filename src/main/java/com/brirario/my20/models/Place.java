/*
 * Bean with a no-argument constructor, an int id, name and address text, and boxed coordinates,
 * each with a getter and setter.
 */
package com.brirario.my20.models;

/**
 * A named place with its coordinates, as the place endpoint lists it.
 */
public class Place {

    private int id;
    private String name;
    private String address;
    /**
     * The coordinates are boxed Doubles, so a place without them reads null, and unboxing such a
     * value throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;

    public Place() {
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
