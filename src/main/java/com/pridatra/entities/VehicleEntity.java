/*
 * A JSONObject whose "id" key, set through setId, identifies the vehicle.
 */
package com.pridatra.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vehicle, {"id": ...}.
 */
public class VehicleEntity extends JSONObject {

    public void setId(String id) throws JSONException {
        put("id", id);
    }
}
