/*
 * Stateless singleton notification type with no fields, identified by type alone.
 */
package com.brirario.eldlogapi.notification

object ExistUnIdentifiedRecords
