/*
 * Realm accessors for a FormTrip. It links one FormCoDriver, two VehicleInspectionReports for the
 * pre-trip and post-trip inspections, and a RealmList of ImageDocuments as shipping documents. Its
 * own fields hold the date as a long timestamp, start and end times as Strings, start and end
 * miles as doubles, truck and vin Strings, and isDeleted, isHeavyUpdate and synced flags.
 */
package io.realm;

public interface com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface {
    public com.brirario.eldlogapi.model.form.FormCoDriver realmGet$coDriver();
    public long realmGet$dateTimestamp();
    public double realmGet$endMiles();
    public String realmGet$endTime();
    /**
     * The id here is a String, while the DVIR Trip uses an int id, so the two cannot share id
     * values directly.
     */
    public String realmGet$id();
    public boolean realmGet$isDeleted();
    public boolean realmGet$isHeavyUpdate();
    public String realmGet$macAddress();
    public com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport realmGet$postTripDvir();
    public com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport realmGet$preTripDvir();
    public RealmList<com.brirario.eldlogapi.model.form.ImageDocument> realmGet$shippingDocuments();
    public double realmGet$startMiles();
    public String realmGet$startTime();
    public boolean realmGet$synced();
    /**
     * trailers is a single String here, while the DVIR Trip keeps a RealmList of Trailer objects.
     */
    public String realmGet$trailers();
    public String realmGet$truckNumber();
    public String realmGet$vin();
    public void realmSet$coDriver(com.brirario.eldlogapi.model.form.FormCoDriver value);
    public void realmSet$dateTimestamp(long value);
    public void realmSet$endMiles(double value);
    public void realmSet$endTime(String value);
    public void realmSet$id(String value);
    public void realmSet$isDeleted(boolean value);
    public void realmSet$isHeavyUpdate(boolean value);
    public void realmSet$macAddress(String value);
    public void realmSet$postTripDvir(com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport value);
    public void realmSet$preTripDvir(com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport value);
    public void realmSet$shippingDocuments(RealmList<com.brirario.eldlogapi.model.form.ImageDocument> value);
    public void realmSet$startMiles(double value);
    public void realmSet$startTime(String value);
    public void realmSet$synced(boolean value);
    public void realmSet$trailers(String value);
    public void realmSet$truckNumber(String value);
    public void realmSet$vin(String value);
}
