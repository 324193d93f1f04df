/*
 * Declares the Realm module that lists every model class in the stored schema. EldRealm builds its
 * configuration with an instance of this module, so only the classes listed here are persisted in
 * that realm.
 */
package com.brirario.eldlogapi.storage

import com.brirario.eldlogapi.config.EndpointHeader
import com.brirario.eldlogapi.logsource.api.model.ChatChannel
import com.brirario.eldlogapi.logsource.api.model.ChatContact
import com.brirario.eldlogapi.logsource.api.model.ChatMessage
import com.brirario.eldlogapi.model.Annotation
import com.brirario.eldlogapi.model.CurrentEldStatus
import com.brirario.eldlogapi.model.DVIR.Defect
import com.brirario.eldlogapi.model.DVIR.Trailer
import com.brirario.eldlogapi.model.DVIR.Trip
import com.brirario.eldlogapi.model.DVIR.Vehicle
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport
import com.brirario.eldlogapi.model.DailyLog
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogExemption
import com.brirario.eldlogapi.model.Violation
import com.brirario.eldlogapi.model.form.FormCoDriver
import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.model.form.ImageDocument
import com.brirario.eldlogapi.model.form.TripTrailer

import io.realm.annotations.RealmModule

/**
 * With library set to true, the classes must be listed by hand, so a new persisted model has to be
 * added here. A schema change with a higher REALM_VERSION makes EldRealm delete the old file and
 * its data rather than migrate it.
 */
@RealmModule(library = true, classes = [
    (ChatChannel::class),
    (ChatMessage::class),
    (ChatContact::class),
    (CurrentEldStatus::class),
    (EndpointHeader::class),
    (VehicleInspectionReport::class),
    (Vehicle::class),
    (Defect::class),
    (Trailer::class),
    (FormCoDriver::class),
    (Trip::class),
    (FormTrip::class),
    (DailyLog::class),
    (Log::class),
    (TripTrailer::class),
    (ImageDocument::class),
    (LogExemption::class),
    (Violation::class),
    (Annotation::class)
])
/**
 * The body is empty because the annotation carries everything Realm needs.
 */
open class LogRealmModule
