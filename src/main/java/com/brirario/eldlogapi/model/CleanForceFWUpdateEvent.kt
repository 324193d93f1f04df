/*
 * Marker class with no state; its type alone carries meaning.
 */
package com.brirario.eldlogapi.model

class CleanForceFWUpdateEvent
