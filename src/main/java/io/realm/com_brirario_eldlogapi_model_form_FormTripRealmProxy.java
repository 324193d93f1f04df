/*
 * Maps the FormTrip model onto a Realm table, with each proxy wrapping one row whose realm, row
 * and construction flags come from BaseRealm.objectContext just before the proxy is built.
 * FormTripColumnInfo resolves the column index of each of the seventeen fields by name, and
 * createExpectedObjectSchemaInfo declares the schema those columns must match. The realmGet$ and
 * realmSet$ accessors read and write columns through ProxyState, with one set of rules while the
 * object is under construction and another afterwards. Static entry points bring data in from JSON
 * objects, JSON streams, copyOrUpdate (which routes to copy or update), insert and insertOrUpdate.
 * Each entry point threads a cache map through nested calls so that shared FormCoDriver,
 * ImageDocument and VehicleInspectionReport references land on one row, while createDetachedCopy
 * turns rows back into unmanaged objects down to a depth limit.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.brirario.eldlogapi.model.form.ImageDocument;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FormTripRealmProxy
 */
@SuppressWarnings("all")
public  class com_brirario_eldlogapi_model_form_FormTripRealmProxy extends com.brirario.eldlogapi.model.form.FormTrip
    implements RealmObjectProxy, com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface {

    /**
     * Keeps the column index of every FormTrip field, looked up by name in the live schema, so
     * that each accessor and import path in this file reaches a column through these fields and
     * not through fixed positions. The two copy methods let a snapshot of the whole map be taken,
     * mutable or not, and later refreshed field by field.
     */
    static final class FormTripColumnInfo extends ColumnInfo {
        long idIndex;
        long vinIndex;
        long truckNumberIndex;
        long startMilesIndex;
        long endMilesIndex;
        long startTimeIndex;
        long endTimeIndex;
        long trailersIndex;
        long coDriverIndex;
        long macAddressIndex;
        long dateTimestampIndex;
        long isDeletedIndex;
        long isHeavyUpdateIndex;
        long shippingDocumentsIndex;
        long preTripDvirIndex;
        long postTripDvirIndex;
        long syncedIndex;
        /**
         * Highest column index the schema reports for the table; copy and update hand it to each
         * OsObjectBuilder they create, so it must be read after all columns are registered.
         */
        long maxColumnIndexValue;

        FormTripColumnInfo(OsSchemaInfo schemaInfo) {
            // 17 equals the number of addColumnDetails calls below and the property count declared
            // in createExpectedObjectSchemaInfo; adding or removing a field means changing all
            // three together.
            super(17);
            // The schema is looked up under the internal name "FormTrip"; every addColumnDetails
            // call pairs the Java field name with the stored column name, which are identical for
            // all seventeen fields here, and returns the index the accessors will use.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("FormTrip");
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.vinIndex = addColumnDetails("vin", "vin", objectSchemaInfo);
            this.truckNumberIndex = addColumnDetails("truckNumber", "truckNumber", objectSchemaInfo);
            this.startMilesIndex = addColumnDetails("startMiles", "startMiles", objectSchemaInfo);
            this.endMilesIndex = addColumnDetails("endMiles", "endMiles", objectSchemaInfo);
            this.startTimeIndex = addColumnDetails("startTime", "startTime", objectSchemaInfo);
            this.endTimeIndex = addColumnDetails("endTime", "endTime", objectSchemaInfo);
            this.trailersIndex = addColumnDetails("trailers", "trailers", objectSchemaInfo);
            this.coDriverIndex = addColumnDetails("coDriver", "coDriver", objectSchemaInfo);
            this.macAddressIndex = addColumnDetails("macAddress", "macAddress", objectSchemaInfo);
            this.dateTimestampIndex = addColumnDetails("dateTimestamp", "dateTimestamp", objectSchemaInfo);
            this.isDeletedIndex = addColumnDetails("isDeleted", "isDeleted", objectSchemaInfo);
            this.isHeavyUpdateIndex = addColumnDetails("isHeavyUpdate", "isHeavyUpdate", objectSchemaInfo);
            this.shippingDocumentsIndex = addColumnDetails("shippingDocuments", "shippingDocuments", objectSchemaInfo);
            this.preTripDvirIndex = addColumnDetails("preTripDvir", "preTripDvir", objectSchemaInfo);
            this.postTripDvirIndex = addColumnDetails("postTripDvir", "postTripDvir", objectSchemaInfo);
            this.syncedIndex = addColumnDetails("synced", "synced", objectSchemaInfo);
            // Read after all columns have been registered so it reflects the complete table as
            // described by the schema.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Builds a second map from an existing one: super receives the mutability flag, and
         * copy(src, this) then moves every index across, so the new map starts identical to src.
         */
        FormTripColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Delegates to the copying constructor, which is how callers obtain a mutable or
            // frozen duplicate of this map.
            return new FormTripColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments must really be FormTripColumnInfo or these casts throw
            // ClassCastException; every index, maxColumnIndexValue included, is assigned, so after
            // a schema refresh dst describes the new table completely and keeps nothing stale.
            final FormTripColumnInfo src = (FormTripColumnInfo) rawSrc;
            final FormTripColumnInfo dst = (FormTripColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.vinIndex = src.vinIndex;
            dst.truckNumberIndex = src.truckNumberIndex;
            dst.startMilesIndex = src.startMilesIndex;
            dst.endMilesIndex = src.endMilesIndex;
            dst.startTimeIndex = src.startTimeIndex;
            dst.endTimeIndex = src.endTimeIndex;
            dst.trailersIndex = src.trailersIndex;
            dst.coDriverIndex = src.coDriverIndex;
            dst.macAddressIndex = src.macAddressIndex;
            dst.dateTimestampIndex = src.dateTimestampIndex;
            dst.isDeletedIndex = src.isDeletedIndex;
            dst.isHeavyUpdateIndex = src.isHeavyUpdateIndex;
            dst.shippingDocumentsIndex = src.shippingDocumentsIndex;
            dst.preTripDvirIndex = src.preTripDvirIndex;
            dst.postTripDvirIndex = src.postTripDvirIndex;
            dst.syncedIndex = src.syncedIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads and then returned unchanged by getExpectedObjectSchemaInfo,
     * so every caller compares the table against the same description.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column map of the realm this proxy belongs to, set once by realm$injectObjectContext; every
     * getter and setter uses it to locate its column in the row.
     */
    private FormTripColumnInfo columnInfo;
    /**
     * Carries the realm, the bound row, the construction flag, whether default values may be
     * written, and the excluded field names; it stays null until realm$injectObjectContext runs.
     */
    private ProxyState<com.brirario.eldlogapi.model.form.FormTrip> proxyState;
    /**
     * Lazily built wrapper over the row's shippingDocuments link list; after the first
     * realmGet$shippingDocuments call every later call returns this same RealmList instance.
     */
    private RealmList<com.brirario.eldlogapi.model.form.ImageDocument> shippingDocumentsRealmList;

    com_brirario_eldlogapi_model_form_FormTripRealmProxy() {
        // Relies on realm$injectObjectContext having already filled proxyState while the object
        // was being constructed; if it had not, this line would throw NullPointerException.
        // Marking construction finished switches every setter from its construction branch to its
        // normal branch.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returning once proxyState exists means a repeated call cannot rebind this proxy to
        // another row or column map.
        if (this.proxyState != null) {
            return;
        }

        // The context must have been filled by objectContext.set beforehand, as newProxyInstance,
        // copyOrUpdate and createOrUpdateUsingJsonObject do; it supplies the realm, the target
        // row, the column map, whether setters may write default values during construction, and
        // the names of fields to skip.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (FormTripColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.brirario.eldlogapi.model.form.FormTrip>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$id() {
        // checkIfValid runs before each read, so a read on a closed realm or from another thread
        // raises an error instead of returning data from an unusable row.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.idIndex);
    }

    /**
     * The primary key is never written through this setter; it is set when the row is created, by
     * createObjectInternal in the JSON path or by builder.addString in copy.
     */
    public void realmSet$id(String value) {
        // Primary Key
        if (!proxyState.isUnderConstruction()) {
            // After construction any call, even with the unchanged value, first validates the
            // realm and then throws RealmException; during construction the call is a silent no-op
            // so a model constructor that assigns id does not fail.
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$vin() {
        // Returns whatever string the row holds; vin is declared required in the schema.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.vinIndex);
    }

    public void realmSet$vin(String value) {
        // While the object is still under construction, the value is written only if the context
        // accepts default values; otherwise it is dropped and the row keeps the values it was
        // created with. This branch writes through the table by row index, the normal branch below
        // through the row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = this.proxyState.getRow$realm();
            // vin is required in the schema, so null is refused with IllegalArgumentException on
            // both branches before anything is written.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'vin' to null.");
            }
            row$realm.getTable().setString(columnInfo.vinIndex, row$realm.getIndex(), value, true);
            return;
        }
        // The normal branch validates the realm first, so a write on a closed realm or wrong
        // thread fails before the null check.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'vin' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.vinIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$truckNumber() {
        // Reads the required truckNumber column of the bound row after validating the realm.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.truckNumberIndex);
    }

    /**
     * Same rules as realmSet$vin: construction writes depend on the accept-default flag, and
     * because truckNumber is required, null throws IllegalArgumentException on either branch.
     */
    public void realmSet$truckNumber(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'truckNumber' to null.");
            }
            row$realm.getTable().setString(columnInfo.truckNumberIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'truckNumber' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.truckNumberIndex, value);
    }

    @SuppressWarnings("cast")
    public double realmGet$startMiles() {
        // startMiles is a primitive double column; the cast is redundant but harmless.
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.startMilesIndex);
    }

    /**
     * A primitive double cannot be null, so both branches write directly; during construction the
     * write still depends on the accept-default flag.
     */
    public void realmSet$startMiles(double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = this.proxyState.getRow$realm();
            row$realm.getTable().setDouble(columnInfo.startMilesIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.startMilesIndex, value);
    }

    @SuppressWarnings("cast")
    public double realmGet$endMiles() {
        // Reads the endMiles double from the bound row.
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.endMilesIndex);
    }

    /**
     * Mirrors realmSet$startMiles for the endMiles column: no null handling, and construction
     * writes only when defaults are accepted.
     */
    public void realmSet$endMiles(double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = this.proxyState.getRow$realm();
            row$realm.getTable().setDouble(columnInfo.endMilesIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.endMilesIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$startTime() {
        // Reads startTime, which the schema declares required.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.startTimeIndex);
    }

    /**
     * startTime is required, so null throws on both branches, matching vin and truckNumber.
     */
    public void realmSet$startTime(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'startTime' to null.");
            }
            row$realm.getTable().setString(columnInfo.startTimeIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'startTime' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.startTimeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$endTime() {
        // Reads endTime, one of only two nullable scalar columns, so the result may be null.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.endTimeIndex);
    }

    /**
     * endTime is optional in the schema, so null is accepted and stored with setNull instead of
     * throwing; for example realmSet$endTime(null) on a managed trip clears the column and a later
     * read returns null.
     */
    public void realmSet$endTime(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = this.proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.endTimeIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.endTimeIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.endTimeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.endTimeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$trailers() {
        // Reads the required trailers column.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.trailersIndex);
    }

    /**
     * trailers is required, so null is refused on both branches exactly as for vin.
     */
    public void realmSet$trailers(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'trailers' to null.");
            }
            row$realm.getTable().setString(columnInfo.trailersIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'trailers' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.trailersIndex, value);
    }

    @SuppressWarnings("cast")
    public com.brirario.eldlogapi.model.form.FormCoDriver realmGet$coDriver() {
        // When the link column is empty the method returns null; otherwise the realm builds a
        // managed FormCoDriver over the linked row index, with no excluded fields.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.coDriverIndex)) {
            return null;
        }
        return (com.brirario.eldlogapi.model.form.FormCoDriver) proxyState.getRealm$realm().get(com.brirario.eldlogapi.model.form.FormCoDriver.class, proxyState.getRow$realm().getLink(columnInfo.coDriverIndex), false, Collections.<String>emptyList());
    }

    /**
     * Sets or clears the single link to a FormCoDriver row. During construction it honours the
     * accept-default flag and the excludeFields list, which createOrUpdateUsingJsonObject fills
     * with coDriver whenever the JSON carries that key, so the value from the JSON is applied
     * after construction instead.
     */
    public void realmSet$coDriver(com.brirario.eldlogapi.model.form.FormCoDriver value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("coDriver")) {
                return;
            }
            // A link can only point at a row, so an unmanaged value is first copied into this
            // realm with copyToRealm and the returned managed object replaces value.
            if (value != null && !RealmObject.isManaged(value)) {
                Realm realm = (Realm) proxyState.getRealm$realm();
                value = realm.copyToRealm(value);
            }
            final Row row$realm = this.proxyState.getRow$realm();
            if (value == null) {
                // Null clears the link instead of failing, because object links are always
                // nullable.
                row$realm.nullifyLink(columnInfo.coDriverIndex);
                return;
            }
            // By this point value is managed, so casting it to RealmObjectProxy to read its row
            // index holds.
            proxyState.checkValidObject(value);
            row$realm.getTable().setLink(columnInfo.coDriverIndex, row$realm.getIndex(),
                ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }
        // Unlike the construction branch, this branch does not copy an unmanaged value into the
        // realm; value is passed to checkValidObject and then cast to RealmObjectProxy for its row
        // index.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.coDriverIndex);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.coDriverIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$macAddress() {
        proxyState.getRealm$realm().checkIfValid();
        // Reads macAddress, which the schema declares optional, so null is a legal result.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.macAddressIndex);
    }

    /**
     * macAddress is optional, so null becomes setNull on both branches, as in realmSet$endTime.
     */
    public void realmSet$macAddress(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = this.proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.macAddressIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.macAddressIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.macAddressIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.macAddressIndex, value);
    }

    @SuppressWarnings("cast")
    public long realmGet$dateTimestamp() {
        proxyState.getRealm$realm().checkIfValid();
        // Reads the dateTimestamp integer column as a long.
        return (long) proxyState.getRow$realm().getLong(columnInfo.dateTimestampIndex);
    }

    /**
     * A primitive long, so there is no null branch; construction writes still depend on the
     * accept-default flag.
     */
    public void realmSet$dateTimestamp(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = this.proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.dateTimestampIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.dateTimestampIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$isDeleted() {
        proxyState.getRealm$realm().checkIfValid();
        // Reads the isDeleted flag of the bound row.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isDeletedIndex);
    }

    /**
     * Writes isDeleted; being primitive there is no null case, and construction writes happen only
     * when defaults are accepted.
     */
    public void realmSet$isDeleted(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = this.proxyState.getRow$realm();
            row$realm.getTable().setBoolean(columnInfo.isDeletedIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isDeletedIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$isHeavyUpdate() {
        proxyState.getRealm$realm().checkIfValid();
        // Reads the isHeavyUpdate flag of the bound row.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isHeavyUpdateIndex);
    }

    /**
     * Same pattern as realmSet$isDeleted for the isHeavyUpdate column.
     */
    public void realmSet$isHeavyUpdate(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = this.proxyState.getRow$realm();
            row$realm.getTable().setBoolean(columnInfo.isHeavyUpdateIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isHeavyUpdateIndex, value);
    }

    /**
     * The first call wraps the row's link list in a RealmList and stores it in
     * shippingDocumentsRealmList; later calls hand back that same instance, which reads through to
     * the row rather than holding a snapshot. The realm is validated even when the cached list is
     * returned.
     */
    public RealmList<com.brirario.eldlogapi.model.form.ImageDocument> realmGet$shippingDocuments() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (shippingDocumentsRealmList != null) {
            return shippingDocumentsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.shippingDocumentsIndex);
            shippingDocumentsRealmList = new RealmList<com.brirario.eldlogapi.model.form.ImageDocument>(com.brirario.eldlogapi.model.form.ImageDocument.class, osList, proxyState.getRealm$realm());
            return shippingDocumentsRealmList;
        }
    }

    /**
     * Replaces the contents of the shippingDocuments link list. During construction it returns
     * early when defaults are refused or the field is excluded; otherwise an unmanaged input list
     * is rebuilt with its unmanaged items copied into the realm. That branch then falls through to
     * the common write below instead of returning, unlike the other setters.
     */
    public void realmSet$shippingDocuments(RealmList<com.brirario.eldlogapi.model.form.ImageDocument> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("shippingDocuments")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<com.brirario.eldlogapi.model.form.ImageDocument> original = value;
                // value is swapped for a new list so the caller's list is left unchanged; for
                // instance an input [managed A, unmanaged B, null] becomes [A, copy of B, null].
                value = new RealmList<com.brirario.eldlogapi.model.form.ImageDocument>();
                for (com.brirario.eldlogapi.model.form.ImageDocument item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Common write for both branches; each item must by now be managed, since its row index is
        // read through a cast to RealmObjectProxy.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.shippingDocumentsIndex);
        // Example: the row holds [A, B] and value is [B, C]; both have size 2, so slot 0 becomes B
        // and slot 1 becomes C through setRow. Clearing first would break the case where value is
        // the very RealmList read from this row, because clearing would empty value too.
        if (value != null && value.size() == osList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.brirario.eldlogapi.model.form.ImageDocument linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // For a different length, or null, the list is emptied first; null therefore leaves an
            // empty list. Items are then appended in order, so [X, Y, X] stores three entries with
            // X twice.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.brirario.eldlogapi.model.form.ImageDocument linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @SuppressWarnings("cast")
    public com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport realmGet$preTripDvir() {
        // Returns null for an empty link, otherwise a managed VehicleInspectionReport over the
        // linked row, as realmGet$coDriver does.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.preTripDvirIndex)) {
            return null;
        }
        return (com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport) proxyState.getRealm$realm().get(com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport.class, proxyState.getRow$realm().getLink(columnInfo.preTripDvirIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same link-setting rules as realmSet$coDriver, applied to preTripDvir: skipped during
     * construction when defaults are refused or the field is excluded, unmanaged values copied in,
     * and null clearing the link.
     */
    public void realmSet$preTripDvir(com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("preTripDvir")) {
                return;
            }
            // Copying to the realm here gives the report a row of its own, whose index becomes the
            // link target.
            if (value != null && !RealmObject.isManaged(value)) {
                Realm realm = (Realm) proxyState.getRealm$realm();
                value = realm.copyToRealm(value);
            }
            final Row row$realm = this.proxyState.getRow$realm();
            if (value == null) {
                row$realm.nullifyLink(columnInfo.preTripDvirIndex);
                return;
            }
            proxyState.checkValidObject(value);
            row$realm.getTable().setLink(columnInfo.preTripDvirIndex, row$realm.getIndex(),
                ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }
        // After construction the link is set or cleared directly on the row, with the linked
        // object validated first.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.preTripDvirIndex);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.preTripDvirIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    @SuppressWarnings("cast")
    public com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport realmGet$postTripDvir() {
        // Reads the postTripDvir link; preTripDvir and postTripDvir are separate columns and may
        // point to the same report row or to different ones.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.postTripDvirIndex)) {
            return null;
        }
        return (com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport) proxyState.getRealm$realm().get(com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport.class, proxyState.getRow$realm().getLink(columnInfo.postTripDvirIndex), false, Collections.<String>emptyList());
    }

    /**
     * Mirrors realmSet$preTripDvir for postTripDvir, including the exclusion by name and the copy
     * of unmanaged values during construction.
     */
    public void realmSet$postTripDvir(com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("postTripDvir")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                Realm realm = (Realm) proxyState.getRealm$realm();
                value = realm.copyToRealm(value);
            }
            final Row row$realm = this.proxyState.getRow$realm();
            if (value == null) {
                row$realm.nullifyLink(columnInfo.postTripDvirIndex);
                return;
            }
            proxyState.checkValidObject(value);
            row$realm.getTable().setLink(columnInfo.postTripDvirIndex, row$realm.getIndex(),
                ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }
        // Normal branch: null clears the link, any other value is validated and linked by its row
        // index.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.postTripDvirIndex);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.postTripDvirIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    @SuppressWarnings("cast")
    public boolean realmGet$synced() {
        // Reads the synced flag of the bound row.
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.syncedIndex);
    }

    /**
     * Writes synced; no null case, and construction writes depend on the accept-default flag.
     */
    public void realmSet$synced(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = this.proxyState.getRow$realm();
            row$realm.getTable().setBoolean(columnInfo.syncedIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.syncedIndex, value);
    }

    /**
     * Declares the table the class expects: 17 persisted properties and no computed ones. Among
     * scalar fields id is a required indexed primary key and only endTime and macAddress are
     * optional, matching the setters that accept null. coDriver, preTripDvir and postTripDvir are
     * single links and shippingDocuments is a list of ImageDocument.
     */
    @SuppressWarnings("cast")
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Flags: primary key, indexed, required
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("FormTrip", 17, 0);
        builder.addPersistedProperty("id", RealmFieldType.STRING, true, true, true);
        builder.addPersistedProperty("vin", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("truckNumber", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("startMiles", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("endMiles", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("startTime", RealmFieldType.STRING, false, false, true);
        // The false in the required position is what allows realmSet$endTime and insertOrUpdate to
        // store null in this column.
        builder.addPersistedProperty("endTime", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("trailers", RealmFieldType.STRING, false, false, true);
        builder.addPersistedLinkProperty("coDriver", RealmFieldType.OBJECT, "FormCoDriver");
        builder.addPersistedProperty("macAddress", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("dateTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("isDeleted", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("isHeavyUpdate", RealmFieldType.BOOLEAN, false, false, true);
        // A LIST link property; realmGet$shippingDocuments and the import paths reach it through
        // OsList.
        builder.addPersistedLinkProperty("shippingDocuments", RealmFieldType.LIST, "ImageDocument");
        builder.addPersistedLinkProperty("preTripDvir", RealmFieldType.OBJECT, "VehicleInspectionReport");
        builder.addPersistedLinkProperty("postTripDvir", RealmFieldType.OBJECT, "VehicleInspectionReport");
        builder.addPersistedProperty("synced", RealmFieldType.BOOLEAN, false, false, true);
        return builder.build();
    }

    /**
     * Returns the description built once at class load; it is not rebuilt per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call builds a new column map from the schema passed in, resolving indices at that
     * moment.
     */
    public static FormTripColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new FormTripColumnInfo(schemaInfo);
    }

    /**
     * The internal table name, identical to the name used in the schema and the column map.
     */
    public static String getSimpleClassName() {
        return "FormTrip";
    }

    /**
     * Exposes the same internal name as a compile-time constant, so it can be used where a
     * constant expression is required.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "FormTrip";
    }

    /**
     * With update true it first looks for a row whose id equals the JSON id and binds a proxy to
     * it; otherwise it creates a new row keyed by the JSON id. Each field present in the JSON is
     * then written through the setters, nested objects are created or updated recursively with the
     * same flag, and fields absent from the JSON keep their stored values.
     */
    @SuppressWarnings("cast")
    public static com.brirario.eldlogapi.model.form.FormTrip createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Capacity 4 matches the four link fields that may be excluded below.
        final List<String> excludeFields = new ArrayList<String>(4);
        com.brirario.eldlogapi.model.form.FormTrip obj = null;
        if (update) {
            Table table = realm.getTable(com.brirario.eldlogapi.model.form.FormTrip.class);
            FormTripColumnInfo columnInfo = (FormTripColumnInfo) realm.getSchema().getColumnInfo(com.brirario.eldlogapi.model.form.FormTrip.class);
            long pkColumnIndex = columnInfo.idIndex;
            long rowIndex = Table.NO_MATCH;
            // A null JSON id is never searched for, so rowIndex stays NO_MATCH and control goes on
            // to create a new row.
            if (!json.isNull("id")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // Filling the shared context, constructing and clearing it in finally keeps a
                // filled context from outliving this call even if the constructor throws. Passing
                // false for accepting defaults means construction cannot overwrite any stored
                // value in the found row.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(com.brirario.eldlogapi.model.form.FormTrip.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_brirario_eldlogapi_model_form_FormTripRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Link fields present in the JSON are excluded so that, while the new object is
        // constructed with defaults accepted, their setters return without writing; the JSON
        // values are applied after construction.
        if (obj == null) {
            if (json.has("coDriver")) {
                excludeFields.add("coDriver");
            }
            if (json.has("shippingDocuments")) {
                excludeFields.add("shippingDocuments");
            }
            if (json.has("preTripDvir")) {
                excludeFields.add("preTripDvir");
            }
            if (json.has("postTripDvir")) {
                excludeFields.add("postTripDvir");
            }
            // A missing id key throws IllegalArgumentException, while an explicit JSON null
            // creates a row keyed by null.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (io.realm.com_brirario_eldlogapi_model_form_FormTripRealmProxy) realm.createObjectInternal(com.brirario.eldlogapi.model.form.FormTrip.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_brirario_eldlogapi_model_form_FormTripRealmProxy) realm.createObjectInternal(com.brirario.eldlogapi.model.form.FormTrip.class, json.getString("id"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        // obj is now a managed proxy, either bound to the found row or newly created, and
        // construction has finished, so every setter below takes its normal branch.
        final com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface objProxy = (com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) obj;
        // Because the setters run on a finished object, a JSON null for a required string such as
        // vin reaches the setter and throws there.
        if (json.has("vin")) {
            if (json.isNull("vin")) {
                objProxy.realmSet$vin(null);
            } else {
                objProxy.realmSet$vin((String) json.getString("vin"));
            }
        }
        if (json.has("truckNumber")) {
            if (json.isNull("truckNumber")) {
                objProxy.realmSet$truckNumber(null);
            } else {
                objProxy.realmSet$truckNumber((String) json.getString("truckNumber"));
            }
        }
        // The setter takes a primitive double, so a JSON null for startMiles is rejected here
        // instead of being passed through.
        if (json.has("startMiles")) {
            if (json.isNull("startMiles")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'startMiles' to null.");
            } else {
                objProxy.realmSet$startMiles((double) json.getDouble("startMiles"));
            }
        }
        if (json.has("endMiles")) {
            if (json.isNull("endMiles")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'endMiles' to null.");
            } else {
                objProxy.realmSet$endMiles((double) json.getDouble("endMiles"));
            }
        }
        if (json.has("startTime")) {
            if (json.isNull("startTime")) {
                objProxy.realmSet$startTime(null);
            } else {
                objProxy.realmSet$startTime((String) json.getString("startTime"));
            }
        }
        if (json.has("endTime")) {
            if (json.isNull("endTime")) {
                objProxy.realmSet$endTime(null);
            } else {
                objProxy.realmSet$endTime((String) json.getString("endTime"));
            }
        }
        if (json.has("trailers")) {
            if (json.isNull("trailers")) {
                objProxy.realmSet$trailers(null);
            } else {
                objProxy.realmSet$trailers((String) json.getString("trailers"));
            }
        }
        // A nested object is created or updated through FormCoDriver's own JSON import with the
        // same update flag before being linked; with update true a matching key there reuses that
        // row.
        if (json.has("coDriver")) {
            if (json.isNull("coDriver")) {
                objProxy.realmSet$coDriver(null);
            } else {
                com.brirario.eldlogapi.model.form.FormCoDriver coDriverObj = com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("coDriver"), update);
                objProxy.realmSet$coDriver(coDriverObj);
            }
        }
        if (json.has("macAddress")) {
            if (json.isNull("macAddress")) {
                objProxy.realmSet$macAddress(null);
            } else {
                objProxy.realmSet$macAddress((String) json.getString("macAddress"));
            }
        }
        // dateTimestamp is a primitive long column, so null is rejected before the setter is
        // reached.
        if (json.has("dateTimestamp")) {
            if (json.isNull("dateTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'dateTimestamp' to null.");
            } else {
                objProxy.realmSet$dateTimestamp((long) json.getLong("dateTimestamp"));
            }
        }
        if (json.has("isDeleted")) {
            if (json.isNull("isDeleted")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isDeleted' to null.");
            } else {
                objProxy.realmSet$isDeleted((boolean) json.getBoolean("isDeleted"));
            }
        }
        if (json.has("isHeavyUpdate")) {
            if (json.isNull("isHeavyUpdate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isHeavyUpdate' to null.");
            } else {
                objProxy.realmSet$isHeavyUpdate((boolean) json.getBoolean("isHeavyUpdate"));
            }
        }
        // A JSON null goes through the setter, which empties the list. An array replaces the list
        // contents: existing entries are cleared, then each element is imported recursively and
        // appended in array order, so an empty array also ends with an empty list.
        if (json.has("shippingDocuments")) {
            if (json.isNull("shippingDocuments")) {
                objProxy.realmSet$shippingDocuments(null);
            } else {
                // Each realmGet$shippingDocuments call returns the cached RealmList, so the clear
                // and the appends below all act on one list.
                objProxy.realmGet$shippingDocuments().clear();
                JSONArray array = json.getJSONArray("shippingDocuments");
                for (int i = 0; i < array.length(); i++) {
                    com.brirario.eldlogapi.model.form.ImageDocument item = com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$shippingDocuments().add(item);
                }
            }
        }
        // preTripDvir and postTripDvir are imported independently, so two identical JSON objects
        // with the same key resolve to one report row only when update is true.
        if (json.has("preTripDvir")) {
            if (json.isNull("preTripDvir")) {
                objProxy.realmSet$preTripDvir(null);
            } else {
                com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport preTripDvirObj = com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("preTripDvir"), update);
                objProxy.realmSet$preTripDvir(preTripDvirObj);
            }
        }
        if (json.has("postTripDvir")) {
            if (json.isNull("postTripDvir")) {
                objProxy.realmSet$postTripDvir(null);
            } else {
                com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport postTripDvirObj = com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("postTripDvir"), update);
                objProxy.realmSet$postTripDvir(postTripDvirObj);
            }
        }
        // synced is handled last; as with the other primitive fields, a JSON null throws rather
        // than leaving the old value.
        if (json.has("synced")) {
            if (json.isNull("synced")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'synced' to null.");
            } else {
                objProxy.realmSet$synced((boolean) json.getBoolean("synced"));
            }
        }
        // Returns the managed proxy; any exception above leaves the row holding whatever had been
        // written before the failure.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into an unmanaged FormTrip and then copies it into the
     * realm in a single step. Unknown names are skipped, and an id name must occur somewhere in
     * the object, otherwise IllegalArgumentException is thrown after the whole object has been
     * consumed.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static com.brirario.eldlogapi.model.form.FormTrip createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // obj is a plain model instance, not a proxy, so these setters are the model's own rather
        // than this class's row-writing ones; nothing reaches the realm until copyToRealm at the
        // end.
        final com.brirario.eldlogapi.model.form.FormTrip obj = new com.brirario.eldlogapi.model.form.FormTrip();
        final com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface objProxy = (com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) obj;
        reader.beginObject();
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // Each null token is consumed with skipValue before moving on, otherwise the
                // reader would still be on the value when the next nextName call runs.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                } else {
                    objProxy.realmSet$id((String) reader.nextString());
                }
                // Set for both null and non-null ids, so an explicit JSON null still counts as
                // having a primary key.
                jsonHasPrimaryKey = true;
            } else if (name.equals("vin")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$vin(null);
                } else {
                    objProxy.realmSet$vin((String) reader.nextString());
                }
            } else if (name.equals("truckNumber")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$truckNumber(null);
                } else {
                    objProxy.realmSet$truckNumber((String) reader.nextString());
                }
            } else if (name.equals("startMiles")) {
                // The null token is consumed before the throw, but the exception still abandons
                // the rest of the stream.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'startMiles' to null.");
                } else {
                    objProxy.realmSet$startMiles((double) reader.nextDouble());
                }
            } else if (name.equals("endMiles")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'endMiles' to null.");
                } else {
                    objProxy.realmSet$endMiles((double) reader.nextDouble());
                }
            } else if (name.equals("startTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$startTime(null);
                } else {
                    objProxy.realmSet$startTime((String) reader.nextString());
                }
            } else if (name.equals("endTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$endTime(null);
                } else {
                    objProxy.realmSet$endTime((String) reader.nextString());
                }
            } else if (name.equals("trailers")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$trailers(null);
                } else {
                    objProxy.realmSet$trailers((String) reader.nextString());
                }
            } else if (name.equals("coDriver")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$coDriver(null);
                } else {
                    // The nested stream import consumes the whole sub-object, leaving the reader
                    // positioned on the next name of this object.
                    com.brirario.eldlogapi.model.form.FormCoDriver coDriverObj = com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$coDriver(coDriverObj);
                }
            } else if (name.equals("macAddress")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$macAddress(null);
                } else {
                    objProxy.realmSet$macAddress((String) reader.nextString());
                }
            } else if (name.equals("dateTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'dateTimestamp' to null.");
                } else {
                    objProxy.realmSet$dateTimestamp((long) reader.nextLong());
                }
            } else if (name.equals("isDeleted")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isDeleted' to null.");
                } else {
                    objProxy.realmSet$isDeleted((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isHeavyUpdate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isHeavyUpdate' to null.");
                } else {
                    objProxy.realmSet$isHeavyUpdate((boolean) reader.nextBoolean());
                }
            } else if (name.equals("shippingDocuments")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$shippingDocuments(null);
                } else {
                    // A fresh empty RealmList is attached first, so realmGet$shippingDocuments on
                    // the following lines returns it for appending; elements are read until the
                    // reader reports the array is exhausted.
                    objProxy.realmSet$shippingDocuments(new RealmList<com.brirario.eldlogapi.model.form.ImageDocument>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.brirario.eldlogapi.model.form.ImageDocument item = com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$shippingDocuments().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("preTripDvir")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$preTripDvir(null);
                } else {
                    com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport preTripDvirObj = com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$preTripDvir(preTripDvirObj);
                }
            } else if (name.equals("postTripDvir")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$postTripDvir(null);
                } else {
                    com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport postTripDvirObj = com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$postTripDvir(postTripDvirObj);
                }
            } else if (name.equals("synced")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'synced' to null.");
                } else {
                    objProxy.realmSet$synced((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown names have their values skipped whatever their type, so extra JSON keys
                // do not break the import.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check comes after endObject so that the reader has fully left this object even on
        // the error path.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // The returned managed object, not the local unmanaged obj, is what callers get.
        return realm.copyToRealm(obj);
    }

    /**
     * Binds a new proxy to row by filling the shared context with the realm's current column map,
     * acceptDefaultValue false and no excluded fields, constructing the proxy, then clearing the
     * context for the next construction.
     */
    private static com_brirario_eldlogapi_model_form_FormTripRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(com.brirario.eldlogapi.model.form.FormTrip.class), false, Collections.<String>emptyList());
        io.realm.com_brirario_eldlogapi_model_form_FormTripRealmProxy obj = new io.realm.com_brirario_eldlogapi_model_form_FormTripRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Copies or merges a FormTrip into realm and returns the managed result. A proxy from another
     * thread is rejected; one already in a realm at the same path is returned unchanged. Objects
     * handled earlier in the same operation come back from cache. With update true the id is
     * looked up: a hit binds a proxy, caches it and goes to update; a miss, or update false, goes
     * to copy.
     */
    public static com.brirario.eldlogapi.model.form.FormTrip copyOrUpdate(Realm realm, FormTripColumnInfo columnInfo, com.brirario.eldlogapi.model.form.FormTrip object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
            if (otherRealm != null) {
                // Comparing thread ids rejects objects owned by another thread's realm before any
                // of their fields are read.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                        " threads cannot be copied into this Realm instance.");
                }
                // The same path means the object is already stored here, so no copy is made; a
                // proxy from a realm at a different path falls through and is copied by value.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache is shared by all nested copyOrUpdate calls of one operation, so an object reached
        // twice, or through a cycle, maps to a single managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.brirario.eldlogapi.model.form.FormTrip) cachedRealmObject;
        }

        com.brirario.eldlogapi.model.form.FormTrip realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.brirario.eldlogapi.model.form.FormTrip.class);
            long pkColumnIndex = columnInfo.idIndex;
            String value = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$id();
            long rowIndex = table.findFirstString(pkColumnIndex, value);
            if (rowIndex == Table.NO_MATCH) {
                // No row carries this id, so the update request degrades to creating a new row
                // through copy.
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_brirario_eldlogapi_model_form_FormTripRealmProxy();
                    // The proxy is cached before update runs, so links that lead back to this trip
                    // resolve to this row instead of recursing again.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // canUpdate is true only when update was requested and a row with the id exists.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from newObject. All scalar fields are staged in an OsObjectBuilder and
     * written in one createNewObject call; the proxy is then cached and link fields are filled,
     * reusing cached objects or recursing into copyOrUpdate for linked objects not seen yet.
     */
    public static com.brirario.eldlogapi.model.form.FormTrip copy(Realm realm, FormTripColumnInfo columnInfo, com.brirario.eldlogapi.model.form.FormTrip newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.brirario.eldlogapi.model.form.FormTrip) cachedRealmObject;
        }
        com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface unmanagedSource = (com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) newObject;

        Table table = realm.getTable(com.brirario.eldlogapi.model.form.FormTrip.class);
        // The builder collects values keyed by column index and writes nothing until
        // createNewObject is called below.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        // Add all non-"object reference" fields
        builder.addString(columnInfo.idIndex, unmanagedSource.realmGet$id());
        builder.addString(columnInfo.vinIndex, unmanagedSource.realmGet$vin());
        builder.addString(columnInfo.truckNumberIndex, unmanagedSource.realmGet$truckNumber());
        builder.addDouble(columnInfo.startMilesIndex, unmanagedSource.realmGet$startMiles());
        builder.addDouble(columnInfo.endMilesIndex, unmanagedSource.realmGet$endMiles());
        builder.addString(columnInfo.startTimeIndex, unmanagedSource.realmGet$startTime());
        builder.addString(columnInfo.endTimeIndex, unmanagedSource.realmGet$endTime());
        builder.addString(columnInfo.trailersIndex, unmanagedSource.realmGet$trailers());
        builder.addString(columnInfo.macAddressIndex, unmanagedSource.realmGet$macAddress());
        builder.addInteger(columnInfo.dateTimestampIndex, unmanagedSource.realmGet$dateTimestamp());
        builder.addBoolean(columnInfo.isDeletedIndex, unmanagedSource.realmGet$isDeleted());
        builder.addBoolean(columnInfo.isHeavyUpdateIndex, unmanagedSource.realmGet$isHeavyUpdate());
        builder.addBoolean(columnInfo.syncedIndex, unmanagedSource.realmGet$synced());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This is needed so cyclic object graphs can be handled properly.
        com_brirario_eldlogapi_model_form_FormTripRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        cache.put(newObject, realmObjectCopy);

        // A cached FormCoDriver is linked directly; otherwise it is copied or merged with the same
        // update flag and linked to the result.
        com.brirario.eldlogapi.model.form.FormCoDriver coDriverObj = unmanagedSource.realmGet$coDriver();
        if (coDriverObj == null) {
            realmObjectCopy.realmSet$coDriver(null);
        } else {
            com.brirario.eldlogapi.model.form.FormCoDriver cachecoDriver = (com.brirario.eldlogapi.model.form.FormCoDriver) cache.get(coDriverObj);
            if (cachecoDriver != null) {
                realmObjectCopy.realmSet$coDriver(cachecoDriver);
            } else {
                com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.FormCoDriverColumnInfo coDriverColumnInfo = (com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.FormCoDriverColumnInfo) realm.getSchema().getColumnInfo(com.brirario.eldlogapi.model.form.FormCoDriver.class);
                realmObjectCopy.realmSet$coDriver(com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.copyOrUpdate(realm, coDriverColumnInfo, coDriverObj, update, cache, flags));
            }
        }

        // A null source list leaves the new row's list alone; otherwise the list is cleared and
        // refilled in source order, each item taken from cache when present, for example when an
        // earlier item of this same list was already copied, and otherwise passed to
        // ImageDocument's copyOrUpdate.
        RealmList<com.brirario.eldlogapi.model.form.ImageDocument> shippingDocumentsList = unmanagedSource.realmGet$shippingDocuments();
        if (shippingDocumentsList != null) {
            RealmList<com.brirario.eldlogapi.model.form.ImageDocument> shippingDocumentsRealmList = realmObjectCopy.realmGet$shippingDocuments();
            shippingDocumentsRealmList.clear();
            for (int i = 0; i < shippingDocumentsList.size(); i++) {
                com.brirario.eldlogapi.model.form.ImageDocument shippingDocumentsItem = shippingDocumentsList.get(i);
                com.brirario.eldlogapi.model.form.ImageDocument cacheshippingDocuments = (com.brirario.eldlogapi.model.form.ImageDocument) cache.get(shippingDocumentsItem);
                if (cacheshippingDocuments != null) {
                    shippingDocumentsRealmList.add(cacheshippingDocuments);
                } else {
                    shippingDocumentsRealmList.add(com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.ImageDocumentColumnInfo) realm.getSchema().getColumnInfo(com.brirario.eldlogapi.model.form.ImageDocument.class), shippingDocumentsItem, update, cache, flags));
                }
            }
        }

        // preTripDvir follows the coDriver pattern: null clears the link, a cached object is
        // reused, anything else is copied or merged first.
        com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport preTripDvirObj = unmanagedSource.realmGet$preTripDvir();
        if (preTripDvirObj == null) {
            realmObjectCopy.realmSet$preTripDvir(null);
        } else {
            com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport cachepreTripDvir = (com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport) cache.get(preTripDvirObj);
            if (cachepreTripDvir != null) {
                realmObjectCopy.realmSet$preTripDvir(cachepreTripDvir);
            } else {
                com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.VehicleInspectionReportColumnInfo preTripDvirColumnInfo = (com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.VehicleInspectionReportColumnInfo) realm.getSchema().getColumnInfo(com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport.class);
                realmObjectCopy.realmSet$preTripDvir(com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.copyOrUpdate(realm, preTripDvirColumnInfo, preTripDvirObj, update, cache, flags));
            }
        }

        // Handled separately from preTripDvir, so both links may end up on one report row when the
        // two fields held the same object and the cache returns it.
        com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport postTripDvirObj = unmanagedSource.realmGet$postTripDvir();
        if (postTripDvirObj == null) {
            realmObjectCopy.realmSet$postTripDvir(null);
        } else {
            com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport cachepostTripDvir = (com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport) cache.get(postTripDvirObj);
            if (cachepostTripDvir != null) {
                realmObjectCopy.realmSet$postTripDvir(cachepostTripDvir);
            } else {
                com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.VehicleInspectionReportColumnInfo postTripDvirColumnInfo = (com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.VehicleInspectionReportColumnInfo) realm.getSchema().getColumnInfo(com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport.class);
                realmObjectCopy.realmSet$postTripDvir(com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.copyOrUpdate(realm, postTripDvirColumnInfo, postTripDvirObj, update, cache, flags));
            }
        }

        // Returns the proxy bound to the newly created row, not the unmanaged source.
        return realmObjectCopy;
    }

    /**
     * Writes object as a new row through direct native table calls, without building proxies, and
     * returns the row index. A proxy from a realm at the same path just returns its existing
     * index. A found id raises the duplicate primary key error, so insert never overwrites a row;
     * null strings and null links are skipped rather than written.
     */
    public static long insert(Realm realm, com.brirario.eldlogapi.model.form.FormTrip object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.brirario.eldlogapi.model.form.FormTrip.class);
        long tableNativePtr = table.getNativePtr();
        FormTripColumnInfo columnInfo = (FormTripColumnInfo) realm.getSchema().getColumnInfo(com.brirario.eldlogapi.model.form.FormTrip.class);
        long pkColumnIndex = columnInfo.idIndex;
        String primaryKeyValue = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$id();
        long rowIndex = Table.NO_MATCH;
        // A null id is not searched for, so it always leads to creating a new row keyed by null.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // Raises the duplicate primary key error for an id that is already present.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before links are written, so a linked object that points back to
        // this trip resolves to this row instead of being inserted again.
        cache.put(object, rowIndex);
        String realmGet$vin = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$vin();
        if (realmGet$vin != null) {
            // Strings are written only when non-null; with a null value the column keeps whatever
            // the freshly created row holds.
            Table.nativeSetString(tableNativePtr, columnInfo.vinIndex, rowIndex, realmGet$vin, false);
        }
        String realmGet$truckNumber = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$truckNumber();
        if (realmGet$truckNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.truckNumberIndex, rowIndex, realmGet$truckNumber, false);
        }
        Table.nativeSetDouble(tableNativePtr, columnInfo.startMilesIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$startMiles(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.endMilesIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$endMiles(), false);
        String realmGet$startTime = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$startTime();
        if (realmGet$startTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.startTimeIndex, rowIndex, realmGet$startTime, false);
        }
        String realmGet$endTime = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$endTime();
        if (realmGet$endTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.endTimeIndex, rowIndex, realmGet$endTime, false);
        }
        String realmGet$trailers = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$trailers();
        if (realmGet$trailers != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.trailersIndex, rowIndex, realmGet$trailers, false);
        }

        // A cached row index is reused; otherwise the co-driver is inserted first through its own
        // insert, which shares this cache, and its index is linked.
        com.brirario.eldlogapi.model.form.FormCoDriver coDriverObj = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$coDriver();
        if (coDriverObj != null) {
            Long cachecoDriver = cache.get(coDriverObj);
            if (cachecoDriver == null) {
                cachecoDriver = com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.insert(realm, coDriverObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.coDriverIndex, rowIndex, cachecoDriver, false);
        }
        String realmGet$macAddress = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$macAddress();
        if (realmGet$macAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.macAddressIndex, rowIndex, realmGet$macAddress, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.dateTimestampIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$dateTimestamp(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDeletedIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$isDeleted(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isHeavyUpdateIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$isHeavyUpdate(), false);

        // The row was just created, so its link list starts empty and items are only appended;
        // each item resolves to a cached index or is inserted first.
        RealmList<com.brirario.eldlogapi.model.form.ImageDocument> shippingDocumentsList = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$shippingDocuments();
        if (shippingDocumentsList != null) {
            OsList shippingDocumentsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.shippingDocumentsIndex);
            for (com.brirario.eldlogapi.model.form.ImageDocument shippingDocumentsItem : shippingDocumentsList) {
                Long cacheItemIndexshippingDocuments = cache.get(shippingDocumentsItem);
                if (cacheItemIndexshippingDocuments == null) {
                    cacheItemIndexshippingDocuments = com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.insert(realm, shippingDocumentsItem, cache);
                }
                shippingDocumentsOsList.addRow(cacheItemIndexshippingDocuments);
            }
        }

        com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport preTripDvirObj = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$preTripDvir();
        if (preTripDvirObj != null) {
            Long cachepreTripDvir = cache.get(preTripDvirObj);
            if (cachepreTripDvir == null) {
                cachepreTripDvir = com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.insert(realm, preTripDvirObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.preTripDvirIndex, rowIndex, cachepreTripDvir, false);
        }

        com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport postTripDvirObj = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$postTripDvir();
        if (postTripDvirObj != null) {
            Long cachepostTripDvir = cache.get(postTripDvirObj);
            if (cachepostTripDvir == null) {
                cachepostTripDvir = com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.insert(realm, postTripDvirObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.postTripDvirIndex, rowIndex, cachepostTripDvir, false);
        }
        // synced is written last, after all links; the order does not matter because each call
        // writes one independent column.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$synced(), false);
        return rowIndex;
    }

    /**
     * Runs the same per-object writes as the single insert for each object in the iterator,
     * fetching the table pointer and column map once for the whole batch. Objects already in cache
     * are skipped, and proxies from the same realm path are recorded with their existing index and
     * not written. Links here are set through table.setLink rather than Table.nativeSetLink.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.brirario.eldlogapi.model.form.FormTrip.class);
        long tableNativePtr = table.getNativePtr();
        FormTripColumnInfo columnInfo = (FormTripColumnInfo) realm.getSchema().getColumnInfo(com.brirario.eldlogapi.model.form.FormTrip.class);
        long pkColumnIndex = columnInfo.idIndex;
        com.brirario.eldlogapi.model.form.FormTrip object = null;
        while (objects.hasNext()) {
            object = (com.brirario.eldlogapi.model.form.FormTrip) objects.next();
            // Skipping cached objects means an object that appears twice in the iterator, or was
            // already inserted as another object's link, is written once.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.NO_MATCH;
            String primaryKeyValue = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$id();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            } else {
                // As in the single insert, an existing id raises the duplicate key error and stops
                // the whole batch at this object.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$vin = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$vin();
            if (realmGet$vin != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.vinIndex, rowIndex, realmGet$vin, false);
            }
            String realmGet$truckNumber = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$truckNumber();
            if (realmGet$truckNumber != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.truckNumberIndex, rowIndex, realmGet$truckNumber, false);
            }
            Table.nativeSetDouble(tableNativePtr, columnInfo.startMilesIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$startMiles(), false);
            Table.nativeSetDouble(tableNativePtr, columnInfo.endMilesIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$endMiles(), false);
            String realmGet$startTime = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$startTime();
            if (realmGet$startTime != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.startTimeIndex, rowIndex, realmGet$startTime, false);
            }
            String realmGet$endTime = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$endTime();
            if (realmGet$endTime != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.endTimeIndex, rowIndex, realmGet$endTime, false);
            }
            String realmGet$trailers = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$trailers();
            if (realmGet$trailers != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.trailersIndex, rowIndex, realmGet$trailers, false);
            }

            com.brirario.eldlogapi.model.form.FormCoDriver coDriverObj = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$coDriver();
            if (coDriverObj != null) {
                Long cachecoDriver = cache.get(coDriverObj);
                if (cachecoDriver == null) {
                    cachecoDriver = com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.insert(realm, coDriverObj, cache);
                }
                table.setLink(columnInfo.coDriverIndex, rowIndex, cachecoDriver, false);
            }
            String realmGet$macAddress = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$macAddress();
            if (realmGet$macAddress != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.macAddressIndex, rowIndex, realmGet$macAddress, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.dateTimestampIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$dateTimestamp(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isDeletedIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$isDeleted(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isHeavyUpdateIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$isHeavyUpdate(), false);

            RealmList<com.brirario.eldlogapi.model.form.ImageDocument> shippingDocumentsList = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$shippingDocuments();
            if (shippingDocumentsList != null) {
                OsList shippingDocumentsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.shippingDocumentsIndex);
                for (com.brirario.eldlogapi.model.form.ImageDocument shippingDocumentsItem : shippingDocumentsList) {
                    Long cacheItemIndexshippingDocuments = cache.get(shippingDocumentsItem);
                    if (cacheItemIndexshippingDocuments == null) {
                        cacheItemIndexshippingDocuments = com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.insert(realm, shippingDocumentsItem, cache);
                    }
                    shippingDocumentsOsList.addRow(cacheItemIndexshippingDocuments);
                }
            }

            com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport preTripDvirObj = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$preTripDvir();
            if (preTripDvirObj != null) {
                Long cachepreTripDvir = cache.get(preTripDvirObj);
                if (cachepreTripDvir == null) {
                    cachepreTripDvir = com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.insert(realm, preTripDvirObj, cache);
                }
                table.setLink(columnInfo.preTripDvirIndex, rowIndex, cachepreTripDvir, false);
            }

            com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport postTripDvirObj = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$postTripDvir();
            if (postTripDvirObj != null) {
                Long cachepostTripDvir = cache.get(postTripDvirObj);
                if (cachepostTripDvir == null) {
                    cachepostTripDvir = com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.insert(realm, postTripDvirObj, cache);
                }
                table.setLink(columnInfo.postTripDvirIndex, rowIndex, cachepostTripDvir, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$synced(), false);
        }
    }

    /**
     * Like insert, but an existing row with the same id is overwritten instead of raising an
     * error, and every column is written: null strings go through nativeSetNull and null links are
     * cleared, so the row ends up holding exactly the values of object. Nested objects are written
     * with insertOrUpdate as well.
     */
    public static long insertOrUpdate(Realm realm, com.brirario.eldlogapi.model.form.FormTrip object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.brirario.eldlogapi.model.form.FormTrip.class);
        long tableNativePtr = table.getNativePtr();
        FormTripColumnInfo columnInfo = (FormTripColumnInfo) realm.getSchema().getColumnInfo(com.brirario.eldlogapi.model.form.FormTrip.class);
        long pkColumnIndex = columnInfo.idIndex;
        String primaryKeyValue = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$id();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // Only a missing id creates a row; a found row is reused and all its columns are
            // overwritten below.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$vin = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$vin();
        if (realmGet$vin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.vinIndex, rowIndex, realmGet$vin, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.vinIndex, rowIndex, false);
        }
        String realmGet$truckNumber = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$truckNumber();
        if (realmGet$truckNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.truckNumberIndex, rowIndex, realmGet$truckNumber, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.truckNumberIndex, rowIndex, false);
        }
        Table.nativeSetDouble(tableNativePtr, columnInfo.startMilesIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$startMiles(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.endMilesIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$endMiles(), false);
        String realmGet$startTime = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$startTime();
        if (realmGet$startTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.startTimeIndex, rowIndex, realmGet$startTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.startTimeIndex, rowIndex, false);
        }
        String realmGet$endTime = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$endTime();
        if (realmGet$endTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.endTimeIndex, rowIndex, realmGet$endTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.endTimeIndex, rowIndex, false);
        }
        String realmGet$trailers = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$trailers();
        if (realmGet$trailers != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.trailersIndex, rowIndex, realmGet$trailers, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.trailersIndex, rowIndex, false);
        }

        com.brirario.eldlogapi.model.form.FormCoDriver coDriverObj = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$coDriver();
        if (coDriverObj != null) {
            Long cachecoDriver = cache.get(coDriverObj);
            if (cachecoDriver == null) {
                cachecoDriver = com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.insertOrUpdate(realm, coDriverObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.coDriverIndex, rowIndex, cachecoDriver, false);
        } else {
            // Clearing the link when the source has none keeps an old co-driver link on the reused
            // row from surviving the update.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.coDriverIndex, rowIndex);
        }
        String realmGet$macAddress = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$macAddress();
        if (realmGet$macAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.macAddressIndex, rowIndex, realmGet$macAddress, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.macAddressIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.dateTimestampIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$dateTimestamp(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDeletedIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$isDeleted(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isHeavyUpdateIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$isHeavyUpdate(), false);

        // The OsList is built before the size comparison because a reused row may already hold
        // entries.
        OsList shippingDocumentsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.shippingDocumentsIndex);
        RealmList<com.brirario.eldlogapi.model.form.ImageDocument> shippingDocumentsList = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$shippingDocuments();
        // Example: the stored list has 3 entries and the object's list 3 items, so each slot i is
        // overwritten with setRow; with 2 items instead the stored list is emptied and the 2 row
        // indices appended. A null source list always ends with an empty stored list.
        if (shippingDocumentsList != null && shippingDocumentsList.size() == shippingDocumentsOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objects = shippingDocumentsList.size();
            for (int i = 0; i < objects; i++) {
                com.brirario.eldlogapi.model.form.ImageDocument shippingDocumentsItem = shippingDocumentsList.get(i);
                Long cacheItemIndexshippingDocuments = cache.get(shippingDocumentsItem);
                if (cacheItemIndexshippingDocuments == null) {
                    cacheItemIndexshippingDocuments = com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.insertOrUpdate(realm, shippingDocumentsItem, cache);
                }
                shippingDocumentsOsList.setRow(i, cacheItemIndexshippingDocuments);
            }
        } else {
            shippingDocumentsOsList.removeAll();
            if (shippingDocumentsList != null) {
                for (com.brirario.eldlogapi.model.form.ImageDocument shippingDocumentsItem : shippingDocumentsList) {
                    Long cacheItemIndexshippingDocuments = cache.get(shippingDocumentsItem);
                    if (cacheItemIndexshippingDocuments == null) {
                        cacheItemIndexshippingDocuments = com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.insertOrUpdate(realm, shippingDocumentsItem, cache);
                    }
                    shippingDocumentsOsList.addRow(cacheItemIndexshippingDocuments);
                }
            }
        }

        com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport preTripDvirObj = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$preTripDvir();
        if (preTripDvirObj != null) {
            Long cachepreTripDvir = cache.get(preTripDvirObj);
            if (cachepreTripDvir == null) {
                cachepreTripDvir = com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.insertOrUpdate(realm, preTripDvirObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.preTripDvirIndex, rowIndex, cachepreTripDvir, false);
        } else {
            // As with coDriver, a null preTripDvir clears any link left from the reused row.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.preTripDvirIndex, rowIndex);
        }

        com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport postTripDvirObj = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$postTripDvir();
        if (postTripDvirObj != null) {
            Long cachepostTripDvir = cache.get(postTripDvirObj);
            if (cachepostTripDvir == null) {
                cachepostTripDvir = com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.insertOrUpdate(realm, postTripDvirObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.postTripDvirIndex, rowIndex, cachepostTripDvir, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.postTripDvirIndex, rowIndex);
        }
        // synced is primitive, so it is always written with no null branch.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$synced(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: the same overwrite-everything rules per object, with table
     * pointer and column map fetched once, cached objects skipped and same-realm proxies recorded
     * by their existing index.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.brirario.eldlogapi.model.form.FormTrip.class);
        long tableNativePtr = table.getNativePtr();
        FormTripColumnInfo columnInfo = (FormTripColumnInfo) realm.getSchema().getColumnInfo(com.brirario.eldlogapi.model.form.FormTrip.class);
        long pkColumnIndex = columnInfo.idIndex;
        com.brirario.eldlogapi.model.form.FormTrip object = null;
        while (objects.hasNext()) {
            object = (com.brirario.eldlogapi.model.form.FormTrip) objects.next();
            // An object already in cache, including one written earlier as a link of another
            // object, is not written a second time.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.NO_MATCH;
            String primaryKeyValue = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$id();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                // Unlike the batch insert there is no duplicate error: an id found in the table
                // makes the existing row the target.
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$vin = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$vin();
            if (realmGet$vin != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.vinIndex, rowIndex, realmGet$vin, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.vinIndex, rowIndex, false);
            }
            String realmGet$truckNumber = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$truckNumber();
            if (realmGet$truckNumber != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.truckNumberIndex, rowIndex, realmGet$truckNumber, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.truckNumberIndex, rowIndex, false);
            }
            Table.nativeSetDouble(tableNativePtr, columnInfo.startMilesIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$startMiles(), false);
            Table.nativeSetDouble(tableNativePtr, columnInfo.endMilesIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$endMiles(), false);
            String realmGet$startTime = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$startTime();
            if (realmGet$startTime != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.startTimeIndex, rowIndex, realmGet$startTime, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.startTimeIndex, rowIndex, false);
            }
            String realmGet$endTime = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$endTime();
            if (realmGet$endTime != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.endTimeIndex, rowIndex, realmGet$endTime, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.endTimeIndex, rowIndex, false);
            }
            String realmGet$trailers = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$trailers();
            if (realmGet$trailers != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.trailersIndex, rowIndex, realmGet$trailers, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.trailersIndex, rowIndex, false);
            }

            com.brirario.eldlogapi.model.form.FormCoDriver coDriverObj = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$coDriver();
            if (coDriverObj != null) {
                Long cachecoDriver = cache.get(coDriverObj);
                if (cachecoDriver == null) {
                    cachecoDriver = com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.insertOrUpdate(realm, coDriverObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.coDriverIndex, rowIndex, cachecoDriver, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.coDriverIndex, rowIndex);
            }
            String realmGet$macAddress = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$macAddress();
            if (realmGet$macAddress != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.macAddressIndex, rowIndex, realmGet$macAddress, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.macAddressIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.dateTimestampIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$dateTimestamp(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isDeletedIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$isDeleted(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isHeavyUpdateIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$isHeavyUpdate(), false);

            // Per object, the list follows the same equal-length rule as the single
            // insertOrUpdate, so the cache-driven index lookups happen in list order.
            OsList shippingDocumentsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.shippingDocumentsIndex);
            RealmList<com.brirario.eldlogapi.model.form.ImageDocument> shippingDocumentsList = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$shippingDocuments();
            if (shippingDocumentsList != null && shippingDocumentsList.size() == shippingDocumentsOsList.size()) {
                // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                int size = shippingDocumentsList.size();
                for (int i = 0; i < size; i++) {
                    com.brirario.eldlogapi.model.form.ImageDocument shippingDocumentsItem = shippingDocumentsList.get(i);
                    Long cacheItemIndexshippingDocuments = cache.get(shippingDocumentsItem);
                    if (cacheItemIndexshippingDocuments == null) {
                        cacheItemIndexshippingDocuments = com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.insertOrUpdate(realm, shippingDocumentsItem, cache);
                    }
                    shippingDocumentsOsList.setRow(i, cacheItemIndexshippingDocuments);
                }
            } else {
                shippingDocumentsOsList.removeAll();
                if (shippingDocumentsList != null) {
                    for (com.brirario.eldlogapi.model.form.ImageDocument shippingDocumentsItem : shippingDocumentsList) {
                        Long cacheItemIndexshippingDocuments = cache.get(shippingDocumentsItem);
                        if (cacheItemIndexshippingDocuments == null) {
                            cacheItemIndexshippingDocuments = com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.insertOrUpdate(realm, shippingDocumentsItem, cache);
                        }
                        shippingDocumentsOsList.addRow(cacheItemIndexshippingDocuments);
                    }
                }
            }

            com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport preTripDvirObj = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$preTripDvir();
            if (preTripDvirObj != null) {
                Long cachepreTripDvir = cache.get(preTripDvirObj);
                if (cachepreTripDvir == null) {
                    cachepreTripDvir = com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.insertOrUpdate(realm, preTripDvirObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.preTripDvirIndex, rowIndex, cachepreTripDvir, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.preTripDvirIndex, rowIndex);
            }

            com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport postTripDvirObj = ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) object).realmGet$postTripDvir();
            if (postTripDvirObj != null) {
                Long cachepostTripDvir = cache.get(postTripDvirObj);
                if (cachepostTripDvir == null) {
                    cachepostTripDvir = com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.insertOrUpdate(realm, postTripDvirObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.postTripDvirIndex, rowIndex, cachepostTripDvir, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.postTripDvirIndex, rowIndex);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, ((com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface)object).realmGet$synced(), false);
        }
    }

    /**
     * Builds an unmanaged FormTrip from a managed one, following links until currentDepth passes
     * maxDepth, beyond which null comes back. cache maps each managed object to its unmanaged copy
     * and the shallowest depth it was copied at, so shared references share one copy and an object
     * reached again at a shallower depth is filled in further.
     */
    public static com.brirario.eldlogapi.model.form.FormTrip createDetachedCopy(com.brirario.eldlogapi.model.form.FormTrip realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: with maxDepth 1 a trip reached at depth 2 returns null, while one reached at
        // depth 0 is copied and its links are requested at depth 1.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.brirario.eldlogapi.model.form.FormTrip unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new com.brirario.eldlogapi.model.form.FormTrip();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.brirario.eldlogapi.model.form.FormTrip)cachedObject.object;
            }
            unmanagedObject = (com.brirario.eldlogapi.model.form.FormTrip) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface unmanagedCopy = (com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) unmanagedObject;
        com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface realmSource = (com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) realmObject;
        // unmanagedCopy is a plain model instance, so setting id here is allowed, unlike on a
        // managed proxy.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$vin(realmSource.realmGet$vin());
        unmanagedCopy.realmSet$truckNumber(realmSource.realmGet$truckNumber());
        unmanagedCopy.realmSet$startMiles(realmSource.realmGet$startMiles());
        unmanagedCopy.realmSet$endMiles(realmSource.realmGet$endMiles());
        unmanagedCopy.realmSet$startTime(realmSource.realmGet$startTime());
        unmanagedCopy.realmSet$endTime(realmSource.realmGet$endTime());
        unmanagedCopy.realmSet$trailers(realmSource.realmGet$trailers());

        // Deep copy of coDriver
        unmanagedCopy.realmSet$coDriver(com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.createDetachedCopy(realmSource.realmGet$coDriver(), currentDepth + 1, maxDepth, cache));
        unmanagedCopy.realmSet$macAddress(realmSource.realmGet$macAddress());
        unmanagedCopy.realmSet$dateTimestamp(realmSource.realmGet$dateTimestamp());
        unmanagedCopy.realmSet$isDeleted(realmSource.realmGet$isDeleted());
        unmanagedCopy.realmSet$isHeavyUpdate(realmSource.realmGet$isHeavyUpdate());

        // Deep copy of shippingDocuments
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$shippingDocuments(null);
        } else {
            RealmList<com.brirario.eldlogapi.model.form.ImageDocument> managedshippingDocumentsList = realmSource.realmGet$shippingDocuments();
            RealmList<com.brirario.eldlogapi.model.form.ImageDocument> unmanagedshippingDocumentsList = new RealmList<com.brirario.eldlogapi.model.form.ImageDocument>();
            // The new list is attached before it is filled, so the copy already refers to it while
            // the items are being added.
            unmanagedCopy.realmSet$shippingDocuments(unmanagedshippingDocumentsList);
            int nextDepth = currentDepth + 1;
            // The loop reads the managed list by position, so the unmanaged list keeps the stored
            // order and any repeated entries.
            int size = managedshippingDocumentsList.size();
            for (int i = 0; i < size; i++) {
                com.brirario.eldlogapi.model.form.ImageDocument item = com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.createDetachedCopy(managedshippingDocumentsList.get(i), nextDepth, maxDepth, cache);
                unmanagedshippingDocumentsList.add(item);
            }
        }

        // Deep copy of preTripDvir
        unmanagedCopy.realmSet$preTripDvir(com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.createDetachedCopy(realmSource.realmGet$preTripDvir(), currentDepth + 1, maxDepth, cache));

        // Deep copy of postTripDvir
        unmanagedCopy.realmSet$postTripDvir(com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.createDetachedCopy(realmSource.realmGet$postTripDvir(), currentDepth + 1, maxDepth, cache));
        unmanagedCopy.realmSet$synced(realmSource.realmGet$synced());

        // Returns the copy that is also recorded in cache, so callers higher up see this same
        // instance.
        return unmanagedObject;
    }

    /**
     * Overwrites the row behind realmObject with all fields of newObject, staged in an
     * OsObjectBuilder and applied by updateExistingObject at the end. Linked objects come from
     * cache or from copyOrUpdate with update forced to true, so nested objects with matching keys
     * are merged too. A null source list is staged as an empty list, which empties the stored
     * list.
     */
    static com.brirario.eldlogapi.model.form.FormTrip update(Realm realm, FormTripColumnInfo columnInfo, com.brirario.eldlogapi.model.form.FormTrip realmObject, com.brirario.eldlogapi.model.form.FormTrip newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface realmObjectTarget = (com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) realmObject;
        com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface realmObjectSource = (com_brirario_eldlogapi_model_form_FormTripRealmProxyInterface) newObject;
        Table table = realm.getTable(com.brirario.eldlogapi.model.form.FormTrip.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        // id is staged as well; it equals the stored key because copyOrUpdate found this row by
        // that id.
        builder.addString(columnInfo.idIndex, realmObjectSource.realmGet$id());
        builder.addString(columnInfo.vinIndex, realmObjectSource.realmGet$vin());
        builder.addString(columnInfo.truckNumberIndex, realmObjectSource.realmGet$truckNumber());
        builder.addDouble(columnInfo.startMilesIndex, realmObjectSource.realmGet$startMiles());
        builder.addDouble(columnInfo.endMilesIndex, realmObjectSource.realmGet$endMiles());
        builder.addString(columnInfo.startTimeIndex, realmObjectSource.realmGet$startTime());
        builder.addString(columnInfo.endTimeIndex, realmObjectSource.realmGet$endTime());
        builder.addString(columnInfo.trailersIndex, realmObjectSource.realmGet$trailers());

        com.brirario.eldlogapi.model.form.FormCoDriver coDriverObj = realmObjectSource.realmGet$coDriver();
        if (coDriverObj == null) {
            // A null source link stages a null for the column, so the update clears an existing
            // co-driver link.
            builder.addNull(columnInfo.coDriverIndex);
        } else {
            com.brirario.eldlogapi.model.form.FormCoDriver cachecoDriver = (com.brirario.eldlogapi.model.form.FormCoDriver) cache.get(coDriverObj);
            if (cachecoDriver != null) {
                builder.addObject(columnInfo.coDriverIndex, cachecoDriver);
            } else {
                // update is passed as true no matter what the caller asked, since this path only
                // runs for an update.
                builder.addObject(columnInfo.coDriverIndex, com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.FormCoDriverColumnInfo) realm.getSchema().getColumnInfo(com.brirario.eldlogapi.model.form.FormCoDriver.class), coDriverObj, true, cache, flags));
            }
        }
        builder.addString(columnInfo.macAddressIndex, realmObjectSource.realmGet$macAddress());
        builder.addInteger(columnInfo.dateTimestampIndex, realmObjectSource.realmGet$dateTimestamp());
        builder.addBoolean(columnInfo.isDeletedIndex, realmObjectSource.realmGet$isDeleted());
        builder.addBoolean(columnInfo.isHeavyUpdateIndex, realmObjectSource.realmGet$isHeavyUpdate());

        RealmList<com.brirario.eldlogapi.model.form.ImageDocument> shippingDocumentsList = realmObjectSource.realmGet$shippingDocuments();
        if (shippingDocumentsList != null) {
            // Items are gathered into a new RealmList of managed objects and the whole list is
            // staged at once, replacing the stored list's contents.
            RealmList<com.brirario.eldlogapi.model.form.ImageDocument> shippingDocumentsManagedCopy = new RealmList<com.brirario.eldlogapi.model.form.ImageDocument>();
            for (int i = 0; i < shippingDocumentsList.size(); i++) {
                com.brirario.eldlogapi.model.form.ImageDocument shippingDocumentsItem = shippingDocumentsList.get(i);
                com.brirario.eldlogapi.model.form.ImageDocument cacheshippingDocuments = (ImageDocument) cache.get(shippingDocumentsItem);
                if (cacheshippingDocuments != null) {
                    shippingDocumentsManagedCopy.add(cacheshippingDocuments);
                } else {
                    shippingDocumentsManagedCopy.add(com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.ImageDocumentColumnInfo) realm.getSchema().getColumnInfo(com.brirario.eldlogapi.model.form.ImageDocument.class), shippingDocumentsItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.shippingDocumentsIndex, shippingDocumentsManagedCopy);
        } else {
            // Staging an empty list instead of skipping means the stored list is emptied when the
            // source has none.
            builder.addObjectList(columnInfo.shippingDocumentsIndex, new RealmList<com.brirario.eldlogapi.model.form.ImageDocument>());
        }

        com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport preTripDvirObj = realmObjectSource.realmGet$preTripDvir();
        if (preTripDvirObj == null) {
            builder.addNull(columnInfo.preTripDvirIndex);
        } else {
            com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport cachepreTripDvir = (com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport) cache.get(preTripDvirObj);
            if (cachepreTripDvir != null) {
                builder.addObject(columnInfo.preTripDvirIndex, cachepreTripDvir);
            } else {
                builder.addObject(columnInfo.preTripDvirIndex, com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.VehicleInspectionReportColumnInfo) realm.getSchema().getColumnInfo(com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport.class), preTripDvirObj, true, cache, flags));
            }
        }

        com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport postTripDvirObj = realmObjectSource.realmGet$postTripDvir();
        if (postTripDvirObj == null) {
            builder.addNull(columnInfo.postTripDvirIndex);
        } else {
            com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport cachepostTripDvir = (com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport) cache.get(postTripDvirObj);
            if (cachepostTripDvir != null) {
                builder.addObject(columnInfo.postTripDvirIndex, cachepostTripDvir);
            } else {
                builder.addObject(columnInfo.postTripDvirIndex, com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.VehicleInspectionReportColumnInfo) realm.getSchema().getColumnInfo(com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport.class), postTripDvirObj, true, cache, flags));
            }
        }
        builder.addBoolean(columnInfo.syncedIndex, realmObjectSource.realmGet$synced());

        // Nothing staged above reaches the row until this call writes all columns at once.
        builder.updateExistingObject();
        // Returns the managed proxy bound to the updated row, not newObject.
        return realmObject;
    }

    /**
     * Returns "Invalid object" for a proxy whose row or realm can no longer be read, since reading
     * fields would fail. Otherwise each field is written as {name:value}; links show only their
     * type name or null, and the list only its size, e.g.
     * {shippingDocuments:RealmList<ImageDocument>[2]}.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("FormTrip = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{vin:");
        stringBuilder.append(realmGet$vin());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{truckNumber:");
        stringBuilder.append(realmGet$truckNumber());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{startMiles:");
        stringBuilder.append(realmGet$startMiles());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{endMiles:");
        stringBuilder.append(realmGet$endMiles());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{startTime:");
        stringBuilder.append(realmGet$startTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{endTime:");
        // endTime and macAddress are the nullable strings, so they get an explicit "null"
        // fallback.
        stringBuilder.append(realmGet$endTime() != null ? realmGet$endTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{trailers:");
        stringBuilder.append(realmGet$trailers());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{coDriver:");
        stringBuilder.append(realmGet$coDriver() != null ? "FormCoDriver" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{macAddress:");
        stringBuilder.append(realmGet$macAddress() != null ? realmGet$macAddress() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dateTimestamp:");
        stringBuilder.append(realmGet$dateTimestamp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isDeleted:");
        stringBuilder.append(realmGet$isDeleted());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isHeavyUpdate:");
        stringBuilder.append(realmGet$isHeavyUpdate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{shippingDocuments:");
        stringBuilder.append("RealmList<ImageDocument>[").append(realmGet$shippingDocuments().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{preTripDvir:");
        stringBuilder.append(realmGet$preTripDvir() != null ? "VehicleInspectionReport" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{postTripDvir:");
        stringBuilder.append(realmGet$postTripDvir() != null ? "VehicleInspectionReport" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{synced:");
        stringBuilder.append(realmGet$synced());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives the import paths access to the realm and row behind this proxy, e.g. to read a linked
     * object's row index.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Identity is the realm path, table name and row index, matching equals, so two proxies over
     * one row hash alike whatever their field values. The long index is folded as (int)(i ^ (i >>>
     * 32)): index 5 gives 5, index 2^32 gives 1. Each part is mixed in as result = 31 * result +
     * part, starting from 17.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when both are exactly this proxy class and point to the same row
     * index of the same table in a realm at the same path; field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means an unmanaged FormTrip is never equal to a proxy, even with
        // identical field values.
        if (o == null || getClass() != o.getClass()) return false;
        com_brirario_eldlogapi_model_form_FormTripRealmProxy aFormTrip = (com_brirario_eldlogapi_model_form_FormTripRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aFormTrip.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely, so two realms that both report a null path count as the
        // same path here.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aFormTrip.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indices are compared last, after path and table name have matched.
        if (proxyState.getRow$realm().getIndex() != aFormTrip.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
