/*
 * Declares realmGet$/realmSet$ pairs for an annotation: a string id, from and to Date timestamps,
 * primitive booleans synced and isDeleted, note and location strings, and boxed Double lat and lng
 * that, unlike the booleans, can hold null.
 */
package io.realm;

import java.util.Date;

public interface com_brirario_eldlogapi_model_AnnotationRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public Date realmGet$fromTimestamp();
    public void realmSet$fromTimestamp(Date value);
    public Date realmGet$toTimestamp();
    public void realmSet$toTimestamp(Date value);
    public boolean realmGet$synced();
    public void realmSet$synced(boolean value);
    public String realmGet$note();
    public void realmSet$note(String value);
    public boolean realmGet$isDeleted();
    public void realmSet$isDeleted(boolean value);
    public String realmGet$location();
    public void realmSet$location(String value);
    public Double realmGet$lat();
    public void realmSet$lat(Double value);
    public Double realmGet$lng();
    public void realmSet$lng(Double value);
}
