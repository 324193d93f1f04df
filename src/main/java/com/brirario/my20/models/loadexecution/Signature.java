/*
 * Stores one signature for a delivery as a Realm object: deliveryId ties it to a delivery, and
 * fileName and file hold the captured image data. Each public getter and setter goes through the
 * matching realmGet$/realmSet$ accessor. The same calls therefore work on a plain new Signature
 * and on a managed copy whose proxy replaces those accessors.
 */
package com.brirario.my20.models.loadexecution;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_brirario_my20_models_loadexecution_SignatureRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A signature image taken for a load delivery.
 */
public class Signature extends RealmObject implements com_brirario_my20_models_loadexecution_SignatureRealmProxyInterface {

    /**
     * Realm keeps id unique in this table, so inserting a second object with an id that is already
     * stored fails instead of adding a row.
     */
    @PrimaryKey private int id;
    private String deliveryId;
    private String fileName;
    private String file;

    public Signature() {
        // Only a managed proxy passes this check, and it binds itself to its Realm and row here; a
        // plain instance skips it.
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

    public String getDeliveryId() {
        return realmGet$deliveryId();
    }

    public void setDeliveryId(String deliveryId) {
        realmSet$deliveryId(deliveryId);
    }

    public String getFileName() {
        return realmGet$fileName();
    }

    public void setFileName(String fileName) {
        realmSet$fileName(fileName);
    }

    public String getFile() {
        return realmGet$file();
    }

    public void setFile(String file) {
        realmSet$file(file);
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

    @Override public String realmGet$deliveryId() {
        return deliveryId;
    }

    @Override public void realmSet$deliveryId(String value) {
        this.deliveryId = value;
    }

    @Override public String realmGet$fileName() {
        return fileName;
    }

    @Override public void realmSet$fileName(String value) {
        this.fileName = value;
    }

    @Override public String realmGet$file() {
        return file;
    }

    @Override public void realmSet$file(String value) {
        this.file = value;
    }
}
