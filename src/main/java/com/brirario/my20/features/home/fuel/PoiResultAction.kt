/*
 * Stores the POIs and hazards from a response on the fragment, then refreshes icons and pins on
 * the main thread.
 */
package com.brirario.my20.features.home.fuel

import android.os.Handler
import android.os.Looper
import com.brirario.my20.network.requests.D411POIs
import rx.functions.Action1

class PoiResultAction(private val fragment: FuelFragment) : Action1<D411POIs> {
    override fun call(pois: D411POIs) {
        fragment.poiLocations = pois.poisAndHazards
        Handler(Looper.getMainLooper()).postDelayed({
            fragment.updateSubcategoriesIcons()
            fragment.showPOIPins()
        }, 0)
    }
}
