/*
 * Realm accessors for an ImageDocument, the type that DailyLog and VehicleInspectionReport link as
 * a signature and FormTrip lists as shipping documents. It holds an int id, uuid, file, localPath,
 * url and notes Strings, and a synced flag.
 */
package io.realm;

public interface com_brirario_eldlogapi_model_form_ImageDocumentRealmProxyInterface {
    public String realmGet$file();
    public int realmGet$id();
    public String realmGet$localPath();
    public String realmGet$notes();
    public boolean realmGet$synced();
    public String realmGet$url();
    public String realmGet$uuid();
    public void realmSet$file(String value);
    public void realmSet$id(int value);
    public void realmSet$localPath(String value);
    public void realmSet$notes(String value);
    public void realmSet$synced(boolean value);
    public void realmSet$url(String value);
    public void realmSet$uuid(String value);
}
