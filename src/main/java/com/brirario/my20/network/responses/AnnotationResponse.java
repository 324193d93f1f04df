/*
 * Holds an annotation reply read by Gson: location, time range, note, coordinates, a success flag,
 * a list of Annotation models and an id, each exposed by a plain getter.
 */
package com.brirario.my20.network.responses;

import com.google.gson.annotations.SerializedName;
import com.brirario.eldlogapi.model.Annotation;

import java.util.List;

public class AnnotationResponse {

    private String location;
    private String fromTimestamp;
    private String toTimestamp;
    private String note;
    private boolean success;

    /**
     * Read from the JSON key annotations; it stays null when the reply omits that key.
     */
    @SerializedName("annotations")
    private List<Annotation> annotationList;
    /**
     * Coordinates stay strings, so callers must parse them before doing any math.
     */
    private String lat;
    private String lng;

    /**
     * Filled from the JSON key guid rather than id.
     */
    @SerializedName("guid")
    private String id;

    public String getLocation() {
        return location;
    }

    public String getFromTimestamp() {
        return fromTimestamp;
    }

    public String getToTimestamp() {
        return toTimestamp;
    }

    public String getNote() {
        return note;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<Annotation> getAnnotationList() {
        return annotationList;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getId() {
        return id;
    }
}
