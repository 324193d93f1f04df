package com.brirario.eldlogapi.util

import com.brirario.eldlogapi.config.IS_FROM_CARRIER
import com.brirario.eldlogapi.config.KIND
import com.brirario.eldlogapi.config.LOG_DATE
import com.brirario.eldlogapi.config.LOG_STATE
import com.brirario.eldlogapi.config.STATUS_CHANGED
import com.brirario.eldlogapi.config.UNIDENTIFIED_DRIVER
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.logsWithoutDriving
import com.brirario.eldlogapi.model.validKindState
import com.brirario.eldlogapi.model.validLogState
import com.brirario.eldlogapi.model.validLogStateWithEvents
import com.brirario.eldlogapi.storage.EldRealm
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.RealmResults

/**
 * Duty statuses only (ON, DRIVING, SLEEPER, OFF).
 */
fun RealmQuery<Log>.validLog(): RealmQuery<Log> = `in`(LOG_STATE, validLogState)

fun RealmQuery<Log>.validKind(): RealmQuery<Log> = `in`(KIND, validKindState)

fun RealmQuery<Log>.validLogWithoutDriving(): RealmQuery<Log> = `in`(LOG_STATE, logsWithoutDriving)

fun RealmQuery<Log>.carrierFilterOut(): RealmQuery<Log> = equalTo(IS_FROM_CARRIER, false)

fun RealmQuery<Log>.unIdentifiedDriverFilterOut(): RealmQuery<Log> = equalTo(UNIDENTIFIED_DRIVER, false)

/**
 * The driver's own valid logs, oldest first.
 */
fun RealmQuery<Log>.findLogs(): RealmResults<Log> =
    validLog().validKind().unIdentifiedDriverFilterOut().carrierFilterOut().sort(LOG_DATE).findAll()

/**
 * Like findLogs, but only the logs that change the status.
 */
fun RealmQuery<Log>.findChangedLogs(): RealmResults<Log> =
    validLog().validKind().unIdentifiedDriverFilterOut().carrierFilterOut()
        .equalTo(STATUS_CHANGED, true).sort(LOG_DATE).findAll()

/**
 * Like findChangedLogs, with engine on and off events as well.
 */
fun RealmQuery<Log>.findChangedLogsWithEvents(): RealmResults<Log> =
    `in`(LOG_STATE, validLogStateWithEvents).validKind().unIdentifiedDriverFilterOut().carrierFilterOut()
        .equalTo(STATUS_CHANGED, true).sort(LOG_DATE).findAll()

fun <T : RealmModel> RealmQuery<T>.findLast(): T? = findAll().lastOrNull()

/**
 * A detached copy, which stays readable after its realm is closed.
 */
fun <T : RealmObject> T?.copyFromRealmOrNull(): T? =
    this?.takeIf { it.isValid }?.let { if (it.isManaged) EldRealm.getDefault().use { realm -> realm.copyFromRealm(it) } else it }
