/*
 * Callbacks a map screen implements for sheet dismissal and route requests.
 */
package com.brirario.my20.features.fuel

import com.here.android.mpa.common.GeoCoordinate

interface MapBottomSheetListener {
    fun onDismiss()
    fun calculateRoute(coordinate: GeoCoordinate)
}
