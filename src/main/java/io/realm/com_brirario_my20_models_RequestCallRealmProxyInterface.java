package io.realm;

/**
 * Realm accessors for RequestCall; headers is a to-many link held as a RealmList of MapData.
 */
public interface com_brirario_my20_models_RequestCallRealmProxyInterface {
    public String realmGet$datetime();
    public void realmSet$datetime(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$method();
    public void realmSet$method(String value);
    public RealmList<com.brirario.my20.models.MapData> realmGet$headers();
    public void realmSet$headers(RealmList<com.brirario.my20.models.MapData> value);
    public String realmGet$body();
    public void realmSet$body(String value);
    public int realmGet$callsNumber();
    public void realmSet$callsNumber(int value);
}
