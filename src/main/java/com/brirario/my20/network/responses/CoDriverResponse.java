/*
 * Holds a list of CoDriver records and a pages count; it has no error flag or reason.
 */
package com.brirario.my20.network.responses;

import com.brirario.my20.models.logs.CoDriver;

import java.util.List;

public class CoDriverResponse {

    int pages;
    List<CoDriver> coDrivers;

    public List<CoDriver> getCoDrivers() {
        return coDrivers;
    }

    public int getPages() {
        return pages;
    }
}
