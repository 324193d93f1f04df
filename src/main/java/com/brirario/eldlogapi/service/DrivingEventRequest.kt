/*
 * Holds one driving or telemetry event: vehicle, start and end times, event type, value text and
 * optional position.
 */
package com.brirario.eldlogapi.service

import java.util.Date

class DrivingEventRequest (var vin: String?,
                           var date: Date,
                           var endDate: Date,
                           var type: String,
                           var newValue: String,
                           var lat: Double?,
                           var lng: Double?)
