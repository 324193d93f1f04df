/*
 * Routes schema, instance creation, copy, insert and JSON operations for a fixed set of nineteen
 * model classes to the matching generated proxy class, so callers work through one mediator object
 * instead of naming each proxy. A static, unmodifiable set of those classes is built once and
 * shared by every call to getModelClasses. Each dispatch method takes a class, or reads it from
 * the object it is given, and walks an if-else chain that compares it with each model class in the
 * same order, then calls that proxy's static method of the same purpose. A class that matches no
 * branch reaches the final else, which throws the exception the base mediator builds. The
 * collection insert methods route on the first element and then hand the same iterator to that
 * element's proxy, and newInstance keeps a shared object context filled only while a proxy is
 * being constructed.
 */
package io.realm;

import android.util.JsonReader;

import com.brirario.eldlogapi.config.EndpointHeader;
import com.brirario.eldlogapi.logsource.api.model.ChatChannel;
import com.brirario.eldlogapi.logsource.api.model.ChatContact;
import com.brirario.eldlogapi.logsource.api.model.ChatMessage;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.CurrentEldStatus;
import com.brirario.eldlogapi.model.DVIR.Defect;
import com.brirario.eldlogapi.model.DVIR.Trailer;
import com.brirario.eldlogapi.model.DVIR.Trip;
import com.brirario.eldlogapi.model.DVIR.Vehicle;
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport;
import com.brirario.eldlogapi.model.DailyLog;
import com.brirario.eldlogapi.model.Log;
import com.brirario.eldlogapi.model.LogExemption;
import com.brirario.eldlogapi.model.Violation;
import com.brirario.eldlogapi.model.form.FormCoDriver;
import com.brirario.eldlogapi.model.form.FormTrip;
import com.brirario.eldlogapi.model.form.ImageDocument;
import com.brirario.eldlogapi.model.form.TripTrailer;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the library's RealmProxyMediator, which supplies the checkClass and
 * getMissingProxyClassException calls used below. Adding a model class means adding it to
 * MODEL_CLASSES, to the schema map and to every if-else chain in this class; any chain that is
 * missed sends that class to its final else and the call throws.
 */
@RealmModule
class LogRealmModuleMediator extends RealmProxyMediator {

    /**
     * The nineteen model classes this mediator serves, written once in the static block and never
     * reassigned, so every call to getModelClasses returns this same instance.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;

    static {
        // An initial capacity of 19 is rounded up by HashSet to a table of 32 slots with a resize
        // threshold of 24 at the default 0.75 load factor, so all nineteen adds fit without a
        // resize.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<>(19);
        // Insertion order has no effect on a HashSet's iteration order; the chains below test the
        // classes in this same order, which does not change their results because each class can
        // match only one branch.
        modelClasses.add(ImageDocument.class);
        modelClasses.add(CurrentEldStatus.class);
        modelClasses.add(TripTrailer.class);
        modelClasses.add(ChatChannel.class);
        modelClasses.add(Defect.class);
        modelClasses.add(DailyLog.class);
        modelClasses.add(EndpointHeader.class);
        modelClasses.add(Annotation.class);
        modelClasses.add(VehicleInspectionReport.class);
        modelClasses.add(Trailer.class);
        modelClasses.add(Trip.class);
        modelClasses.add(ChatMessage.class);
        modelClasses.add(Log.class);
        modelClasses.add(LogExemption.class);
        modelClasses.add(Vehicle.class);
        modelClasses.add(FormCoDriver.class);
        modelClasses.add(ChatContact.class);
        modelClasses.add(FormTrip.class);
        modelClasses.add(Violation.class);
        // The unmodifiable wrapper makes add or remove through the returned set throw
        // UnsupportedOperationException, and the wrapped set is only referenced from this block,
        // so the membership is fixed after class initialisation.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on every call, pairing each of the nineteen model classes with the schema
     * layout its proxy expects; its keys are the same classes as MODEL_CLASSES, and a class added
     * to only one of the two would be listed as a model but have no expected schema here, or the
     * reverse.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Same sizing as the set above: capacity 19 becomes a 32-slot table with a threshold of
        // 24, so the nineteen puts below never trigger a rehash.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<>(19);
        // The value comes from the proxy's static getExpectedObjectSchemaInfo, so the column
        // layout of each model is defined by its proxy class and this method only collects the
        // nineteen results.
        map.put(ImageDocument.class, com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CurrentEldStatus.class, com_brirario_eldlogapi_model_CurrentEldStatusRealmProxy.getExpectedObjectSchemaInfo());
        map.put(TripTrailer.class, com_brirario_eldlogapi_model_form_TripTrailerRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ChatChannel.class, com_brirario_eldlogapi_logsource_api_model_ChatChannelRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Defect.class, com_brirario_eldlogapi_model_DVIR_DefectRealmProxy.getExpectedObjectSchemaInfo());
        map.put(DailyLog.class, com_brirario_eldlogapi_model_DailyLogRealmProxy.getExpectedObjectSchemaInfo());
        map.put(EndpointHeader.class, com_brirario_eldlogapi_config_EndpointHeaderRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Annotation.class, com_brirario_eldlogapi_model_AnnotationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(VehicleInspectionReport.class, com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Trailer.class, com_brirario_eldlogapi_model_DVIR_TrailerRealmProxy.getExpectedObjectSchemaInfo());
        // Trip.class here is the DVIR Trip import; FormTrip in the form package is a separate
        // model with its own key, proxy and branch in every chain.
        map.put(Trip.class, com_brirario_eldlogapi_model_DVIR_TripRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ChatMessage.class, com_brirario_eldlogapi_logsource_api_model_ChatMessageRealmProxy.getExpectedObjectSchemaInfo());
        // Log.class is the model class imported from com.brirario.eldlogapi.model, not Android's
        // logging class; the same holds for every Log.class test below.
        map.put(Log.class, com_brirario_eldlogapi_model_LogRealmProxy.getExpectedObjectSchemaInfo());
        map.put(LogExemption.class, com_brirario_eldlogapi_model_LogExemptionRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Vehicle.class, com_brirario_eldlogapi_model_DVIR_VehicleRealmProxy.getExpectedObjectSchemaInfo());
        map.put(FormCoDriver.class, com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ChatContact.class, com_brirario_eldlogapi_logsource_api_model_ChatContactRealmProxy.getExpectedObjectSchemaInfo());
        map.put(FormTrip.class, com_brirario_eldlogapi_model_form_FormTripRealmProxy.getExpectedObjectSchemaInfo());
        // The map is returned to the caller directly, and because it is built fresh each time,
        // changes a caller makes to it do not reach later calls.
        map.put(Violation.class, com_brirario_eldlogapi_model_ViolationRealmProxy.getExpectedObjectSchemaInfo());
        return map;
    }

    /**
     * Returns the proxy-specific ColumnInfo for one model class, built by that proxy's static
     * createColumnInfo from the supplied OsSchemaInfo; this method adds nothing beyond choosing
     * the proxy.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Hands the class to the base-class check before any comparison; whatever that check
        // rejects never reaches the chain, and a class it lets through but that matches no branch
        // ends at the final throw.
        checkClass(clazz);

        // Class.equals is an identity test, so only the exact model class matches: passing a
        // subclass, including a generated proxy class such as
        // com_brirario_eldlogapi_model_LogRealmProxy.class, matches no branch and throws at the
        // end.
        if (clazz.equals(ImageDocument.class)) {
            return com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CurrentEldStatus.class)) {
            return com_brirario_eldlogapi_model_CurrentEldStatusRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TripTrailer.class)) {
            return com_brirario_eldlogapi_model_form_TripTrailerRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChatChannel.class)) {
            return com_brirario_eldlogapi_logsource_api_model_ChatChannelRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Defect.class)) {
            return com_brirario_eldlogapi_model_DVIR_DefectRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DailyLog.class)) {
            return com_brirario_eldlogapi_model_DailyLogRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EndpointHeader.class)) {
            return com_brirario_eldlogapi_config_EndpointHeaderRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Annotation.class)) {
            return com_brirario_eldlogapi_model_AnnotationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(VehicleInspectionReport.class)) {
            return com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Trailer.class)) {
            return com_brirario_eldlogapi_model_DVIR_TrailerRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Trip.class)) {
            return com_brirario_eldlogapi_model_DVIR_TripRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChatMessage.class)) {
            return com_brirario_eldlogapi_logsource_api_model_ChatMessageRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Log.class)) {
            return com_brirario_eldlogapi_model_LogRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(LogExemption.class)) {
            return com_brirario_eldlogapi_model_LogExemptionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Vehicle.class)) {
            return com_brirario_eldlogapi_model_DVIR_VehicleRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(FormCoDriver.class)) {
            return com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChatContact.class)) {
            return com_brirario_eldlogapi_logsource_api_model_ChatContactRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(FormTrip.class)) {
            return com_brirario_eldlogapi_model_form_FormTripRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Violation.class)) {
            return com_brirario_eldlogapi_model_ViolationRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // getMissingProxyClassException only builds the exception; the throw here is what ends
            // the call, which also lets the compiler see that no path falls off the end without a
            // return.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps each model class to its short name by returning a hand-written string literal, so
     * renaming a model class does not change the name returned here unless the literal is edited
     * as well.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // The same base-class check as in createColumnInfo runs before any comparison, so a class
        // reaches the chain only after that check has passed.
        checkClass(clazz);

        // Each literal equals the simple name of the class it is tested against, and all nineteen
        // literals are distinct, for example "Trip" and "FormTrip", or "Trailer" and
        // "TripTrailer"; a new model whose simple name repeats an existing one would return the
        // same string as that model.
        if (clazz.equals(ImageDocument.class)) {
            return "ImageDocument";
        } else if (clazz.equals(CurrentEldStatus.class)) {
            return "CurrentEldStatus";
        } else if (clazz.equals(TripTrailer.class)) {
            return "TripTrailer";
        } else if (clazz.equals(ChatChannel.class)) {
            return "ChatChannel";
        } else if (clazz.equals(Defect.class)) {
            return "Defect";
        } else if (clazz.equals(DailyLog.class)) {
            return "DailyLog";
        } else if (clazz.equals(EndpointHeader.class)) {
            return "EndpointHeader";
        } else if (clazz.equals(Annotation.class)) {
            return "Annotation";
        } else if (clazz.equals(VehicleInspectionReport.class)) {
            return "VehicleInspectionReport";
        } else if (clazz.equals(Trailer.class)) {
            return "Trailer";
        } else if (clazz.equals(Trip.class)) {
            return "Trip";
        } else if (clazz.equals(ChatMessage.class)) {
            return "ChatMessage";
        } else if (clazz.equals(Log.class)) {
            return "Log";
        } else if (clazz.equals(LogExemption.class)) {
            return "LogExemption";
        } else if (clazz.equals(Vehicle.class)) {
            return "Vehicle";
        } else if (clazz.equals(FormCoDriver.class)) {
            return "FormCoDriver";
        } else if (clazz.equals(ChatContact.class)) {
            return "ChatContact";
        } else if (clazz.equals(FormTrip.class)) {
            return "FormTrip";
        } else if (clazz.equals(Violation.class)) {
            return "Violation";
        } else {
            // A class that passed the base check but is not among the nineteen ends here instead
            // of receiving a made-up name.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a new proxy object for a model class, passing the realm, row, column info,
     * default-value flag and excluded fields through a shared object context rather than through
     * the constructor, then clearing that context whatever the outcome.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is fetched before the try block so the finally clause below can
        // always reach it to clear it.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm is typed Object and cast to BaseRealm here; because this cast sits inside
            // the try, a ClassCastException still runs the finally clause and clears the context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // The class is checked only after the context has been set, so an exception from this
            // check still leaves the context cleared by the finally clause.
            checkClass(clazz);

            // None of the row, column info or flags is passed to the constructor; the context set
            // above is the only place this method puts them, which is why construction must happen
            // between the set and the clear.
            if (clazz.equals(ImageDocument.class)) {
                return clazz.cast(new com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy());
            } else if (clazz.equals(CurrentEldStatus.class)) {
                return clazz.cast(new com_brirario_eldlogapi_model_CurrentEldStatusRealmProxy());
            } else if (clazz.equals(TripTrailer.class)) {
                return clazz.cast(new com_brirario_eldlogapi_model_form_TripTrailerRealmProxy());
            } else if (clazz.equals(ChatChannel.class)) {
                return clazz.cast(new com_brirario_eldlogapi_logsource_api_model_ChatChannelRealmProxy());
            } else if (clazz.equals(Defect.class)) {
                return clazz.cast(new com_brirario_eldlogapi_model_DVIR_DefectRealmProxy());
            } else if (clazz.equals(DailyLog.class)) {
                return clazz.cast(new com_brirario_eldlogapi_model_DailyLogRealmProxy());
            } else if (clazz.equals(EndpointHeader.class)) {
                return clazz.cast(new com_brirario_eldlogapi_config_EndpointHeaderRealmProxy());
            } else if (clazz.equals(Annotation.class)) {
                return clazz.cast(new com_brirario_eldlogapi_model_AnnotationRealmProxy());
            } else if (clazz.equals(VehicleInspectionReport.class)) {
                return clazz.cast(new com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy());
            } else if (clazz.equals(Trailer.class)) {
                return clazz.cast(new com_brirario_eldlogapi_model_DVIR_TrailerRealmProxy());
            } else if (clazz.equals(Trip.class)) {
                return clazz.cast(new com_brirario_eldlogapi_model_DVIR_TripRealmProxy());
            } else if (clazz.equals(ChatMessage.class)) {
                return clazz.cast(new com_brirario_eldlogapi_logsource_api_model_ChatMessageRealmProxy());
            } else if (clazz.equals(Log.class)) {
                // Log branch: with clazz equal to Log.class, a new LogRealmProxy is built and
                // clazz.cast checks at run time that it is an instance of Log before returning it
                // as E.
                return clazz.cast(new com_brirario_eldlogapi_model_LogRealmProxy());
            } else if (clazz.equals(LogExemption.class)) {
                return clazz.cast(new com_brirario_eldlogapi_model_LogExemptionRealmProxy());
            } else if (clazz.equals(Vehicle.class)) {
                return clazz.cast(new com_brirario_eldlogapi_model_DVIR_VehicleRealmProxy());
            } else if (clazz.equals(FormCoDriver.class)) {
                return clazz.cast(new com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy());
            } else if (clazz.equals(ChatContact.class)) {
                return clazz.cast(new com_brirario_eldlogapi_logsource_api_model_ChatContactRealmProxy());
            } else if (clazz.equals(FormTrip.class)) {
                return clazz.cast(new com_brirario_eldlogapi_model_form_FormTripRealmProxy());
            } else if (clazz.equals(Violation.class)) {
                return clazz.cast(new com_brirario_eldlogapi_model_ViolationRealmProxy());
            } else {
                // Reached for a class that passed the base check but has no branch; the finally
                // clause still runs after this throw.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on the normal return and on every exception, including a failed cast, a failed
            // class check or the missing-proxy throw, so the context never keeps the values of a
            // finished construction into the next call.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set built in the static block rather than a copy, so
     * repeated calls return the same object and callers cannot change the membership through it.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into the realm, or updates the stored object when update is true, through that
     * model's proxy; the caller's cache map and import flags are handed to the proxy unchanged.
     * The class is read from obj itself and checkClass is not called, so a null obj fails with
     * NullPointerException at getClass, because instanceof is false for null.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings(value = "unchecked")
        Class<E> clazz = (obj instanceof RealmObjectProxy)
                ? (Class<E>) obj.getClass().getSuperclass()
                : (Class<E>) obj.getClass();

        // Both kinds of input reach the same branch: an object that is a RealmObjectProxy yields
        // its superclass, which is the model class, while a plain model object yields its own
        // class, so the branch tests only ever see one of the nineteen model classes or an
        // unlisted class.
        if (clazz.equals(ImageDocument.class)) {
            // The column info is read from this realm's schema on every call rather than held
            // here, and is downcast to the proxy's own ColumnInfo subtype; if the schema returned
            // a different subtype, the downcast would throw ClassCastException.
            return clazz.cast(com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.ImageDocumentColumnInfo) realm.getSchema().getColumnInfo(ImageDocument.class), (ImageDocument) obj, update, cache, flags));
        } else if (clazz.equals(CurrentEldStatus.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_CurrentEldStatusRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_CurrentEldStatusRealmProxy.CurrentEldStatusColumnInfo) realm.getSchema().getColumnInfo(CurrentEldStatus.class), (CurrentEldStatus) obj, update, cache, flags));
        } else if (clazz.equals(TripTrailer.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_form_TripTrailerRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_form_TripTrailerRealmProxy.TripTrailerColumnInfo) realm.getSchema().getColumnInfo(TripTrailer.class), (TripTrailer) obj, update, cache, flags));
        } else if (clazz.equals(ChatChannel.class)) {
            return clazz.cast(com_brirario_eldlogapi_logsource_api_model_ChatChannelRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_logsource_api_model_ChatChannelRealmProxy.ChatChannelColumnInfo) realm.getSchema().getColumnInfo(ChatChannel.class), (ChatChannel) obj, update, cache, flags));
        } else if (clazz.equals(Defect.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_DefectRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_DVIR_DefectRealmProxy.DefectColumnInfo) realm.getSchema().getColumnInfo(Defect.class), (Defect) obj, update, cache, flags));
        } else if (clazz.equals(DailyLog.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DailyLogRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_DailyLogRealmProxy.DailyLogColumnInfo) realm.getSchema().getColumnInfo(DailyLog.class), (DailyLog) obj, update, cache, flags));
        } else if (clazz.equals(EndpointHeader.class)) {
            return clazz.cast(com_brirario_eldlogapi_config_EndpointHeaderRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_config_EndpointHeaderRealmProxy.EndpointHeaderColumnInfo) realm.getSchema().getColumnInfo(EndpointHeader.class), (EndpointHeader) obj, update, cache, flags));
        } else if (clazz.equals(Annotation.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_AnnotationRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_AnnotationRealmProxy.AnnotationColumnInfo) realm.getSchema().getColumnInfo(Annotation.class), (Annotation) obj, update, cache, flags));
        } else if (clazz.equals(VehicleInspectionReport.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.VehicleInspectionReportColumnInfo) realm.getSchema().getColumnInfo(VehicleInspectionReport.class), (VehicleInspectionReport) obj, update, cache, flags));
        } else if (clazz.equals(Trailer.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_TrailerRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_DVIR_TrailerRealmProxy.TrailerColumnInfo) realm.getSchema().getColumnInfo(Trailer.class), (Trailer) obj, update, cache, flags));
        } else if (clazz.equals(Trip.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_TripRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_DVIR_TripRealmProxy.TripColumnInfo) realm.getSchema().getColumnInfo(Trip.class), (Trip) obj, update, cache, flags));
        } else if (clazz.equals(ChatMessage.class)) {
            return clazz.cast(com_brirario_eldlogapi_logsource_api_model_ChatMessageRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_logsource_api_model_ChatMessageRealmProxy.ChatMessageColumnInfo) realm.getSchema().getColumnInfo(ChatMessage.class), (ChatMessage) obj, update, cache, flags));
        } else if (clazz.equals(Log.class)) {
            // Worked case: a managed LogRealmProxy instance gives getSuperclass() = Log.class, and
            // a plain new Log() gives getClass() = Log.class; both land on this branch and call
            // LogRealmProxy.copyOrUpdate with the Log column info.
            return clazz.cast(com_brirario_eldlogapi_model_LogRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_LogRealmProxy.LogColumnInfo) realm.getSchema().getColumnInfo(Log.class), (Log) obj, update, cache, flags));
        } else if (clazz.equals(LogExemption.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_LogExemptionRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_LogExemptionRealmProxy.LogExemptionColumnInfo) realm.getSchema().getColumnInfo(LogExemption.class), (LogExemption) obj, update, cache, flags));
        } else if (clazz.equals(Vehicle.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_VehicleRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_DVIR_VehicleRealmProxy.VehicleColumnInfo) realm.getSchema().getColumnInfo(Vehicle.class), (Vehicle) obj, update, cache, flags));
        } else if (clazz.equals(FormCoDriver.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.FormCoDriverColumnInfo) realm.getSchema().getColumnInfo(FormCoDriver.class), (FormCoDriver) obj, update, cache, flags));
        } else if (clazz.equals(ChatContact.class)) {
            return clazz.cast(com_brirario_eldlogapi_logsource_api_model_ChatContactRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_logsource_api_model_ChatContactRealmProxy.ChatContactColumnInfo) realm.getSchema().getColumnInfo(ChatContact.class), (ChatContact) obj, update, cache, flags));
        } else if (clazz.equals(FormTrip.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_form_FormTripRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_form_FormTripRealmProxy.FormTripColumnInfo) realm.getSchema().getColumnInfo(FormTrip.class), (FormTrip) obj, update, cache, flags));
        } else if (clazz.equals(Violation.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_ViolationRealmProxy.copyOrUpdate(realm, (com_brirario_eldlogapi_model_ViolationRealmProxy.ViolationColumnInfo) realm.getSchema().getColumnInfo(Violation.class), (Violation) obj, update, cache, flags));
        } else {
            // An object whose class, or superclass for a proxy, is not one of the nineteen models
            // ends here without touching the realm.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object through its proxy's insert, with the caller's cache map of model objects
     * to Long values passed on as-is; nothing is returned. As in copyOrUpdate, the class comes
     * from the object, no checkClass runs, and a null object fails at getClass.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because object is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings(value = "unchecked")
        Class<RealmModel> clazz = (object instanceof RealmObjectProxy)
                ? (Class<RealmModel>) object.getClass().getSuperclass()
                : (Class<RealmModel>) object.getClass();

        // The routing rule is the same as copyOrUpdate: the superclass for a RealmObjectProxy
        // instance, the object's own class otherwise, compared by exact equality against each
        // model.
        if (clazz.equals(ImageDocument.class)) {
            com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.insert(realm, (ImageDocument) object, cache);
        } else if (clazz.equals(CurrentEldStatus.class)) {
            com_brirario_eldlogapi_model_CurrentEldStatusRealmProxy.insert(realm, (CurrentEldStatus) object, cache);
        } else if (clazz.equals(TripTrailer.class)) {
            com_brirario_eldlogapi_model_form_TripTrailerRealmProxy.insert(realm, (TripTrailer) object, cache);
        } else if (clazz.equals(ChatChannel.class)) {
            com_brirario_eldlogapi_logsource_api_model_ChatChannelRealmProxy.insert(realm, (ChatChannel) object, cache);
        } else if (clazz.equals(Defect.class)) {
            com_brirario_eldlogapi_model_DVIR_DefectRealmProxy.insert(realm, (Defect) object, cache);
        } else if (clazz.equals(DailyLog.class)) {
            com_brirario_eldlogapi_model_DailyLogRealmProxy.insert(realm, (DailyLog) object, cache);
        } else if (clazz.equals(EndpointHeader.class)) {
            com_brirario_eldlogapi_config_EndpointHeaderRealmProxy.insert(realm, (EndpointHeader) object, cache);
        } else if (clazz.equals(Annotation.class)) {
            com_brirario_eldlogapi_model_AnnotationRealmProxy.insert(realm, (Annotation) object, cache);
        } else if (clazz.equals(VehicleInspectionReport.class)) {
            com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.insert(realm, (VehicleInspectionReport) object, cache);
        } else if (clazz.equals(Trailer.class)) {
            com_brirario_eldlogapi_model_DVIR_TrailerRealmProxy.insert(realm, (Trailer) object, cache);
        } else if (clazz.equals(Trip.class)) {
            com_brirario_eldlogapi_model_DVIR_TripRealmProxy.insert(realm, (Trip) object, cache);
        } else if (clazz.equals(ChatMessage.class)) {
            com_brirario_eldlogapi_logsource_api_model_ChatMessageRealmProxy.insert(realm, (ChatMessage) object, cache);
        } else if (clazz.equals(Log.class)) {
            // Log branch: the object is downcast to Log, which cannot fail here because clazz was
            // just found equal to Log.class or to the superclass of the object's proxy class.
            com_brirario_eldlogapi_model_LogRealmProxy.insert(realm, (Log) object, cache);
        } else if (clazz.equals(LogExemption.class)) {
            com_brirario_eldlogapi_model_LogExemptionRealmProxy.insert(realm, (LogExemption) object, cache);
        } else if (clazz.equals(Vehicle.class)) {
            com_brirario_eldlogapi_model_DVIR_VehicleRealmProxy.insert(realm, (Vehicle) object, cache);
        } else if (clazz.equals(FormCoDriver.class)) {
            com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.insert(realm, (FormCoDriver) object, cache);
        } else if (clazz.equals(ChatContact.class)) {
            com_brirario_eldlogapi_logsource_api_model_ChatContactRealmProxy.insert(realm, (ChatContact) object, cache);
        } else if (clazz.equals(FormTrip.class)) {
            com_brirario_eldlogapi_model_form_FormTripRealmProxy.insert(realm, (FormTrip) object, cache);
        } else if (clazz.equals(Violation.class)) {
            com_brirario_eldlogapi_model_ViolationRealmProxy.insert(realm, (Violation) object, cache);
        } else {
            // An unlisted class throws before any proxy is called, so nothing is inserted for that
            // object.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection using a single cache shared by every element: the first element
     * goes through the single-object insert of its proxy, then the same iterator, already past
     * that element, goes to the proxy's batch insert for the rest. Every element is routed by the
     * first element's class, so the collection is expected to hold one model class.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // The iterator, not the collection, is what reaches the batch insert, so it must be the
        // same iterator advanced past the first element; a fresh iterator would make the proxy see
        // the first element twice.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The cache is sized to the element count, for example 100 for a list of 100 objects, and
        // is shared by the single insert and the batch insert, so every element of this call
        // writes into one map.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        // An empty collection skips all of the routing, so nothing is inserted and no exception is
        // thrown even though no class is ever determined.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because object is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings(value = "unchecked")
            Class<RealmModel> clazz = (object instanceof RealmObjectProxy)
                    ? (Class<RealmModel>) object.getClass().getSuperclass()
                    : (Class<RealmModel>) object.getClass();

            // Only the first element decides clazz; a null first element fails with
            // NullPointerException at getClass, since instanceof is false for null.
            if (clazz.equals(ImageDocument.class)) {
                com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.insert(realm, (ImageDocument) object, cache);
            } else if (clazz.equals(CurrentEldStatus.class)) {
                com_brirario_eldlogapi_model_CurrentEldStatusRealmProxy.insert(realm, (CurrentEldStatus) object, cache);
            } else if (clazz.equals(TripTrailer.class)) {
                com_brirario_eldlogapi_model_form_TripTrailerRealmProxy.insert(realm, (TripTrailer) object, cache);
            } else if (clazz.equals(ChatChannel.class)) {
                com_brirario_eldlogapi_logsource_api_model_ChatChannelRealmProxy.insert(realm, (ChatChannel) object, cache);
            } else if (clazz.equals(Defect.class)) {
                com_brirario_eldlogapi_model_DVIR_DefectRealmProxy.insert(realm, (Defect) object, cache);
            } else if (clazz.equals(DailyLog.class)) {
                com_brirario_eldlogapi_model_DailyLogRealmProxy.insert(realm, (DailyLog) object, cache);
            } else if (clazz.equals(EndpointHeader.class)) {
                com_brirario_eldlogapi_config_EndpointHeaderRealmProxy.insert(realm, (EndpointHeader) object, cache);
            } else if (clazz.equals(Annotation.class)) {
                com_brirario_eldlogapi_model_AnnotationRealmProxy.insert(realm, (Annotation) object, cache);
            } else if (clazz.equals(VehicleInspectionReport.class)) {
                com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.insert(realm, (VehicleInspectionReport) object, cache);
            } else if (clazz.equals(Trailer.class)) {
                com_brirario_eldlogapi_model_DVIR_TrailerRealmProxy.insert(realm, (Trailer) object, cache);
            } else if (clazz.equals(Trip.class)) {
                com_brirario_eldlogapi_model_DVIR_TripRealmProxy.insert(realm, (Trip) object, cache);
            } else if (clazz.equals(ChatMessage.class)) {
                com_brirario_eldlogapi_logsource_api_model_ChatMessageRealmProxy.insert(realm, (ChatMessage) object, cache);
            } else if (clazz.equals(Log.class)) {
                // Log branch for the first element: only this one object is inserted here, and the
                // remaining Log objects are left on the iterator for the batch call below.
                com_brirario_eldlogapi_model_LogRealmProxy.insert(realm, (Log) object, cache);
            } else if (clazz.equals(LogExemption.class)) {
                com_brirario_eldlogapi_model_LogExemptionRealmProxy.insert(realm, (LogExemption) object, cache);
            } else if (clazz.equals(Vehicle.class)) {
                com_brirario_eldlogapi_model_DVIR_VehicleRealmProxy.insert(realm, (Vehicle) object, cache);
            } else if (clazz.equals(FormCoDriver.class)) {
                com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.insert(realm, (FormCoDriver) object, cache);
            } else if (clazz.equals(ChatContact.class)) {
                com_brirario_eldlogapi_logsource_api_model_ChatContactRealmProxy.insert(realm, (ChatContact) object, cache);
            } else if (clazz.equals(FormTrip.class)) {
                com_brirario_eldlogapi_model_form_FormTripRealmProxy.insert(realm, (FormTrip) object, cache);
            } else if (clazz.equals(Violation.class)) {
                com_brirario_eldlogapi_model_ViolationRealmProxy.insert(realm, (Violation) object, cache);
            } else {
                // If the first element's class is unlisted the call throws here, before the batch
                // step, so none of the remaining elements are handed to any proxy.
                throw getMissingProxyClassException(clazz);
            }

            // inserting the rest of elements in one batch
            if (iterator.hasNext()) {
                // The second chain tests the same clazz in the same order as the first, so the
                // rest of the collection always goes to the same proxy that inserted the first
                // element; a later element of a different model class is still handed to that
                // proxy.
                if (clazz.equals(ImageDocument.class)) {
                    // Each branch passes the iterator rather than the remaining objects, so the
                    // proxy pulls elements two through n itself and this method never touches
                    // them.
                    com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CurrentEldStatus.class)) {
                    com_brirario_eldlogapi_model_CurrentEldStatusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TripTrailer.class)) {
                    com_brirario_eldlogapi_model_form_TripTrailerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ChatChannel.class)) {
                    com_brirario_eldlogapi_logsource_api_model_ChatChannelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Defect.class)) {
                    com_brirario_eldlogapi_model_DVIR_DefectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(DailyLog.class)) {
                    com_brirario_eldlogapi_model_DailyLogRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(EndpointHeader.class)) {
                    com_brirario_eldlogapi_config_EndpointHeaderRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Annotation.class)) {
                    com_brirario_eldlogapi_model_AnnotationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(VehicleInspectionReport.class)) {
                    com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Trailer.class)) {
                    com_brirario_eldlogapi_model_DVIR_TrailerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Trip.class)) {
                    com_brirario_eldlogapi_model_DVIR_TripRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ChatMessage.class)) {
                    com_brirario_eldlogapi_logsource_api_model_ChatMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Log.class)) {
                    // Worked case: for [a, b, c], all Log objects, a was inserted by the
                    // single-object call, the iterator now stands before b, and
                    // LogRealmProxy.insert receives it with the shared cache; for a one-element
                    // list hasNext is false and this step is skipped.
                    com_brirario_eldlogapi_model_LogRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(LogExemption.class)) {
                    com_brirario_eldlogapi_model_LogExemptionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Vehicle.class)) {
                    com_brirario_eldlogapi_model_DVIR_VehicleRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(FormCoDriver.class)) {
                    com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ChatContact.class)) {
                    com_brirario_eldlogapi_logsource_api_model_ChatContactRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(FormTrip.class)) {
                    com_brirario_eldlogapi_model_form_FormTripRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Violation.class)) {
                    com_brirario_eldlogapi_model_ViolationRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single-object insert, but calls each proxy's insertOrUpdate, so the
     * proxy decides whether the object is written as new or over an existing one; the caller's
     * cache is passed through unchanged.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings(value = "unchecked")
        Class<RealmModel> clazz = (obj instanceof RealmObjectProxy)
                ? (Class<RealmModel>) obj.getClass().getSuperclass()
                : (Class<RealmModel>) obj.getClass();

        // The class test again uses exact equality on the model class recovered from obj, with no
        // checkClass call, so a null obj fails at getClass before any branch is tried.
        if (clazz.equals(ImageDocument.class)) {
            com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.insertOrUpdate(realm, (ImageDocument) obj, cache);
        } else if (clazz.equals(CurrentEldStatus.class)) {
            com_brirario_eldlogapi_model_CurrentEldStatusRealmProxy.insertOrUpdate(realm, (CurrentEldStatus) obj, cache);
        } else if (clazz.equals(TripTrailer.class)) {
            com_brirario_eldlogapi_model_form_TripTrailerRealmProxy.insertOrUpdate(realm, (TripTrailer) obj, cache);
        } else if (clazz.equals(ChatChannel.class)) {
            com_brirario_eldlogapi_logsource_api_model_ChatChannelRealmProxy.insertOrUpdate(realm, (ChatChannel) obj, cache);
        } else if (clazz.equals(Defect.class)) {
            com_brirario_eldlogapi_model_DVIR_DefectRealmProxy.insertOrUpdate(realm, (Defect) obj, cache);
        } else if (clazz.equals(DailyLog.class)) {
            com_brirario_eldlogapi_model_DailyLogRealmProxy.insertOrUpdate(realm, (DailyLog) obj, cache);
        } else if (clazz.equals(EndpointHeader.class)) {
            com_brirario_eldlogapi_config_EndpointHeaderRealmProxy.insertOrUpdate(realm, (EndpointHeader) obj, cache);
        } else if (clazz.equals(Annotation.class)) {
            com_brirario_eldlogapi_model_AnnotationRealmProxy.insertOrUpdate(realm, (Annotation) obj, cache);
        } else if (clazz.equals(VehicleInspectionReport.class)) {
            com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.insertOrUpdate(realm, (VehicleInspectionReport) obj, cache);
        } else if (clazz.equals(Trailer.class)) {
            com_brirario_eldlogapi_model_DVIR_TrailerRealmProxy.insertOrUpdate(realm, (Trailer) obj, cache);
        } else if (clazz.equals(Trip.class)) {
            com_brirario_eldlogapi_model_DVIR_TripRealmProxy.insertOrUpdate(realm, (Trip) obj, cache);
        } else if (clazz.equals(ChatMessage.class)) {
            com_brirario_eldlogapi_logsource_api_model_ChatMessageRealmProxy.insertOrUpdate(realm, (ChatMessage) obj, cache);
        } else if (clazz.equals(Log.class)) {
            // Log branch: the cast to Log cannot fail because clazz equals Log.class, either as
            // the object's own class or as its proxy's superclass.
            com_brirario_eldlogapi_model_LogRealmProxy.insertOrUpdate(realm, (Log) obj, cache);
        } else if (clazz.equals(LogExemption.class)) {
            com_brirario_eldlogapi_model_LogExemptionRealmProxy.insertOrUpdate(realm, (LogExemption) obj, cache);
        } else if (clazz.equals(Vehicle.class)) {
            com_brirario_eldlogapi_model_DVIR_VehicleRealmProxy.insertOrUpdate(realm, (Vehicle) obj, cache);
        } else if (clazz.equals(FormCoDriver.class)) {
            com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.insertOrUpdate(realm, (FormCoDriver) obj, cache);
        } else if (clazz.equals(ChatContact.class)) {
            com_brirario_eldlogapi_logsource_api_model_ChatContactRealmProxy.insertOrUpdate(realm, (ChatContact) obj, cache);
        } else if (clazz.equals(FormTrip.class)) {
            com_brirario_eldlogapi_model_form_FormTripRealmProxy.insertOrUpdate(realm, (FormTrip) obj, cache);
        } else if (clazz.equals(Violation.class)) {
            com_brirario_eldlogapi_model_ViolationRealmProxy.insertOrUpdate(realm, (Violation) obj, cache);
        } else {
            // An unlisted class throws before any proxy is called, leaving the realm unchanged by
            // this call.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Insert-or-update counterpart of the collection insert above, with identical control flow:
     * first element alone, then the advanced iterator in one batch call to the first element's
     * proxy, all sharing one cache map.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One map sized to the element count is shared by the single call and the batch call,
        // exactly as in the collection insert.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        // An empty collection does nothing and throws nothing, since no element exists to
        // determine the class.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because object is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings(value = "unchecked")
            Class<RealmModel> clazz = (object instanceof RealmObjectProxy)
                    ? (Class<RealmModel>) object.getClass().getSuperclass()
                    : (Class<RealmModel>) object.getClass();

            // The first element alone chooses the proxy for the whole collection, and a null first
            // element fails at getClass.
            if (clazz.equals(ImageDocument.class)) {
                com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.insertOrUpdate(realm, (ImageDocument) object, cache);
            } else if (clazz.equals(CurrentEldStatus.class)) {
                com_brirario_eldlogapi_model_CurrentEldStatusRealmProxy.insertOrUpdate(realm, (CurrentEldStatus) object, cache);
            } else if (clazz.equals(TripTrailer.class)) {
                com_brirario_eldlogapi_model_form_TripTrailerRealmProxy.insertOrUpdate(realm, (TripTrailer) object, cache);
            } else if (clazz.equals(ChatChannel.class)) {
                com_brirario_eldlogapi_logsource_api_model_ChatChannelRealmProxy.insertOrUpdate(realm, (ChatChannel) object, cache);
            } else if (clazz.equals(Defect.class)) {
                com_brirario_eldlogapi_model_DVIR_DefectRealmProxy.insertOrUpdate(realm, (Defect) object, cache);
            } else if (clazz.equals(DailyLog.class)) {
                com_brirario_eldlogapi_model_DailyLogRealmProxy.insertOrUpdate(realm, (DailyLog) object, cache);
            } else if (clazz.equals(EndpointHeader.class)) {
                com_brirario_eldlogapi_config_EndpointHeaderRealmProxy.insertOrUpdate(realm, (EndpointHeader) object, cache);
            } else if (clazz.equals(Annotation.class)) {
                com_brirario_eldlogapi_model_AnnotationRealmProxy.insertOrUpdate(realm, (Annotation) object, cache);
            } else if (clazz.equals(VehicleInspectionReport.class)) {
                com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.insertOrUpdate(realm, (VehicleInspectionReport) object, cache);
            } else if (clazz.equals(Trailer.class)) {
                com_brirario_eldlogapi_model_DVIR_TrailerRealmProxy.insertOrUpdate(realm, (Trailer) object, cache);
            } else if (clazz.equals(Trip.class)) {
                com_brirario_eldlogapi_model_DVIR_TripRealmProxy.insertOrUpdate(realm, (Trip) object, cache);
            } else if (clazz.equals(ChatMessage.class)) {
                com_brirario_eldlogapi_logsource_api_model_ChatMessageRealmProxy.insertOrUpdate(realm, (ChatMessage) object, cache);
            } else if (clazz.equals(Log.class)) {
                // Log branch for the first element: only it is written here, and the remaining
                // elements stay on the iterator for the batch call.
                com_brirario_eldlogapi_model_LogRealmProxy.insertOrUpdate(realm, (Log) object, cache);
            } else if (clazz.equals(LogExemption.class)) {
                com_brirario_eldlogapi_model_LogExemptionRealmProxy.insertOrUpdate(realm, (LogExemption) object, cache);
            } else if (clazz.equals(Vehicle.class)) {
                com_brirario_eldlogapi_model_DVIR_VehicleRealmProxy.insertOrUpdate(realm, (Vehicle) object, cache);
            } else if (clazz.equals(FormCoDriver.class)) {
                com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.insertOrUpdate(realm, (FormCoDriver) object, cache);
            } else if (clazz.equals(ChatContact.class)) {
                com_brirario_eldlogapi_logsource_api_model_ChatContactRealmProxy.insertOrUpdate(realm, (ChatContact) object, cache);
            } else if (clazz.equals(FormTrip.class)) {
                com_brirario_eldlogapi_model_form_FormTripRealmProxy.insertOrUpdate(realm, (FormTrip) object, cache);
            } else if (clazz.equals(Violation.class)) {
                com_brirario_eldlogapi_model_ViolationRealmProxy.insertOrUpdate(realm, (Violation) object, cache);
            } else {
                // An unlisted first-element class throws before the batch step, so no further
                // element is written.
                throw getMissingProxyClassException(clazz);
            }

            // inserting the rest of elements in one batch
            if (iterator.hasNext()) {
                // Skipped for a one-element collection; otherwise the remaining elements go,
                // through the same iterator, to the proxy chosen for the first element, whatever
                // their own class.
                if (clazz.equals(ImageDocument.class)) {
                    com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CurrentEldStatus.class)) {
                    com_brirario_eldlogapi_model_CurrentEldStatusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TripTrailer.class)) {
                    com_brirario_eldlogapi_model_form_TripTrailerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ChatChannel.class)) {
                    com_brirario_eldlogapi_logsource_api_model_ChatChannelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Defect.class)) {
                    com_brirario_eldlogapi_model_DVIR_DefectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(DailyLog.class)) {
                    com_brirario_eldlogapi_model_DailyLogRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(EndpointHeader.class)) {
                    com_brirario_eldlogapi_config_EndpointHeaderRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Annotation.class)) {
                    com_brirario_eldlogapi_model_AnnotationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(VehicleInspectionReport.class)) {
                    com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Trailer.class)) {
                    com_brirario_eldlogapi_model_DVIR_TrailerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Trip.class)) {
                    com_brirario_eldlogapi_model_DVIR_TripRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ChatMessage.class)) {
                    com_brirario_eldlogapi_logsource_api_model_ChatMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Log.class)) {
                    // Worked case: for a collection of three Log objects, the first was handled
                    // above and this call receives the iterator positioned before the second, with
                    // the same cache.
                    com_brirario_eldlogapi_model_LogRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(LogExemption.class)) {
                    com_brirario_eldlogapi_model_LogExemptionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Vehicle.class)) {
                    com_brirario_eldlogapi_model_DVIR_VehicleRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(FormCoDriver.class)) {
                    com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ChatContact.class)) {
                    com_brirario_eldlogapi_logsource_api_model_ChatContactRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(FormTrip.class)) {
                    com_brirario_eldlogapi_model_form_FormTripRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Violation.class)) {
                    com_brirario_eldlogapi_model_ViolationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates one object from a JSONObject by handing the realm, the JSON and the update
     * flag to the proxy's static createOrUpdateUsingJsonObject; a JSONException from the proxy
     * propagates to the caller unchanged.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Unlike the object-based methods, the class here comes from the caller and goes through
        // the base-class check before the chain.
        checkClass(clazz);

        // clazz.cast checks at run time that the proxy's result is an instance of the requested
        // model class before it is returned as E.
        if (clazz.equals(ImageDocument.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CurrentEldStatus.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_CurrentEldStatusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TripTrailer.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_form_TripTrailerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChatChannel.class)) {
            return clazz.cast(com_brirario_eldlogapi_logsource_api_model_ChatChannelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Defect.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_DefectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(DailyLog.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DailyLogRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EndpointHeader.class)) {
            return clazz.cast(com_brirario_eldlogapi_config_EndpointHeaderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Annotation.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_AnnotationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(VehicleInspectionReport.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Trailer.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_TrailerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Trip.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_TripRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChatMessage.class)) {
            return clazz.cast(com_brirario_eldlogapi_logsource_api_model_ChatMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Log.class)) {
            // Log branch: the JSON object is parsed by LogRealmProxy, and this method only casts
            // its result to E.
            return clazz.cast(com_brirario_eldlogapi_model_LogRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(LogExemption.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_LogExemptionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Vehicle.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_VehicleRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(FormCoDriver.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChatContact.class)) {
            return clazz.cast(com_brirario_eldlogapi_logsource_api_model_ChatContactRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(FormTrip.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_form_FormTripRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Violation.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_ViolationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // An unlisted class throws before the JSON is read, so no object is created or
            // updated.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates one object by reading from a streaming JsonReader through the proxy's static
     * createUsingJsonStream; an IOException from the reader propagates to the caller, and unlike
     * the JSONObject path there is no update flag to pass.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // The base-class check runs before the chain, so a class it rejects fails before anything
        // is read from the reader.
        checkClass(clazz);

        // The reader is passed straight to the proxy, which reads from it; this method neither
        // opens nor closes it.
        if (clazz.equals(ImageDocument.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CurrentEldStatus.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_CurrentEldStatusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TripTrailer.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_form_TripTrailerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ChatChannel.class)) {
            return clazz.cast(com_brirario_eldlogapi_logsource_api_model_ChatChannelRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Defect.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_DefectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(DailyLog.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DailyLogRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(EndpointHeader.class)) {
            return clazz.cast(com_brirario_eldlogapi_config_EndpointHeaderRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Annotation.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_AnnotationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(VehicleInspectionReport.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Trailer.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_TrailerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Trip.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_TripRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ChatMessage.class)) {
            return clazz.cast(com_brirario_eldlogapi_logsource_api_model_ChatMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Log.class)) {
            // Log branch: LogRealmProxy reads the stream, and clazz.cast checks the result is a
            // Log before returning it.
            return clazz.cast(com_brirario_eldlogapi_model_LogRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(LogExemption.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_LogExemptionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Vehicle.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_VehicleRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(FormCoDriver.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ChatContact.class)) {
            return clazz.cast(com_brirario_eldlogapi_logsource_api_model_ChatContactRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(FormTrip.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_form_FormTripRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Violation.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_ViolationRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // An unlisted class throws before the reader is used, leaving the stream where the
            // caller left it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Makes a detached copy of a realm object through its proxy, with the nesting limit and the
     * caller's cache of copies handed on. There is no RealmObjectProxy test here: the class is
     * always the superclass, so the argument must be a proxy instance for its model class to be
     * found.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // E is RealmModel or its proxy class.
        // This cast is correct because realmObject is
        // generated by RealmProxy, whose superclass is the model type
        @SuppressWarnings(value = "unchecked")
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Each call passes 0 as the starting depth for the root object and maxDepth unchanged, so
        // the proxy counts nesting from the object given here.
        if (clazz.equals(ImageDocument.class)) {
            // The cache maps original objects to cached copy data and is passed through unchanged,
            // so one map serves the whole copy made through this call.
            return clazz.cast(com_brirario_eldlogapi_model_form_ImageDocumentRealmProxy.createDetachedCopy((ImageDocument) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CurrentEldStatus.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_CurrentEldStatusRealmProxy.createDetachedCopy((CurrentEldStatus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TripTrailer.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_form_TripTrailerRealmProxy.createDetachedCopy((TripTrailer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChatChannel.class)) {
            return clazz.cast(com_brirario_eldlogapi_logsource_api_model_ChatChannelRealmProxy.createDetachedCopy((ChatChannel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Defect.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_DefectRealmProxy.createDetachedCopy((Defect) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DailyLog.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DailyLogRealmProxy.createDetachedCopy((DailyLog) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EndpointHeader.class)) {
            return clazz.cast(com_brirario_eldlogapi_config_EndpointHeaderRealmProxy.createDetachedCopy((EndpointHeader) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Annotation.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_AnnotationRealmProxy.createDetachedCopy((Annotation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(VehicleInspectionReport.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_VehicleInspectionReportRealmProxy.createDetachedCopy((VehicleInspectionReport) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Trailer.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_TrailerRealmProxy.createDetachedCopy((Trailer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Trip.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_TripRealmProxy.createDetachedCopy((Trip) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChatMessage.class)) {
            return clazz.cast(com_brirario_eldlogapi_logsource_api_model_ChatMessageRealmProxy.createDetachedCopy((ChatMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Log.class)) {
            // Log branch: for a LogRealmProxy instance the superclass is Log.class, so the copy is
            // made by LogRealmProxy.createDetachedCopy and checked as a Log before return.
            return clazz.cast(com_brirario_eldlogapi_model_LogRealmProxy.createDetachedCopy((Log) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(LogExemption.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_LogExemptionRealmProxy.createDetachedCopy((LogExemption) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Vehicle.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_DVIR_VehicleRealmProxy.createDetachedCopy((Vehicle) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FormCoDriver.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_form_FormCoDriverRealmProxy.createDetachedCopy((FormCoDriver) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChatContact.class)) {
            return clazz.cast(com_brirario_eldlogapi_logsource_api_model_ChatContactRealmProxy.createDetachedCopy((ChatContact) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FormTrip.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_form_FormTripRealmProxy.createDetachedCopy((FormTrip) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Violation.class)) {
            return clazz.cast(com_brirario_eldlogapi_model_ViolationRealmProxy.createDetachedCopy((Violation) realmObject, 0, maxDepth, cache));
        } else {
            // Reached when the superclass is not one of the nineteen models, for example when the
            // argument is not a proxy instance.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Answers the base mediator's transformerApplied query with a constant; no model class is
     * consulted.
     */
    @Override
    public boolean transformerApplied() {
        // The value is fixed at true regardless of which model classes are listed.
        return true;
    }
}
