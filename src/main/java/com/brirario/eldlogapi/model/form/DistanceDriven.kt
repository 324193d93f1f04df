/*
 * Holds one distance in both miles and kilometers; the class itself never converts between them.
 */
package com.brirario.eldlogapi.model.form

class DistanceDriven(val inMiles: Double, val inKilometers: Double)
