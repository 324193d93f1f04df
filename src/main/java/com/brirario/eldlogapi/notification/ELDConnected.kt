/*
 * Notification type that carries a single VIN string and nothing else.
 */
package com.brirario.eldlogapi.notification

class ELDConnected(val vin: String)
