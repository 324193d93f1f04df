/*
 * Request body holding one CoDriver. The constructor is private, so the body is built only by
 * newInstance, which puts userFullName in the first-name field, coDriverFullName in the last-name
 * field, and the email as given.
 */
package com.brirario.my20.network.requests;

import com.brirario.my20.models.logs.CoDriver;

public class CoDriverSaveBody {

    private CoDriver coDriver;

    private CoDriverSaveBody(CoDriver coDriver) {
        this.coDriver = coDriver;
    }

    public static CoDriverSaveBody newInstance(String userFullName, String coDriverFullName, String coDriverEmail) {
        CoDriver coDriver = new CoDriver();
        coDriver.setEmail(coDriverEmail);
        coDriver.setFirstName(userFullName);
        coDriver.setLastName(coDriverFullName);
        return new CoDriverSaveBody(coDriver);
    }
}
