/*
 * Notification type that carries a single error message string and nothing else.
 */
package com.brirario.eldlogapi.notification

class UpdateCancelled(val error: String)
