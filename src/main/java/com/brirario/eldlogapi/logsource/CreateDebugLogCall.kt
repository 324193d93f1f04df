/*
 * Records a debug log built from today's most recently changed log, inside one Realm transaction
 * on the default EldRealm instance. The source log is moved to the requested state, and its
 * timestamp is passed through normalizeLogDateBy with LOG_DEBUG_ID. Vehicle, device and sync
 * fields are then reset, the caller's rawData is attached, and the result is saved with kind
 * DEBUG.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.commonsource.getLastTodayChangedLog
import com.brirario.eldlogapi.config.LOG_DEBUG_ID
import com.brirario.eldlogapi.model.LogKind
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.dummy.normalizeLogDateBy
import org.joda.time.DateTime
import java.util.concurrent.Callable

internal class CreateDebugLogCall(
   private val source: LogLocalDataSource, private val logState: LogState, private val rawData: String
) : Callable<Unit> {
   override fun call() {
      EldRealm.getDefault().use {
         it.executeTransaction { realm ->
            getLastTodayChangedLog(realm)?.let {
               val newTimestamp =
                  DateTime(it.timestamp).normalizeLogDateBy(LOG_DEBUG_ID)
               val newLog = it.updateDriverStatus(logState).also {
                  it.timestamp = newTimestamp.millis
                  // fillWithBaseContent is an extension on LogLocalDataSource, so with(source)
                  // brings it into scope. It runs before the resets below, so those assignments
                  // win for any field it also sets.
                  with(source) { it.fillWithBaseContent() }
                  it.vin = ""
                  it.odometer = 0f
                  it.engineHours = 0f
                  it.macAddress = ""
                  it.eldConnected = false
                  it.sequenceId = 0
                  it.firmware = ""
                  it.rawData = rawData
                  // The kind is stored as the enum's name string, not as the enum itself.
                  it.kind = LogKind.DEBUG.name
                  it.exemptionType = ""
                  it.syncedWithBackend = false
                  it.isFromCarrier = false
               }
               realm.copyToRealmOrUpdate(newLog)
            }
         }
      }
   }
}
