/*
 * Reports a VIN string valid exactly when constructing VIN from it throws nothing.
 */
package com.brirario.my20.utils.vinvalidator

class VinValidator {

    companion object {
        fun isVinValid(vin: String): Boolean {
            return try {
                VIN(vin)
                true
            } catch (e: Exception) {
                false
            }
        }
    }
}
