/*
 * A JSONObject holding the credential's "id" and "token" strings; the string constructor parses
 * JSON, getters throw JSONException when a key is absent, and setters add or replace it.
 */
package com.pridatra.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entity's credential, {"id": ..., "token": ...}. toString() gives the JSON.
 */
public class CredentialEntity extends JSONObject {

    public CredentialEntity() {
    }

    public CredentialEntity(String json) throws JSONException {
        super(json);
    }

    public String getId() throws JSONException {
        return getString("id");
    }

    public void setId(String id) throws JSONException {
        put("id", id);
    }

    public String getToken() throws JSONException {
        return getString("token");
    }

    public void setToken(String token) throws JSONException {
        put("token", token);
    }
}
