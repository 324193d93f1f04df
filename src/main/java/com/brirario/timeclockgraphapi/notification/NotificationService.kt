/*
 * Contract for adding and removing event subscribers, implemented by NotificationManager.
 */
package com.brirario.timeclockgraphapi.notification

interface NotificationService {
    fun register(target: Any)
    fun unregister(target: Any)
}
