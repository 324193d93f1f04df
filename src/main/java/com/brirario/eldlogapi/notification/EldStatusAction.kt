/*
 * Notification type that wraps a single EldStatus value and nothing else.
 */
package com.brirario.eldlogapi.notification

import com.brirario.eldlogapi.eldconnection.model.EldStatus

class EldStatusAction(val status: EldStatus)
