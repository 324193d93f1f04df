package com.pridatra.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Who is driving what: {"credential": {...}, "driver": {...}, "vehicle": {...}}. toString() gives
 * the JSON, and parse reads it back.
 */
public class EntityInfo extends JSONObject {

    public EntityInfo() {
    }

    private EntityInfo(String json) throws JSONException {
        super(json);
    }

    public static EntityInfo parse(String json) throws JSONException {
        return new EntityInfo(json);
    }

    /**
     * Returns a copy of the stored credential, or null when there is none.
     */
    public CredentialEntity getCredential() throws JSONException {
        JSONObject credential = optJSONObject("credential");
        return credential != null ? new CredentialEntity(credential.toString()) : null;
    }

    public void setCredential(CredentialEntity credential) throws JSONException {
        put("credential", credential);
    }

    public void setDriver(DriverEntity driver) throws JSONException {
        put("driver", driver);
    }

    public void setVehicle(VehicleEntity vehicle) throws JSONException {
        put("vehicle", vehicle);
    }
}
