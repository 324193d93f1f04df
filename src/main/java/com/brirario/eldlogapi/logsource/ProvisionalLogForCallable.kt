/*
 * Callable that looks up the provisional log at an exact instant: a REGULAR_NO_ELD log whose
 * timestamp equals the given time in millis, after the unidentified-driver and carrier filters are
 * applied.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogKind
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.carrierFilterOut
import com.brirario.eldlogapi.util.unIdentifiedDriverFilterOut
import io.realm.kotlin.where
import java.util.concurrent.Callable
import org.joda.time.DateTime

internal class ProvisionalLogForCallable(private val dateTime: DateTime) : Callable<Log?> {

    override fun call(): Log? {
        EldRealm.getDefault().use { realm ->
            val query = realm.where<Log>()
                    .equalTo("timestamp", dateTime.millis)
                    .equalTo("kind", LogKind.REGULAR_NO_ELD.name)
            val results = query
                    .unIdentifiedDriverFilterOut()
                    .carrierFilterOut()
                    .sort("timestamp").findFirst()
            // The match is copied out of Realm so it stays usable after use closes the Realm; no
            // match yields null.
            return if (results != null) realm.copyFromRealm(results) else {
                return null
            }
        }
    }
}
