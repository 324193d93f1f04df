/*
 * Holds one duty-status record of the older log format as a Realm object. It stores the state, the
 * time span the record covers, the readings and position taken, the vehicle and device
 * identifiers, and text fields for notes and exemptions. Every public getter and setter forwards
 * to its realmGet$/realmSet$ accessor, so the same calls serve an unmanaged instance from its
 * fields and a managed one from the database. The record refers to a daily log only through the
 * int dailyLogId and holds no Realm link to another object.
 */
package com.brirario.my20.models.logs;

import io.realm.RealmObject;
import io.realm.com_brirario_my20_models_logs_LogOldRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import java.util.Date;

/**
 * A duty-status record of a daily log in the app's older log format, keyed by guid.
 */
public class LogOld extends RealmObject implements com_brirario_my20_models_logs_LogOldRealmProxyInterface {

    /**
     * Reads 0 when unset. Any match to a daily log has to be made by comparing this number, since
     * no linked object is stored.
     */
    private int dailyLogId;
    private String state;
    /**
     * The Date fields may be null, unlike the int fields, which always hold a value.
     */
    private Date fromTimestamp;
    private Date toTimestamp;
    private String location;
    /**
     * velocity, vehicleMiles, engineHours, latitude and longitude are stored as text, so Realm
     * compares and sorts them by characters. For example, "100" comes before "99", so any numeric
     * work needs parsing first.
     */
    private String velocity;
    private String vehicleMiles;
    private String engineHours;
    private String latitude;
    private String longitude;
    private String vin;
    /**
     * Reads 0 when never set, since an int column cannot hold null.
     */
    private int userId;
    private String macAddress;
    private String firmware;
    private String guid;
    private String provider;
    private String raw;
    /**
     * Kept as text like the readings, so a Realm sort on it orders by characters: "10" sorts
     * before "9".
     */
    private String eventSequenceId;
    private String note;
    private String exemptionType;
    /**
     * Held as free text beside exemptionType; nothing in this class ties the two together.
     */
    private String exception;

    public LogOld() {
        // True only for a managed proxy, which ties itself to its Realm row here; new LogOld()
        // skips this and uses the fields.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getDailyLogId() {
        return realmGet$dailyLogId();
    }

    public void setDailyLogId(int dailyLogId) {
        realmSet$dailyLogId(dailyLogId);
    }

    public String getState() {
        // Reading a managed record from a thread other than the one that opened its Realm throws
        // IllegalStateException.
        return realmGet$state();
    }

    public void setState(String state) {
        realmSet$state(state);
    }

    public Date getFromTimestamp() {
        // For an unmanaged record this returns the very Date held in the field, so changing that
        // Date changes the record.
        return realmGet$fromTimestamp();
    }

    public void setFromTimestamp(Date fromTimestamp) {
        // On a managed record a setter throws IllegalStateException outside a Realm write
        // transaction; on an unmanaged one it only stores the value.
        realmSet$fromTimestamp(fromTimestamp);
    }

    public Date getToTimestamp() {
        return realmGet$toTimestamp();
    }

    public void setToTimestamp(Date toTimestamp) {
        // Nothing here checks that toTimestamp is after fromTimestamp, or that either one is set;
        // any such rule is left to callers.
        realmSet$toTimestamp(toTimestamp);
    }

    public String getLocation() {
        return realmGet$location();
    }

    public void setLocation(String location) {
        realmSet$location(location);
    }

    public String getVelocity() {
        return realmGet$velocity();
    }

    public void setVelocity(String velocity) {
        realmSet$velocity(velocity);
    }

    public String getVehicleMiles() {
        return realmGet$vehicleMiles();
    }

    public void setVehicleMiles(String vehicleMiles) {
        realmSet$vehicleMiles(vehicleMiles);
    }

    public String getEngineHours() {
        return realmGet$engineHours();
    }

    public void setEngineHours(String engineHours) {
        realmSet$engineHours(engineHours);
    }

    public String getLatitude() {
        return realmGet$latitude();
    }

    public void setLatitude(String latitude) {
        realmSet$latitude(latitude);
    }

    public String getLongitude() {
        return realmGet$longitude();
    }

    public void setLongitude(String longitude) {
        realmSet$longitude(longitude);
    }

    public String getVin() {
        return realmGet$vin();
    }

    public void setVin(String vin) {
        realmSet$vin(vin);
    }

    public int getUserId() {
        return realmGet$userId();
    }

    public void setUserId(int userId) {
        realmSet$userId(userId);
    }

    public String getMacAddress() {
        return realmGet$macAddress();
    }

    public void setMacAddress(String macAddress) {
        realmSet$macAddress(macAddress);
    }

    public String getFirmware() {
        return realmGet$firmware();
    }

    public void setFirmware(String firmware) {
        realmSet$firmware(firmware);
    }

    public String getGuid() {
        // Reads through realmGet$guid, so on a managed record the value comes from the database
        // even though the guid field stays unset.
        return realmGet$guid();
    }

    public void setGuid(String guid) {
        realmSet$guid(guid);
    }

    public String getProvider() {
        return realmGet$provider();
    }

    public void setProvider(String provider) {
        realmSet$provider(provider);
    }

    public String getRaw() {
        return realmGet$raw();
    }

    public void setRaw(String raw) {
        realmSet$raw(raw);
    }

    public String getEventSequenceId() {
        return realmGet$eventSequenceId();
    }

    public void setEventSequenceId(String eventSequenceId) {
        realmSet$eventSequenceId(eventSequenceId);
    }

    public String getNote() {
        return realmGet$note();
    }

    public void setNote(String note) {
        realmSet$note(note);
    }

    public String getExemptionType() {
        return realmGet$exemptionType();
    }

    public void setExemptionType(String exemptionType) {
        realmSet$exemptionType(exemptionType);
    }

    public String getException() {
        return realmGet$exception();
    }

    public void setException(String exception) {
        realmSet$exception(exception);
    }

    /**
     * Realm proxies override these accessors; the fields are used only for unmanaged objects.
     */
    @Override public int realmGet$dailyLogId() {
        return dailyLogId;
    }

    @Override public void realmSet$dailyLogId(int value) {
        this.dailyLogId = value;
    }

    @Override public String realmGet$state() {
        return state;
    }

    @Override public void realmSet$state(String value) {
        this.state = value;
    }

    @Override public Date realmGet$fromTimestamp() {
        return fromTimestamp;
    }

    @Override public void realmSet$fromTimestamp(Date value) {
        this.fromTimestamp = value;
    }

    @Override public Date realmGet$toTimestamp() {
        return toTimestamp;
    }

    @Override public void realmSet$toTimestamp(Date value) {
        this.toTimestamp = value;
    }

    @Override public String realmGet$location() {
        return location;
    }

    @Override public void realmSet$location(String value) {
        this.location = value;
    }

    @Override public String realmGet$velocity() {
        return velocity;
    }

    @Override public void realmSet$velocity(String value) {
        this.velocity = value;
    }

    @Override public String realmGet$vehicleMiles() {
        return vehicleMiles;
    }

    @Override public void realmSet$vehicleMiles(String value) {
        this.vehicleMiles = value;
    }

    @Override public String realmGet$engineHours() {
        return engineHours;
    }

    @Override public void realmSet$engineHours(String value) {
        this.engineHours = value;
    }

    @Override public String realmGet$latitude() {
        return latitude;
    }

    @Override public void realmSet$latitude(String value) {
        this.latitude = value;
    }

    @Override public String realmGet$longitude() {
        return longitude;
    }

    @Override public void realmSet$longitude(String value) {
        this.longitude = value;
    }

    @Override public String realmGet$vin() {
        return vin;
    }

    @Override public void realmSet$vin(String value) {
        this.vin = value;
    }

    @Override public int realmGet$userId() {
        return userId;
    }

    @Override public void realmSet$userId(int value) {
        this.userId = value;
    }

    @Override public String realmGet$macAddress() {
        return macAddress;
    }

    @Override public void realmSet$macAddress(String value) {
        this.macAddress = value;
    }

    @Override public String realmGet$firmware() {
        return firmware;
    }

    @Override public void realmSet$firmware(String value) {
        this.firmware = value;
    }

    @Override public String realmGet$guid() {
        return guid;
    }

    @Override public void realmSet$guid(String value) {
        this.guid = value;
    }

    @Override public String realmGet$provider() {
        return provider;
    }

    @Override public void realmSet$provider(String value) {
        this.provider = value;
    }

    @Override public String realmGet$raw() {
        return raw;
    }

    @Override public void realmSet$raw(String value) {
        this.raw = value;
    }

    @Override public String realmGet$eventSequenceId() {
        return eventSequenceId;
    }

    @Override public void realmSet$eventSequenceId(String value) {
        this.eventSequenceId = value;
    }

    @Override public String realmGet$note() {
        return note;
    }

    @Override public void realmSet$note(String value) {
        this.note = value;
    }

    @Override public String realmGet$exemptionType() {
        return exemptionType;
    }

    @Override public void realmSet$exemptionType(String value) {
        this.exemptionType = value;
    }

    @Override public String realmGet$exception() {
        return exception;
    }

    @Override public void realmSet$exception(String value) {
        this.exception = value;
    }
}
