/*
 * Notification type carrying one required canUpdate flag, which has no default.
 */
package com.brirario.eldlogapi.notification

class ManualDriverState(val canUpdate: Boolean)
