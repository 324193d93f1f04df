/*
 * Declares getter and setter pairs for an exemption's id, kind, owning user id, time span and
 * active flag, one pair per persisted field.
 */
package io.realm;

public interface com_brirario_my20_models_logs_ExemptionRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$kind();
    public void realmSet$kind(String value);
    public int realmGet$user_id();
    public void realmSet$user_id(int value);
    /**
     * Both span bounds are Strings here, not Date as in the log types, so comparing or ordering
     * them needs parsing first.
     */
    public String realmGet$fromTimestamp();
    public void realmSet$fromTimestamp(String value);
    public String realmGet$toTimestamp();
    public void realmSet$toTimestamp(String value);
    public boolean realmGet$active();
    public void realmSet$active(boolean value);
}
