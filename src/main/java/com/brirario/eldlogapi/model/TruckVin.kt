package com.brirario.eldlogapi.model

/**
 * Posted when the connected ELD reports a VIN, so the driver can confirm writing it.
 */
class TruckVin(val vin: String)
