/*
 * Session signals: 401 received, forced refresh, and a check for refresh.
 */
package com.brirario.eldlogapi.model

enum class SessionEvents {
    HTTP401ErrorWasReceivedEvent,
    ForceRefresh,
    CheckForRefresh
}
