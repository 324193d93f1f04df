/*
 * A Log entry is read and written by Realm through these 28 accessor pairs. The fields mix a long
 * timestamp with a String debugTimestamp; float position, odometer, engine hours and distance
 * travelled; an int velocity and sequenceId; boolean flags for source, status change and sync; and
 * String identifiers such as guid, dailyLogId, vin and macAddress.
 */
package io.realm;

public interface com_brirario_eldlogapi_model_LogRealmProxyInterface {
    /**
     * dailyLogId is a plain String, not a link to DailyLog, so finding the day's log means
     * querying by value rather than following an object reference.
     */
    public String realmGet$dailyLogId();
    public String realmGet$debugTimestamp();
    public float realmGet$distanceTravelled();
    public boolean realmGet$eldConnected();
    public float realmGet$engineHours();
    public String realmGet$exemptionType();
    public String realmGet$firmware();
    public String realmGet$guid();
    public boolean realmGet$isFromBackend();
    public boolean realmGet$isFromCarrier();
    public boolean realmGet$isManualStatusChangeByUser();
    public boolean realmGet$isStatusChanged();
    public String realmGet$kind();
    /**
     * Latitude and longitude are single-precision floats, which carry about seven significant
     * digits, fewer than the double used by Violation.
     */
    public float realmGet$latitude();
    public String realmGet$location();
    public float realmGet$longitude();
    public String realmGet$macAddress();
    /**
     * maxVelocityInMiles is a boxed Double and may be null, unlike the primitive int velocity,
     * which cannot be null.
     */
    public Double realmGet$maxVelocityInMiles();
    public String realmGet$note();
    public float realmGet$odometer();
    public String realmGet$rawData();
    public int realmGet$sequenceId();
    public String realmGet$state();
    public boolean realmGet$syncedWithBackend();
    /**
     * The timestamp is a primitive long, so it can never be null.
     */
    public long realmGet$timestamp();
    public boolean realmGet$unidentifiedDriver();
    public int realmGet$velocity();
    public String realmGet$vin();
    public void realmSet$dailyLogId(String value);
    public void realmSet$debugTimestamp(String value);
    public void realmSet$distanceTravelled(float value);
    public void realmSet$eldConnected(boolean value);
    public void realmSet$engineHours(float value);
    public void realmSet$exemptionType(String value);
    public void realmSet$firmware(String value);
    public void realmSet$guid(String value);
    public void realmSet$isFromBackend(boolean value);
    public void realmSet$isFromCarrier(boolean value);
    public void realmSet$isManualStatusChangeByUser(boolean value);
    public void realmSet$isStatusChanged(boolean value);
    public void realmSet$kind(String value);
    public void realmSet$latitude(float value);
    public void realmSet$location(String value);
    public void realmSet$longitude(float value);
    public void realmSet$macAddress(String value);
    public void realmSet$maxVelocityInMiles(Double value);
    public void realmSet$note(String value);
    public void realmSet$odometer(float value);
    public void realmSet$rawData(String value);
    public void realmSet$sequenceId(int value);
    public void realmSet$state(String value);
    public void realmSet$syncedWithBackend(boolean value);
    public void realmSet$timestamp(long value);
    public void realmSet$unidentifiedDriver(boolean value);
    public void realmSet$velocity(int value);
    public void realmSet$vin(String value);
}
