/*
 * Mutable pairing of a numeric value with a duty status; both fields are internal and writable.
 */
package com.brirario.timeclockgraphapi.model

class Progress(internal var value: Long, internal var status: ProgressStatus)
