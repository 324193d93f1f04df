package io.realm;

/**
 * Realm accessors for MapData; each get/set pair mirrors one stored field.
 */
public interface com_brirario_my20_models_MapDataRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
}
