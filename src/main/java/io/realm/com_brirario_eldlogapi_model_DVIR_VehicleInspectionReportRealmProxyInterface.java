/*
 * Realm accessor pairs for a VehicleInspectionReport. It links one Vehicle, a RealmList of
 * Trailers and an ImageDocument signature, and it keeps scalar fields for inspection time,
 * location and odometer reading. FormTrip points at two of these, preTripDvir and postTripDvir, so
 * the same type serves both inspections.
 */
package io.realm;

public interface com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxyInterface {
    public int realmGet$carrierId();
    public java.util.Date realmGet$inspectionTime();
    /**
     * Latitude, longitude and the odometer reading are Strings here, so numeric use must parse
     * them. LogExemption keeps lat and lon as Double, and Violation keeps them as double.
     */
    public String realmGet$lat();
    public String realmGet$location();
    public String realmGet$lon();
    public String realmGet$odometerReading();
    public com.brirario.eldlogapi.model.form.ImageDocument realmGet$signature();
    /**
     * The synced flag is a primitive boolean, so it can never be null.
     */
    public boolean realmGet$synced();
    public RealmList<com.brirario.eldlogapi.model.DVIR.Trailer> realmGet$trailers();
    /**
     * tripUuid is a plain String rather than a link, so the report names its trip by value and
     * Realm holds no relationship for it.
     */
    public String realmGet$tripUuid();
    public String realmGet$type();
    public String realmGet$uuid();
    public com.brirario.eldlogapi.model.DVIR.Vehicle realmGet$vehicle();
    public void realmSet$carrierId(int value);
    public void realmSet$inspectionTime(java.util.Date value);
    public void realmSet$lat(String value);
    public void realmSet$location(String value);
    public void realmSet$lon(String value);
    public void realmSet$odometerReading(String value);
    public void realmSet$signature(com.brirario.eldlogapi.model.form.ImageDocument value);
    public void realmSet$synced(boolean value);
    public void realmSet$trailers(RealmList<com.brirario.eldlogapi.model.DVIR.Trailer> value);
    public void realmSet$tripUuid(String value);
    public void realmSet$type(String value);
    public void realmSet$uuid(String value);
    public void realmSet$vehicle(com.brirario.eldlogapi.model.DVIR.Vehicle value);
}
