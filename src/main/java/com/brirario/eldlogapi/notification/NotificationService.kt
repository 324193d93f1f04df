package com.brirario.eldlogapi.notification

/**
 * Contract for adding and removing subscriber targets given as any object.
 */
interface NotificationService {
    fun register(target: Any)
    fun unregister(target: Any)
}
