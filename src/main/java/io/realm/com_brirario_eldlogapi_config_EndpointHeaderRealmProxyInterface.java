/*
 * Declares Realm getter and setter pairs for three string fields: authToken, timezoneId and email.
 */
package io.realm;

public interface com_brirario_eldlogapi_config_EndpointHeaderRealmProxyInterface {
    public String realmGet$authToken();
    public void realmSet$authToken(String value);
    public String realmGet$timezoneId();
    public void realmSet$timezoneId(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
}
