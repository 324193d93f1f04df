/*
 * Realm accessors for a LogExemption: an active flag, a Date range from fromTimestamp to
 * toTimestamp, type, notes and uuid Strings, a synced flag, and a position.
 */
package io.realm;

public interface com_brirario_eldlogapi_model_LogExemptionRealmProxyInterface {
    public boolean realmGet$active();
    public java.util.Date realmGet$fromTimestamp();
    /**
     * lat and lon are boxed Double, so either may be null, and unboxing a null into a double
     * throws NullPointerException.
     */
    public Double realmGet$lat();
    public Double realmGet$lon();
    public String realmGet$notes();
    public boolean realmGet$synced();
    public java.util.Date realmGet$toTimestamp();
    public String realmGet$type();
    public String realmGet$uuid();
    public void realmSet$active(boolean value);
    public void realmSet$fromTimestamp(java.util.Date value);
    public void realmSet$lat(Double value);
    public void realmSet$lon(Double value);
    public void realmSet$notes(String value);
    public void realmSet$synced(boolean value);
    public void realmSet$toTimestamp(java.util.Date value);
    public void realmSet$type(String value);
    public void realmSet$uuid(String value);
}
