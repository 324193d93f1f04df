package io.realm;

/**
 * Realm accessors for Author; pics is a single link to a Pictures object and may be null.
 */
public interface com_brirario_my20_models_AuthorRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public com.brirario.my20.models.Pictures realmGet$pics();
    public void realmSet$pics(com.brirario.my20.models.Pictures value);
}
