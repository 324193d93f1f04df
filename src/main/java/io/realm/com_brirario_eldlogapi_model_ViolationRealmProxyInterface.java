/*
 * Realm accessors for a Violation: an int type, a uuid, a synced flag, violationTime and
 * startOfDutyDay as Dates, and a position.
 */
package io.realm;

public interface com_brirario_eldlogapi_model_ViolationRealmProxyInterface {
    /**
     * lat and lon are primitive doubles, so a position can never be null.
     */
    public double realmGet$lat();
    public double realmGet$lon();
    public java.util.Date realmGet$startOfDutyDay();
    public boolean realmGet$synced();
    public int realmGet$type();
    public String realmGet$uuid();
    public java.util.Date realmGet$violationTime();
    public void realmSet$lat(double value);
    public void realmSet$lon(double value);
    public void realmSet$startOfDutyDay(java.util.Date value);
    public void realmSet$synced(boolean value);
    public void realmSet$type(int value);
    public void realmSet$uuid(String value);
    public void realmSet$violationTime(java.util.Date value);
}
