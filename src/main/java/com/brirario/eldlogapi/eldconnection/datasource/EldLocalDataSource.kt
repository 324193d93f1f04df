/*
 * Reads and writes Log records in the Realm store and tracks daily odometer readings in
 * preferences. Most methods open the default EldRealm in a use block, filter Log by timestamp,
 * kind and the shared query helpers, and return detached copies so that results outlive the closed
 * realm. saveLog merges an incoming log with a REGULAR log at the same timestamp, or with a manual
 * REGULAR_NO_ELD log there, and posts merged results to the logging device. isCurrent and
 * currentStatus build on getLastTodayLog, and removedSyncedLogs calls latestLogBefore to decide
 * which synced logs survive deletion.
 */
package com.brirario.eldlogapi.eldconnection.datasource

import com.github.debop.kodatimes.startOfDay
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.commonsource.closeUnidentifiedGroups
import com.brirario.eldlogapi.config.MIN_DRIVING_SPEED
import com.brirario.eldlogapi.config.PreferenceModule
import com.brirario.eldlogapi.logsource.LogLocalDataSource
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogKind
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.carrierFilterOut
import com.brirario.eldlogapi.util.copyFromRealmOrNull
import com.brirario.eldlogapi.util.findLast
import com.brirario.eldlogapi.util.findLogs
import com.brirario.eldlogapi.util.unIdentifiedDriverFilterOut
import com.brirario.eldlogapi.util.validKind
import com.brirario.eldlogapi.util.validLog
import com.brirario.eldlogapi.util.dummy.endDay
import io.realm.Realm
import org.joda.time.DateTime
import org.joda.time.DateTimeComparator
import org.joda.time.format.DateTimeFormat

/**
 * Holds no state besides the injected preference module, which only updateOdometerParams uses.
 */
class EldLocalDataSource(val preference: PreferenceModule) {

    /**
     * Returns whether the last log of today is before [time]
     */
    fun isCurrent(time: Long): Boolean {
        val lastTodayLog = getLastTodayLog()
        // With no log today the comparison is against 0, so any positive time counts as current.
        return (time > (lastTodayLog?.timestamp ?: 0))
    }

    /**
     * Returns the provisional (no ELD) log at the time [time], if any
     */
    fun provisionalLogAt(time: Long): Log? {
        var log: Log? = null
        EldRealm.getDefault().use { innerRealm ->
            log = innerRealm.where(Log::class.java)
                    .equalTo("timestamp", time)
                    .and().equalTo("kind", LogKind.REGULAR_NO_ELD.name)
                    .validLog()
                    .unIdentifiedDriverFilterOut()
                    .carrierFilterOut()
                    .findFirst()
                    .copyFromRealmOrNull()
        }

        // Assigned inside the use block, so this stays null when no matching log exists.
        return log
    }

    /**
     * Returns current status
     */
    fun currentStatus(): LogState? {
        val lastLog = getLastTodayLog()
        val logStatusString = lastLog?.state ?: return null
        // valueOf throws IllegalArgumentException if the stored state string is not a LogState
        // name.
        return LogState.valueOf(logStatusString);
    }

    /**
     * Updates the daily odometer params
     */
    fun updateOdometerParams(odometer: Double, vin: String) {
        var dailyOdometerFirstRead = preference.getString("brirario.eldlogapi.config.ODOMETER_DAILY_LAST_READ", "0.0")
        val readTimestamp = preference.getString("brirario.eldlogapi.config.ODOMETER_READ_TIMESTAMP", "")
        // Dashes are stripped here and from the incoming VIN, and the comparison is
        // case-insensitive, so "1ab-2" and "1AB2" count as the same vehicle.
        val lastVinRead = preference.getString("brirario.eldlogapi.config.LAST_VIN_READ", "").replace("-", "")

        // A different non-empty VIN resets both daily reads to the current odometer, so totals
        // never mix two vehicles.
        if(vin.isNotEmpty() && !lastVinRead.equals(vin.replace("-", ""), true)){

            preference.save("brirario.eldlogapi.config.LAST_VIN_READ", vin)

            preference.save("brirario.eldlogapi.config.ODOMETER_DAILY_FIRST_READ", odometer.toString())
            preference.save("brirario.eldlogapi.config.ODOMETER_DAILY_LAST_READ", odometer.toString())

            dailyOdometerFirstRead = odometer.toString()

        }
        else if(vin.isNotEmpty() && lastVinRead.isEmpty()){

            preference.save("brirario.eldlogapi.config.LAST_VIN_READ", vin)

        }

        // Read dates are stored as yyyy-MM-dd strings, and only the calendar day is compared.
        val dtf = DateTimeFormat.forPattern("yyyy-MM-dd");
        if (readTimestamp != "") {
            val timestampDate = dtf.parseDateTime(readTimestamp)
            val dateComparator = DateTimeComparator.getDateOnlyInstance()
            // The result is 0 exactly when the stored date and now fall on the same day.
            val isSameDay = dateComparator.compare(timestampDate, DateTime()).compareTo(0)
            if (isSameDay == 0) {
                // On the same day the last read only moves up. For example, with a compared value
                // of 1200.5, a reading of 1199.0 saves nothing and 1210.0 is saved.
                if (odometer > dailyOdometerFirstRead.toDouble()) {
                    preference.save("brirario.eldlogapi.config.ODOMETER_DAILY_LAST_READ", odometer.toString())
                }
            } else {
                // On a new day the date stamp and both reads restart at the current odometer.
                val currentTimestamp = DateTime().toString(dtf)
                preference.save("brirario.eldlogapi.config.ODOMETER_READ_TIMESTAMP", currentTimestamp)
                preference.save("brirario.eldlogapi.config.ODOMETER_DAILY_FIRST_READ", odometer.toString())
                preference.save("brirario.eldlogapi.config.ODOMETER_DAILY_LAST_READ", odometer.toString())
            }

        } else {
            // With no stored date yet, the stamp and both daily reads are initialised in the same
            // way.
            val currentTimestamp = DateTime().toString(dtf)
            preference.save("brirario.eldlogapi.config.ODOMETER_READ_TIMESTAMP", currentTimestamp)
            preference.save("brirario.eldlogapi.config.ODOMETER_DAILY_FIRST_READ", odometer.toString())
            preference.save("brirario.eldlogapi.config.ODOMETER_DAILY_LAST_READ", odometer.toString())
        }
    }

    /**
     * Retrieves all the regular logs recorded after [time].
     */
    fun getRegularLogsAfter(time: Long, realm: Realm): Array<Log> {

        // Uses the caller's realm and does not close it. The copies returned below are detached
        // from it.
        val cloneResults = realm
                .where(Log::class.java)
                .greaterThan("timestamp", time).carrierFilterOut()
                .equalTo("kind", LogKind.REGULAR.name).validLog()
                .findAll()
        return realm.copyFromRealm(cloneResults!!).toTypedArray()
    }

    /**
     * Saves or updates a log
     */
    fun saveLog(log: Log) {
        // The lookup and the write share one transaction, so the merge decision and the save are
        // made together.
        EldRealm.getDefault().use { innerRealm ->
            innerRealm.executeTransaction {
                val regularLog = it.where(Log::class.java)
                        .equalTo("timestamp", log.timestamp).validLog()
                        .and().equalTo("kind", LogKind.REGULAR.name)
                        .carrierFilterOut()
                        .findFirst()

                // A REGULAR log already exists at this timestamp, so a detached copy of it is
                // merged with the incoming values.
                if (regularLog != null) {
                    val newRegularLog = it.copyFromRealm<Log>(regularLog!!)
                    // A manual state on the stored log is kept unless the incoming log is also
                    // manual. An automatic DRIVING log cannot overwrite a user's choice.
                    if (!newRegularLog.isManualStatusChangeByUser
                            || log.isManualStatusChangeByUser) {
                        newRegularLog.state = log.state
                        newRegularLog.isManualStatusChangeByUser = log.isManualStatusChangeByUser
                        newRegularLog.isStatusChanged = log.isStatusChanged
                    }

                    // The exemption is always taken from the incoming log. rawData is appended
                    // with a " / " separator, so each repeated save lengthens it.
                    newRegularLog.exemptionType = log.exemptionType
                    newRegularLog.rawData = newRegularLog.rawData + " / " + log.rawData

                    it.copyToRealmOrUpdate(newRegularLog)
                    ElectronicDeviceManager.instance.loggingDevice.postNewLog(newRegularLog)

                } else {

                    // With no REGULAR log at this time, the code looks for a user-set no-ELD log
                    // at the same timestamp to merge into.
                    val noEldLog = it.where(Log::class.java)
                            .equalTo("timestamp", log.timestamp).validLog()
                            .and().equalTo("kind", LogKind.REGULAR_NO_ELD.name)
                            .and().equalTo("isManualStatusChangeByUser", true)
                            .carrierFilterOut()
                            .findFirst()

                    if (noEldLog == null) {
                        it.copyToRealmOrUpdate(log)

                    } else {
                        // A speed at or above MIN_DRIVING_SPEED forces DRIVING. Otherwise the
                        // manual no-ELD state carries over, and the result is marked manual and
                        // changed.
                        log.state = if (log.velocity >= MIN_DRIVING_SPEED)
                            LogState.DRIVING.name else noEldLog.state
                        log.isManualStatusChangeByUser = true
                        log.isStatusChanged = true
                        log.rawData = noEldLog.rawData + " / " + log.rawData

                        it.copyToRealmOrUpdate(log)
                        ElectronicDeviceManager.instance.loggingDevice.postNewLog(log)
                    }
                }
            }
        }
    }

    /**
     * Assigns the unidentified driver logs of the last 16 minutes before [time] to the driver
     */
    fun unidentifiedLogsForDriverAt(time: DateTime) {
        EldRealm.getDefault().use { innerRealm ->
            val beforeMinute = time.minusMinutes(16)
            // The window is strictly after time minus 16 minutes and has no upper bound, so
            // unidentified logs later than time are reassigned too.
            val results = innerRealm.where(Log::class.java)
                    .greaterThan("timestamp", beforeMinute.millis).and()
                    .equalTo("unidentifiedDriver", true)
                    .sort("timestamp").findAll()

            // Detached copies receive the same flag changes so they can be used for trip fixing
            // and group closing after the transaction.
            val logs = innerRealm.copyFromRealm(results)
            logs.forEach {
                it.unidentifiedDriver = false
                it.syncedWithBackend = false
            }

            // The managed results are changed inside the transaction, which writes the cleared
            // flags back to storage.
            innerRealm!!.executeTransaction {
                results.forEach {
                    it.unidentifiedDriver = false
                    it.syncedWithBackend = false
                }

                it.copyToRealmOrUpdate(results)
            }

            // Each reassigned log is passed to fixTripsWith in timestamp order before the
            // unidentified groups are closed with the same copies.
            val localSource = LogLocalDataSource()
            for (log in logs) {
                localSource.fixTripsWith(log)
            }

            closeUnidentifiedGroups(logs, false)
        }
    }

    /**
     * Returns the next available spot for a new log
     */
    fun nextAvailableSpot(minute: DateTime): Int {
        var spot = 59

        EldRealm.getDefault().use { innerRealm ->
            val startOfMinute = minute.withSecondOfMinute(19)
            val endOfMinute = minute.withSecondOfMinute(59)
            // The search covers seconds 19 through 59 of the minute and only REGULAR logs. If none
            // are found, the first spot is second 19.
            val lastLogAtThatTime = innerRealm.where(Log::class.java)
                    .greaterThanOrEqualTo("timestamp", startOfMinute.millis).and()
                    .lessThanOrEqualTo("timestamp", endOfMinute.millis)
                    .equalTo("kind", LogKind.REGULAR.name)
                    .sort("timestamp").findLast().copyFromRealmOrNull() ?: return 19

            val lastLogStart = DateTime(lastLogAtThatTime.timestamp)
            // The result is one second after the last log, capped at 59. A last log at :25 gives
            // 26, while one at :59 gives 59 again, so that spot can be reused.
            val newStart = lastLogStart.secondOfMinute + 1
            val next = newStart.coerceAtMost(59)

            spot = next
        }

        return spot
    }

    /**
     * Returns true if there is a regular log at [timestamp]
     */
    fun isRecordProcessed(timestamp: Long): Boolean {
        // Existence only: any REGULAR, non-carrier log at exactly this timestamp counts.
        EldRealm.getDefault().use { innerRealm ->

            return innerRealm.where(Log::class.java)
                    .equalTo("timestamp", timestamp)
                    .and().equalTo("kind", LogKind.REGULAR.name)
                    .carrierFilterOut()
                    .sort("timestamp")
                    .findFirst() != null
        }
    }

    /**
     * Retrieves the last engine off log
     */
    fun getLastEngineOff(): Log? {
        // Only ENGINE_ON and ENGINE_OFF logs are considered. The last one is returned only if it
        // is ENGINE_OFF, so a later engine-on yields null.
        return EldRealm.getDefault().use { innerRealm ->
            val result = innerRealm
                    .where(Log::class.java)
                    .equalTo("state", LogState.ENGINE_OFF.name).or()
                    .equalTo("state", LogState.ENGINE_ON.name)
                    .sort("timestamp").findAll()
                    .takeIf { it.size > 0 }?.last()

            // The copy is made before use closes the realm, so the returned log stays readable.
            if (result?.state == LogState.ENGINE_OFF.name) {
                result.copyFromRealmOrNull()
            } else {
                null
            }
        }
    }

    /**
    Removes logs that are already synced with the backend, keeping those whose state differs
    from the previous log by marking them as status changed.
     */

    fun removedSyncedLogs() {
        // This runs in two passes. The first marks logs whose state differs from the preceding
        // valid log as status changed, so the delete at the end spares them.
        EldRealm.getDefault().use { innerRealm ->
            val logs = innerRealm.copyFromRealm(innerRealm.where(Log::class.java)
                    .equalTo("syncedWithBackend", true)!!
                    .and()
                    .equalTo("isStatusChanged", false)!!
                    .findAll())

            for (log in logs) {
                // Each call opens its own realm. A null predecessor counts as a state difference,
                // so the earliest log is kept.
                val logBefore = latestLogBefore(log.timestamp)

                if (logBefore?.state != log.state) {
                    log.isStatusChanged = true
                    // Each changed log is saved in its own transaction.
                    innerRealm.executeTransaction {
                        it.copyToRealmOrUpdate(log)
                    }
                }
            }

            // Everything still synced and unchanged is removed, including logs the first pass
            // found matching their predecessor.
            innerRealm.executeTransaction {
                it.where(Log::class.java)!!
                        .equalTo("syncedWithBackend", true)!!
                        .and()
                        .equalTo("isStatusChanged", false)!!
                        .findAll().deleteAllFromRealm()
            }
        }
    }

    /**
     * Retrieves the latest log before the received [time]
     */
    fun latestLogBefore(time: Long): Log? {
        // Matches logs strictly earlier than time that pass the valid-log and valid-kind filters,
        // excluding unidentified and carrier logs.
        return EldRealm.getDefault().use { innerRealm ->
            innerRealm
                    .where(Log::class.java)
                    .lessThan("timestamp", time).validLog().validKind()
                    .unIdentifiedDriverFilterOut()
                    .carrierFilterOut()
                    .sort("timestamp")
                    .findLast()
                    .copyFromRealmOrNull()
        }
    }

    /**
     * Retrieves the last log of today
     */
    fun getLastTodayLog(): Log? {
        // Takes the last element of findLogs over the span from today's start to endDay. An empty
        // result gives null.
        return EldRealm.getDefault().use { innerRealm ->
            innerRealm.where(Log::class.java)
                    .between("timestamp",
                            DateTime().startOfDay().millis,
                            DateTime().endDay().millis).findLogs()
                    .takeIf { it.size > 0 }?.last()
                    .copyFromRealmOrNull()
        }
    }

    /**
     * Retrieves the last valid log of today, leaving out unidentified driver and carrier logs
     */
    fun getLastTodayLogWithoutEvents(): Log? {
        // Sorting by timestamp makes findLast return today's latest log that passes these filters.
        return EldRealm.getDefault().use { innerRealm ->
            innerRealm.where(Log::class.java)
                    .between("timestamp",
                            DateTime().startOfDay().millis,
                            DateTime().endDay().millis)
                    .validLog().validKind()
                    .unIdentifiedDriverFilterOut()
                    .carrierFilterOut()
                    .sort("timestamp")
                    .findLast()
                    .copyFromRealmOrNull()
        }
    }
}
