/*
 * Declares getter and setter pairs for a co-driver's integer id and String first name, last name
 * and email, one pair per persisted field.
 */
package io.realm;

public interface com_brirario_my20_models_logs_CoDriverRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
}
