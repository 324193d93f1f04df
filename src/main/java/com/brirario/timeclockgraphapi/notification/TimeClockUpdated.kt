/*
 * Data-free singleton event: subscribers react to its type alone.
 */
package com.brirario.timeclockgraphapi.notification

object TimeClockUpdated
