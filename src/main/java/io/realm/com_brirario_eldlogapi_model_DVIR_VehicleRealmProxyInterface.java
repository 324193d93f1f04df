/*
 * Realm accessors for a DVIR Vehicle: carrier_id as int, powerUnitId, uuid and vin as Strings, and
 * a RealmList of Defects.
 */
package io.realm;

public interface com_brirario_eldlogapi_model_DVIR_VehicleRealmProxyInterface {
    /**
     * This field is snake_case here but camelCase carrierId in VehicleInspectionReport, so code
     * moving it between the two cannot rely on matching names.
     */
    public int realmGet$carrier_id();
    public RealmList<com.brirario.eldlogapi.model.DVIR.Defect> realmGet$defects();
    public String realmGet$powerUnitId();
    public String realmGet$uuid();
    public String realmGet$vin();
    public void realmSet$carrier_id(int value);
    public void realmSet$defects(RealmList<com.brirario.eldlogapi.model.DVIR.Defect> value);
    public void realmSet$powerUnitId(String value);
    public void realmSet$uuid(String value);
    public void realmSet$vin(String value);
}
