/*
 * Pairs a getter with a setter for each persisted field of a Defect, which Realm uses to read and
 * write it: category, name, severity and uuid as Strings, an isActive flag, and an associated
 * object id (int) with a type (String).
 */
package io.realm;

public interface com_brirario_eldlogapi_model_DVIR_DefectRealmProxyInterface {
    public String realmGet$category();
    public boolean realmGet$isActive();
    public String realmGet$name();
    public String realmGet$severity();
    public String realmGet$uuid();
    public void realmSet$category(String value);
    public void realmSet$isActive(boolean value);
    public void realmSet$name(String value);
    public void realmSet$severity(String value);
    public void realmSet$uuid(String value);
    public int realmGet$associatedObjectId();
    public void realmSet$associatedObjectId(int value);
    public String realmGet$associatedObjectType();
    public void realmSet$associatedObjectType(String value);
}
