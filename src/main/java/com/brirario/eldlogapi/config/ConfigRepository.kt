/*
 * Coordinates session configuration: save stores credentials through ConfigLocalDataSource,
 * replaces the global validElds list and applies the timezone to both the JVM and Joda defaults.
 * fetch gives BaseHeaderInterceptor the email and token pair.
 */
package com.brirario.eldlogapi.config

import com.brirario.eldlogapi.ElectronicDeviceManager
import java.util.TimeZone
import kotlin.Pair
import org.joda.time.DateTimeZone

class ConfigRepository(
    private val localRepository: ConfigLocalDataSource
) {
    var timeZone: DateTimeZone? = null

    fun save(email: String, authToken: String, timezoneId: String?, carrierId: Int, validVehicles: List<String>) {
        // toList makes a new list, so later changes to the caller's list do not reach validElds.
        validElds = validVehicles.toList()

        localRepository.save(email, authToken, timezoneId, carrierId)
        timezoneId?.let {
            // An unknown id makes TimeZone fall back to GMT, while DateTimeZone.forID throws. The
            // day check runs only when an id is given, and only after both defaults have changed.
            TimeZone.setDefault(TimeZone.getTimeZone(timezoneId))
            timeZone = DateTimeZone.forID(timezoneId)
            DateTimeZone.setDefault(DateTimeZone.forID(timezoneId))

            ElectronicDeviceManager.instance.loggingDevice.doDayCheck()
        }
    }

    fun getCarrierId(): String {
        return localRepository.getCarrierId()
    }

    fun fetch(): Pair<String, String>? {
        val config = localRepository.fetchConfig()
        return Pair(config.email, config.authToken)
    }
}
