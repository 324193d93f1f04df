/*
 * Realm accessors for a DVIR Trip: an int id, truckNumber and vin Strings, and a RealmList of
 * Trailer objects, whereas FormTrip keeps trailers as one String.
 */
package io.realm;

public interface com_brirario_eldlogapi_model_DVIR_TripRealmProxyInterface {
    public int realmGet$id();
    public RealmList<com.brirario.eldlogapi.model.DVIR.Trailer> realmGet$trailers();
    public String realmGet$truckNumber();
    public String realmGet$vin();
    public void realmSet$id(int value);
    public void realmSet$trailers(RealmList<com.brirario.eldlogapi.model.DVIR.Trailer> value);
    public void realmSet$truckNumber(String value);
    public void realmSet$vin(String value);
}
