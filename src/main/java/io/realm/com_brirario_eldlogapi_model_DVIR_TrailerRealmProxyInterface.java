/*
 * Realm accessors for a Trailer: its String trailer number and uuid, and a RealmList of Defect
 * objects, which is the same element type a Vehicle holds.
 */
package io.realm;

public interface com_brirario_eldlogapi_model_DVIR_TrailerRealmProxyInterface {
    public RealmList<com.brirario.eldlogapi.model.DVIR.Defect> realmGet$defects();
    public String realmGet$trailerNumber();
    public String realmGet$uuid();
    public void realmSet$defects(RealmList<com.brirario.eldlogapi.model.DVIR.Defect> value);
    public void realmSet$trailerNumber(String value);
    public void realmSet$uuid(String value);
}
