/*
 * Notification type that carries a single success flag and nothing else.
 */
package com.brirario.eldlogapi.notification

class SendDebugLog(val success: Boolean)
