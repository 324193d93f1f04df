package io.realm;

/**
 * Realm accessors for Pictures; id is a primitive int, and the path fields are nullable Strings.
 */
public interface com_brirario_my20_models_PicturesRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$file();
    public void realmSet$file(String value);
    public String realmGet$small();
    public void realmSet$small(String value);
    public String realmGet$w48h48();
    public void realmSet$w48h48(String value);
    public String realmGet$w70h70();
    public void realmSet$w70h70(String value);
    public String realmGet$medium();
    public void realmSet$medium(String value);
    public String realmGet$big();
    public void realmSet$big(String value);
}
