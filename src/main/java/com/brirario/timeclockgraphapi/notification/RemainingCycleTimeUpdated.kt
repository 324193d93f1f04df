/*
 * Event payload carrying a remaining cycle time as an Int.
 */
package com.brirario.timeclockgraphapi.notification

class RemainingCycleTimeUpdated(val remainingTime: Int)
