/*
 * A Realm-persisted record of one reading, with every measurement kept as a string. Time is held
 * as separate date and time strings plus a Date. Four boolean flags mark sending, identification,
 * device connection and overwrite. Because the class extends RealmObject, a managed instance must
 * be changed inside a Realm write transaction and read on the thread of its Realm.
 */
package com.brirario.my20.models.eld;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * One ELD reading stored in the default Realm, keyed by the minute it was taken (millis). The
 * Realm field names (date, time, dateTime, isSent, isUnidentified) are used in queries.
 */
public class ELDLog extends RealmObject {

    /**
     * With a primary key, copyToRealmOrUpdate replaces an existing record with the same id, while
     * a plain insert of a duplicate id throws. Given the minute-based key, two readings within one
     * minute share an id.
     */
    @PrimaryKey
    private long id;
    /**
     * date and time are plain strings in whatever format their writer uses, so queries on them
     * compare text, not time.
     */
    private String date;
    private String time;
    /**
     * This is the only time field of Date type, so range queries and sorting by time use it rather
     * than the strings.
     */
    private Date dateTime;
    private String driverStatus;
    private String event;
    private String eventSequenceId;
    /**
     * Odometer, velocity and engine hours are strings, as are the coordinates below, so numeric
     * comparisons need parsing first.
     */
    private String odometer;
    private String velocity;
    private String engineHours;
    private String latitude;
    private String longitude;
    private String vin;
    private String macAddress;
    private String firmware;
    private String raw;
    private String exemptionType;
    /**
     * Java gives these primitive flags false by default, so a new record starts unsent,
     * identified, disconnected and not an overwrite until set.
     */
    private boolean isSent;
    private boolean isUnidentified;
    private boolean isDeviceConnected;
    private boolean isOverwrite;

    public ELDLog() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getDriverStatus() {
        return driverStatus;
    }

    public void setDriverStatus(String driverStatus) {
        this.driverStatus = driverStatus;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEventSequenceId() {
        return eventSequenceId;
    }

    public void setEventSequenceId(String eventSequenceId) {
        this.eventSequenceId = eventSequenceId;
    }

    public String getOdometer() {
        return odometer;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public String getVelocity() {
        return velocity;
    }

    public void setVelocity(String velocity) {
        this.velocity = velocity;
    }

    public String getEngineHours() {
        return engineHours;
    }

    public void setEngineHours(String engineHours) {
        this.engineHours = engineHours;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public String getExemptionType() {
        return exemptionType;
    }

    public void setExemptionType(String exemptionType) {
        this.exemptionType = exemptionType;
    }

    public boolean isSent() {
        return isSent;
    }

    /**
     * The setter names drop the is prefix, but they write the fields isSent, isUnidentified,
     * isDeviceConnected and isOverwrite, and queries must use those field names.
     */
    public void setSent(boolean sent) {
        this.isSent = sent;
    }

    public boolean isUnidentified() {
        return isUnidentified;
    }

    public void setUnidentified(boolean unidentified) {
        this.isUnidentified = unidentified;
    }

    public boolean isDeviceConnected() {
        return isDeviceConnected;
    }

    public void setDeviceConnected(boolean deviceConnected) {
        this.isDeviceConnected = deviceConnected;
    }

    public boolean isOverwrite() {
        return isOverwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.isOverwrite = overwrite;
    }
}
