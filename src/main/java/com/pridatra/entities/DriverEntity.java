/*
 * A JSONObject whose "id" key, set through setId, identifies the driver.
 */
package com.pridatra.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The driver, {"id": ...}.
 */
public class DriverEntity extends JSONObject {

    public void setId(String id) throws JSONException {
        put("id", id);
    }
}
