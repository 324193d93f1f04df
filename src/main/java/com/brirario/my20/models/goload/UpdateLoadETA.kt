/*
 * Carries new pickup and delivery estimates; either may be null.
 */
package com.brirario.my20.models.goload

import java.util.Date

data class UpdateLoadETA(val estimatedPickupDate: Date?, val estimatedDeliveryDate: Date?)
