package com.brirario.my20.features.mapPinSelection.common

/**
 * Base contract to implement dropping pin drivers location
 */
interface MapPinSelectionProtocol {
    /**
     * Implementers choose the pin source: the current location or another location.
     */
    fun useCurrentLocation();
    fun useOtherLocation();
}
