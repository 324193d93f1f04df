/*
 * Declares getter and setter pairs for a signature record's integer id and its String delivery id,
 * file name and file contents, one pair per persisted field.
 */
package io.realm;

public interface com_brirario_my20_models_loadexecution_SignatureRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$deliveryId();
    public void realmSet$deliveryId(String value);
    public String realmGet$fileName();
    public void realmSet$fileName(String value);
    public String realmGet$file();
    public void realmSet$file(String value);
}
