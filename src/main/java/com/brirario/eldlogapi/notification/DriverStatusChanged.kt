/*
 * Notification type whose needsStatusCheck flag defaults to true when omitted.
 */
package com.brirario.eldlogapi.notification

class DriverStatusChanged(val needsStatusCheck: Boolean = true) {
}
