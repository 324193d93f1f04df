package com.brirario.eldlogapi.notification

/**
 * Stateless singleton notification type with no fields, identified by type alone.
 */
object BluetoothNotEnabled
