package com.pridatra.model;

/**
 * Receives the payload of a data-response event requested through getData.
 */
public interface GetDataCallback {
    void onDataReady(String dataType, String dataPayload);
}
