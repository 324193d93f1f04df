/*
 * Notification type that carries a single integer progress value and nothing else.
 */
package com.brirario.eldlogapi.notification

class UpdateStarted(val progress: Int)
