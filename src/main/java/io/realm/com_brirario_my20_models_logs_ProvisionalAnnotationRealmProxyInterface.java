/*
 * Declares getter and setter pairs for a provisional annotation's id, note, location and Date time
 * span, one pair per persisted field.
 */
package io.realm;

import java.util.Date;

public interface com_brirario_my20_models_logs_ProvisionalAnnotationRealmProxyInterface {
    /**
     * The id is a String, unlike the integer ids of the other types.
     */
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$note();
    public void realmSet$note(String value);
    public String realmGet$location();
    public void realmSet$location(String value);
    public Date realmGet$fromTimestamp();
    public void realmSet$fromTimestamp(Date value);
    public Date realmGet$toTimestamp();
    public void realmSet$toTimestamp(Date value);
}
