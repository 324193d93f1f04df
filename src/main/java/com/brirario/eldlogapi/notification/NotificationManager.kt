/*
 * Registers and unregisters targets on the shared default EventBus, skipping repeat calls.
 */
package com.brirario.eldlogapi.notification

import org.greenrobot.eventbus.EventBus

class NotificationManager : NotificationService {

    internal val eventBus: EventBus = EventBus.getDefault()

    override fun register(target: Any) {
        // EventBus throws when a target is registered twice, so this guard is needed.
        if (!eventBus.isRegistered(target)) {
            eventBus.register(target)
        }
    }

    override fun unregister(target: Any) {
        if (eventBus.isRegistered(target)) {
            eventBus.unregister(target)
        }
    }

}
