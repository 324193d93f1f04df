/*
 * Realm accessors for a FormCoDriver, the object FormTrip links through coDriver: an int id with
 * email, first name and last name Strings.
 */
package io.realm;

public interface com_brirario_eldlogapi_model_form_FormCoDriverRealmProxyInterface {
    public String realmGet$email();
    public String realmGet$firstName();
    public int realmGet$id();
    public String realmGet$lastName();
    public void realmSet$email(String value);
    public void realmSet$firstName(String value);
    public void realmSet$id(int value);
    public void realmSet$lastName(String value);
}
