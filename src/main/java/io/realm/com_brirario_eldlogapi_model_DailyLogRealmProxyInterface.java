/*
 * Realm accessors for a DailyLog: its date kept as a String rather than a Date, an output file
 * comment, a synced flag and a linked ImageDocument signature.
 */
package io.realm;

public interface com_brirario_eldlogapi_model_DailyLogRealmProxyInterface {
    public String realmGet$date();
    public String realmGet$outputFileComment();
    public com.brirario.eldlogapi.model.form.ImageDocument realmGet$signature();
    public boolean realmGet$synced();
    public void realmSet$date(String value);
    public void realmSet$outputFileComment(String value);
    public void realmSet$signature(com.brirario.eldlogapi.model.form.ImageDocument value);
    public void realmSet$synced(boolean value);
}
