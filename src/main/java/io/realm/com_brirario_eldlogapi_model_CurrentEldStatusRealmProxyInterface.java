/*
 * Realm reads and writes a CurrentEldStatus object through these accessor pairs for its int id and
 * String state.
 */
package io.realm;

public interface com_brirario_eldlogapi_model_CurrentEldStatusRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$state();
    public void realmSet$id(int value);
    public void realmSet$state(String value);
}
