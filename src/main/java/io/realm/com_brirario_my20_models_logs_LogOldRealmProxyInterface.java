/*
 * Declares getter and setter pairs for one log entry covering a single state over a time span.
 * Each pair maps to one persisted field. The entry holds the span's bounds, position and vehicle
 * readings, the user and device details, and the entry's notes. Most values are typed as String,
 * and only the ids and the span bounds have other types.
 */
package io.realm;

import java.util.Date;

public interface com_brirario_my20_models_logs_LogOldRealmProxyInterface {
    public int realmGet$dailyLogId();
    public void realmSet$dailyLogId(int value);
    public String realmGet$state();
    public void realmSet$state(String value);
    /**
     * The span bounds are java.util.Date values, so each one carries an exact instant rather than
     * formatted text.
     */
    public Date realmGet$fromTimestamp();
    public void realmSet$fromTimestamp(Date value);
    public Date realmGet$toTimestamp();
    public void realmSet$toTimestamp(Date value);
    public String realmGet$location();
    public void realmSet$location(String value);
    /**
     * Velocity, vehicle miles and engine hours are kept as Strings, so arithmetic on them needs
     * parsing and a blank value must be handled first.
     */
    public String realmGet$velocity();
    public void realmSet$velocity(String value);
    public String realmGet$vehicleMiles();
    public void realmSet$vehicleMiles(String value);
    public String realmGet$engineHours();
    public void realmSet$engineHours(String value);
    /**
     * Latitude and longitude are also Strings, not numbers.
     */
    public String realmGet$latitude();
    public void realmSet$latitude(String value);
    public String realmGet$longitude();
    public void realmSet$longitude(String value);
    public String realmGet$vin();
    public void realmSet$vin(String value);
    public int realmGet$userId();
    public void realmSet$userId(int value);
    public String realmGet$macAddress();
    public void realmSet$macAddress(String value);
    public String realmGet$firmware();
    public void realmSet$firmware(String value);
    public String realmGet$guid();
    public void realmSet$guid(String value);
    public String realmGet$provider();
    public void realmSet$provider(String value);
    public String realmGet$raw();
    public void realmSet$raw(String value);
    /**
     * The event sequence id is a String, so ordering by it compares text, where "10" sorts before
     * "9".
     */
    public String realmGet$eventSequenceId();
    public void realmSet$eventSequenceId(String value);
    public String realmGet$note();
    public void realmSet$note(String value);
    public String realmGet$exemptionType();
    public void realmSet$exemptionType(String value);
    public String realmGet$exception();
    public void realmSet$exception(String value);
}
