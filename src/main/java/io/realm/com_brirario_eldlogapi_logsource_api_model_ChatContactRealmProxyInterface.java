/*
 * Declares realmGet$/realmSet$ pairs for a chat contact's first name, last name and profile image
 * strings, plus a primitive int id.
 */
package io.realm;

public interface com_brirario_eldlogapi_logsource_api_model_ChatContactRealmProxyInterface {
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$profileImage();
    public void realmSet$profileImage(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
}
