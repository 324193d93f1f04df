/*
 * Reclassifies unidentified-driver logs stored in Realm and closes each run of them.
 * closeUnidentifiedGroups splits the logs into time windows with convertToGroups, rewrites every
 * user-state log through fixGroupStatus and updateLog, then adds one closing log per group. A
 * final pass flags logs whose state differs from the preceding valid log, deletes synced logs that
 * are not status changes, and posts DriverStatusChanged. Each query helper opens its own Realm
 * instance, closes it with use, and passes results through copyFromRealmOrNull before closing.
 */
package com.brirario.eldlogapi.commonsource

import com.github.debop.kodatimes.startOfDay
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.location
import com.brirario.eldlogapi.config.MIN_DRIVING_SPEED
import com.brirario.eldlogapi.config.MIN_WINDOW_GAP
import com.brirario.eldlogapi.model.ExemptionType
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogKind
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.notification.DriverStatusChanged
import com.brirario.eldlogapi.service.ViolationManager
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.carrierFilterOut
import com.brirario.eldlogapi.util.copyFromRealmOrNull
import com.brirario.eldlogapi.util.findChangedLogs
import com.brirario.eldlogapi.util.findLast
import com.brirario.eldlogapi.util.findLogs
import com.brirario.eldlogapi.util.unIdentifiedDriverFilterOut
import com.brirario.eldlogapi.util.validKind
import com.brirario.eldlogapi.util.validLog
import com.brirario.eldlogapi.util.validLogWithoutDriving
import com.brirario.eldlogapi.util.dummy.endDay
import com.brirario.eldlogapi.util.dummy.normalizedSeconds
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.Days

/**
 * Groups are rewritten before their closing logs are added, so addClosingStatus reads the updated
 * states; the removal pass runs once, after every group.
 */
fun closeUnidentifiedGroups(unidentifiedLogs: List<Log>, isCarrier: Boolean) {
    convertToGroups(unidentifiedLogs).forEach { group ->
        fixGroupStatus(group, isCarrier)
        addClosingStatus(group, isCarrier)
    }

    removedSyncedLogs()

    EventBus.getDefault().post(DriverStatusChanged(false))
}

/**
 * Expects logs already ordered by timestamp, since it never sorts them. An empty list still yields
 * one empty group, which addClosingStatus skips.
 */
fun convertToGroups(logs: List<Log>): List<List<Log>> {
    var previousLog: Log? = null
    var group = mutableListOf<Log>()
    val groups = mutableListOf<List<Log>>()
    var lastMovingLog: Log? = null

    for (log in logs) {
        // This runs before the gap test, so a moving log measures against itself and only the gap
        // to the previous log can split it off.
        if (log.velocity >= MIN_DRIVING_SPEED) {
            lastMovingLog = log
        }
        // the first log has no previous one and always opens the first group
        if (previousLog != null) {
            // 360000 ms is 6 minutes. A log that is 6 minutes past the previous log, or past the
            // last log moving at 8 or more, starts a new group.
            // start a new group if the gap to the previous log or to the last moving log is too long
            if (log.timestamp - previousLog.timestamp > MIN_WINDOW_GAP ||
                log.timestamp - (lastMovingLog?.timestamp ?: log.timestamp) > MIN_WINDOW_GAP
            ) {
                // Example with G as MIN_WINDOW_GAP: a moving log at 0, a slow log at G/2 and a
                // slow log at G+1 split before the third log. It is only G/2+1 after the previous
                // log but more than G after the last moving one.
                groups.add(group)
                group = mutableListOf()
                // A new group keeps no moving reference from the old one. While it is null, the
                // second test compares the log with itself and can never split.
                lastMovingLog = if (log.velocity >= MIN_DRIVING_SPEED) {
                    log
                } else {
                    null
                }
            }
        }

        // add the log to current group
        group.add(log)
        previousLog = log
    }
    groups.add(group)
    return groups
}

/**
 * Moving logs become DRIVING. Manual non-carrier changes keep their state. Every other user-state
 * log copies the state of the latest earlier log, or OFF_DUTY if none exists.
 */
private fun fixGroupStatus(group: List<Log>, isCarrier: Boolean) {
    // Null at the start of each group, so a group that opens while driving triggers no violation
    // check.
    var lastDriverStatus: String? = null
    EldRealm.getDefault().use { realm ->
        for (log in group) {
            // Skipped logs leave lastDriverStatus unchanged.
            if (!log.isForUserState()) {
                continue
            }
            if (log.velocity >= MIN_DRIVING_SPEED) {
                updateLog(log, log.timestamp, LogState.DRIVING, "Cache", realm)
                // check for violations only when switching into driving from another status
                if (lastDriverStatus != null && lastDriverStatus != LogState.DRIVING.name) {
                    ViolationManager.instance.checkForViolationsWithTime(DateTime(log.timestamp))
                }
                lastDriverStatus = LogState.DRIVING.name
                continue
            }
            // if this log didn't have velocity but was marked as status changed by user
            if (!isCarrier && log.isManualStatusChangeByUser) {
                // check for violations
                ViolationManager.instance.checkForViolationsWithTime(DateTime(log.timestamp))
                // make this as last driver status
                lastDriverStatus = log.state
                continue
            }
            // if it does not have a velocity and wasn't marked as status changed by user
            val refLog = if (isCarrier) {
                latestLogCarrierBefore(log.timestamp)
            } else {
                latestLogBefore(log.timestamp)
            }
            // valueOf throws if the stored state is not a LogState name. This branch does not
            // update lastDriverStatus.
            updateLog(log, log.timestamp, LogState.valueOf(refLog?.state ?: LogState.OFF_DUTY.name), "Cache", realm)
        }
    }
}

/**
 * Appends a manual REGULAR_NO_ELD log 30 seconds after the normalized time of the group's last
 * log. It carries the latest non-driving state for drivers and always OFF_DUTY for carriers.
 */
private fun addClosingStatus(group: List<Log>, isCarrier: Boolean) {
    if (group.isEmpty()) {
        return
    }
    val lastLog = group.last()
    val timeAfterLastLog = DateTime(lastLog.timestamp).normalizedSeconds().plusSeconds(30)
    var previousState = LogState.OFF_DUTY.name
    if (!isCarrier) {
        // Non-driving logs only, so a group that ends while moving is closed with the driver's
        // last non-driving state.
        previousState = latestLogWithoutDrivingBefore(timeAfterLastLog.millis)?.state ?: LogState.OFF_DUTY.name
    }
    // If the closing time would fall after the current time, the current time is used instead.
    val clossingTimestamp = if (timeAfterLastLog.millis > DateTime().millis) {
        DateTime()
    } else {
        timeAfterLastLog
    }
    val closingLog = Log().apply {
        timestamp = clossingTimestamp.millis
        state = previousState
        kind = LogKind.REGULAR_NO_ELD.name
        odometer = 0f
        this.isManualStatusChangeByUser = true
        rawData = "App Status End"
        this.isFromCarrier = isCarrier
    }
    // This sets the coordinates from the current location and computes isStatusChanged. The next
    // two lines reset the coordinates to zero.
    closingLog.fillWithBaseContent() // but this does not touch the rawData
    closingLog.latitude = 0f
    closingLog.longitude = 0f
    closingLog.also {
        EldRealm.getDefault().use {
            it.executeTransaction { realm -> realm.copyToRealmOrUpdate(closingLog) }
        }
        // The log is stored before it is posted to the logging device.
        ElectronicDeviceManager.instance.loggingDevice.postNewLog(it)
    }
}

private fun fetchMeddleLog(lastLog: Log, firstLog: Log): Log? {
    return EldRealm.getDefault().use { realm ->
        realm.where(Log::class.java)
            .between("timestamp", firstLog.timestamp, lastLog.timestamp)
            .and()
            .equalTo("isManualStatusChangeByUser", true)
            .validLog()
            .unIdentifiedDriverFilterOut()
            .carrierFilterOut()
            .sort("timestamp")
            .findLast()
    }
}

/**
 * Builds a copy through createWith and stamps state, exemption, status-change flag and rawData
 * with the source appended, then writes it in its own transaction. A geofence exemption takes
 * priority. Otherwise the first current exemption for log parameters that is active at the log
 * time is used, and NONE if none is.
 */
private fun updateLog(
    log: Log,
    timestamp: Long,
    status: LogState,
    source: String,
    realm: Realm,
): Log {
    val updatedLog = log.createWith(DateTime(timestamp))
    var exemptionType = ExemptionType.NONE.name
    val geofenceExemption = ElectronicDeviceManager.instance.loggingDevice.processGeofenceException(log)
    if (geofenceExemption == null) {
        ElectronicDeviceManager.instance.loggingDevice.currentExemptions()
            .firstOrNull {
                it.isForLogParameter() && it.isActiveFor(DateTime(updatedLog.timestamp))
            }?.let {
                exemptionType = it.fixedType()
            }
    } else {
        exemptionType = geofenceExemption.name
    }
    // Opens a second Realm instance while the caller's realm is still open. A log with no earlier
    // valid log counts as a status change.
    val lastStatus = latestLogBefore(log.timestamp)?.state
    updatedLog.state = status.name
    updatedLog.syncedWithBackend = false
    updatedLog.isStatusChanged = status.name != lastStatus
    updatedLog.exemptionType = exemptionType
    updatedLog.rawData = "${log.rawData} / $source"
    realm.executeTransaction {
        it.copyToRealmOrUpdate(updatedLog)
    }
    return updatedLog
}

/**
 * Sets latitude and longitude from the shared location pair and derives isStatusChanged from the
 * latest earlier log.
 */
private fun Log.fillWithBaseContent() {
    latitude = com.brirario.eldlogapi.location.first.toFloat()
    longitude = com.brirario.eldlogapi.location.second.toFloat()
    isStatusChanged = isStatusChanged(this)
    if (vin.isEmpty()) {
        vin = ""
    }
}

/**
 * Returns false only when the previous valid log has the same state and exemption type and fewer
 * than one whole day has passed from the start of its day. For example, a previous log at 23:00
 * and this log at 00:30 the next day count as zero days.
 */
fun isStatusChanged(log: Log): Boolean {
    val lastLog = latestLogBefore(log.timestamp)
    if (lastLog != null) {
        val lastStartOfDay = DateTime(lastLog.timestamp).startOfDay()
        val startOfDay = DateTime(log.timestamp)
        return !(log.state == lastLog.state && Days.daysBetween(
                lastStartOfDay,
                startOfDay
            ) == Days.ZERO &&
                log.exemptionType == lastLog.exemptionType)
    }
    return true
}

/**
 * Uses the caller's realm. It takes the last changed log between today's start and end, or null if
 * today has none.
 */
fun getLastTodayChangedLog(realm: Realm): Log? {
    return realm.where(Log::class.java)
        .between("timestamp", DateTime().startOfDay().millis, DateTime().endDay().millis)
        .findChangedLogs()
        .let {
            if (it.size > 0) it.last() else null
        }
        .copyFromRealmOrNull()
}

/**
 * Same day window as above, but over all logs found by findLogs, not only changed ones.
 */
fun getLastTodayLog(): Log? {
    return EldRealm.getDefault().use {
        it.where(Log::class.java)
            .between("timestamp", DateTime().startOfDay().millis, DateTime().endDay().millis)
            .findLogs()
            .let {
                if (it.size > 0) it.last() else null
            }
            .copyFromRealmOrNull()
    }
}

/**
 * The window runs from the start of the given day up to the given time itself.
 */
fun getLastLogForTime(time: DateTime): Log? {
    return EldRealm.getDefault().use {
        it.where(Log::class.java)
            .between("timestamp", time.startOfDay().millis, time.millis)
            .findLogs()
            .let { logs ->
                if (logs.size > 0) logs.last() else null
            }
            .copyFromRealmOrNull()
    }
}

/**
 * The newest valid log strictly before the time, excluding unidentified-driver and carrier logs.
 */
fun latestLogBefore(time: Long): Log? {
    return EldRealm.getDefault().use {
        it.where(Log::class.java)
            .lessThan("timestamp", time)
            .validLog()
            .validKind()
            .unIdentifiedDriverFilterOut()
            .carrierFilterOut()
            .sort("timestamp")
            .findLast()
            .copyFromRealmOrNull()
    }
}

/**
 * Like latestLogBefore, but driving logs are ignored.
 */
fun latestLogWithoutDrivingBefore(time: Long): Log? {
    return EldRealm.getDefault().use {
        it.where(Log::class.java)
            .lessThan("timestamp", time)
            .validLogWithoutDriving()
            .validKind()
            .unIdentifiedDriverFilterOut()
            .carrierFilterOut()
            .sort("timestamp")
            .findLast()
            .copyFromRealmOrNull()
    }
}

/**
 * The counterpart for carriers, keeping only logs flagged isFromCarrier.
 */
fun latestLogCarrierBefore(time: Long): Log? {
    return EldRealm.getDefault().use {
        it.where(Log::class.java)
            .lessThan("timestamp", time)
            .validLog()
            .validKind()
            .and()
            .equalTo("isFromCarrier", true)
            .unIdentifiedDriverFilterOut()
            .sort("timestamp")
            .findLast()
            .copyFromRealmOrNull()
    }
}

/**
 * Needs an exact timestamp match, so a closing log clamped to the current time is matched only by
 * its stored value.
 */
fun provisionalLogAt(time: Long): Log? {
    return EldRealm.getDefault().use {
        it.where(Log::class.java)
            .equalTo("timestamp", time)
            .and()
            .equalTo("kind", LogKind.REGULAR_NO_ELD.name)
            .validLog()
            .unIdentifiedDriverFilterOut()
            .carrierFilterOut()
            .findFirst()
            .copyFromRealmOrNull()
    }
}

/**
 * Every valid log is rechecked in timestamp order. Any log whose state differs from the latest
 * valid log before it is marked as a status change and saved.
 */
fun removedSyncedLogs() {
    EldRealm.getDefault().use { realm ->
        val logs = realm.where(Log::class.java)
            .validLog()
            .sort("timestamp")
            .findAll()
            .let(realm::copyFromRealm)

        logs.forEach { log ->
            val disconnectedLog = latestLogBefore(log.timestamp)
            if (disconnectedLog?.state != log.state) {
                log.isStatusChanged = true
                realm.executeTransaction {
                    it.copyToRealmOrUpdate(log)
                }
            }
        }

        // Deletes every log that is already synced with the backend and not a status change, with
        // no validity filter applied.
        realm.executeTransaction {
            it.where(Log::class.java)
                .equalTo("syncedWithBackend", true)
                .and()
                .equalTo("isStatusChanged", false)
                .findAll()
                .deleteAllFromRealm()
        }
    }
}
