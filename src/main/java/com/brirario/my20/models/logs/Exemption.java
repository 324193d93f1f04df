/*
 * Records one exemption the driver turned on as a Realm object: its kind, the owning user, start
 * and end timestamps as text, and an active flag. The public accessors route through the
 * realmGet$/realmSet$ pair so that a managed proxy can redirect them to the database. The plain
 * fields carry the values only while the object is unmanaged.
 */
package com.brirario.my20.models.logs;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_brirario_my20_models_logs_ExemptionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * An exemption (for example short haul) the driver started, as the exemption endpoints send it.
 */
public class Exemption extends RealmObject implements com_brirario_my20_models_logs_ExemptionRealmProxyInterface {

    /**
     * Realm rejects a second stored exemption with the same id.
     */
    @PrimaryKey private int id;
    private String kind;
    /**
     * The Realm field keeps the name user_id even though the Java accessors are getUserId and
     * setUserId, so Realm queries and sorts must name it user_id.
     */
    private int user_id;
    /**
     * Both timestamps are kept as unparsed text, so ordering them in a Realm query compares
     * characters, not instants in time.
     */
    private String fromTimestamp;
    private String toTimestamp;
    /**
     * A new unmanaged exemption starts with active false until setActive is called.
     */
    private boolean active;

    public Exemption() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getKind() {
        return realmGet$kind();
    }

    public void setKind(String kind) {
        realmSet$kind(kind);
    }

    public int getUserId() {
        return realmGet$user_id();
    }

    public void setUserId(int user_id) {
        realmSet$user_id(user_id);
    }

    public String getFromTimestamp() {
        return realmGet$fromTimestamp();
    }

    public void setFromTimestamp(String fromTimestamp) {
        realmSet$fromTimestamp(fromTimestamp);
    }

    public String getToTimestamp() {
        return realmGet$toTimestamp();
    }

    public void setToTimestamp(String toTimestamp) {
        realmSet$toTimestamp(toTimestamp);
    }

    public boolean isActive() {
        return realmGet$active();
    }

    public void setActive(boolean active) {
        realmSet$active(active);
    }

    /**
     * Realm proxies override these accessors; the fields are used only for unmanaged objects.
     */
    @Override public int realmGet$id() {
        return id;
    }

    @Override public void realmSet$id(int value) {
        this.id = value;
    }

    @Override public String realmGet$kind() {
        return kind;
    }

    @Override public void realmSet$kind(String value) {
        this.kind = value;
    }

    @Override public int realmGet$user_id() {
        return user_id;
    }

    @Override public void realmSet$user_id(int value) {
        this.user_id = value;
    }

    @Override public String realmGet$fromTimestamp() {
        return fromTimestamp;
    }

    @Override public void realmSet$fromTimestamp(String value) {
        this.fromTimestamp = value;
    }

    @Override public String realmGet$toTimestamp() {
        return toTimestamp;
    }

    @Override public void realmSet$toTimestamp(String value) {
        this.toTimestamp = value;
    }

    @Override public boolean realmGet$active() {
        return active;
    }

    @Override public void realmSet$active(boolean value) {
        this.active = value;
    }
}
