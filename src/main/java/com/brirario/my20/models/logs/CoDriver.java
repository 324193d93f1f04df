/*
 * Holds a co-driver's id, names and email as a Realm object. Its getters and setters pass through
 * the realmGet$/realmSet$ accessors so that a managed proxy can serve them from the database.
 * getFullName builds its text from the two name accessors rather than from the fields for the same
 * reason.
 */
package com.brirario.my20.models.logs;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_brirario_my20_models_logs_CoDriverRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A co-driver that can be added to a trip.
 */
public class CoDriver extends RealmObject implements com_brirario_my20_models_logs_CoDriverRealmProxyInterface {

    /**
     * Primary key: Realm allows only one stored co-driver per id.
     */
    @PrimaryKey private int id;
    private String firstName;
    private String lastName;
    private String email;

    public CoDriver() {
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

    public String getFirstName() {
        return realmGet$firstName();
    }

    public void setFirstName(String firstName) {
        realmSet$firstName(firstName);
    }

    public String getLastName() {
        return realmGet$lastName();
    }

    public void setLastName(String lastName) {
        realmSet$lastName(lastName);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        // On a managed object any setter must run inside a write transaction, or Realm throws
        // IllegalStateException; an unmanaged object just stores the value.
        realmSet$email(email);
    }

    /**
     * First and last name with a space between; a missing part is left out.
     */
    public String getFullName() {
        String first = realmGet$firstName() == null ? "" : realmGet$firstName();
        String last = realmGet$lastName() == null ? "" : realmGet$lastName();
        // Nulls become empty text first, then trim drops the spare space. First "Ann" and last
        // null gives "Ann ", which is returned as "Ann"; both null gives "".
        return (first + " " + last).trim();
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

    @Override public String realmGet$firstName() {
        return firstName;
    }

    @Override public void realmSet$firstName(String value) {
        this.firstName = value;
    }

    @Override public String realmGet$lastName() {
        return lastName;
    }

    @Override public void realmSet$lastName(String value) {
        this.lastName = value;
    }

    @Override public String realmGet$email() {
        return email;
    }

    @Override public void realmSet$email(String value) {
        this.email = value;
    }
}
