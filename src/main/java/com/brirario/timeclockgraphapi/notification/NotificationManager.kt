/*
 * Wraps the process-wide default EventBus; register and unregister first check current
 * registration, so repeating either call does nothing.
 */
package com.brirario.timeclockgraphapi.notification

import org.greenrobot.eventbus.EventBus

class NotificationManager : com.brirario.timeclockgraphapi.notification.NotificationService {
    internal val eventBus: EventBus = EventBus.getDefault()

    override fun register(target: Any) {
        if (!eventBus.isRegistered(target)) eventBus.register(target)
    }

    override fun unregister(target: Any) {
        if (eventBus.isRegistered(target)) eventBus.unregister(target)
    }
}
