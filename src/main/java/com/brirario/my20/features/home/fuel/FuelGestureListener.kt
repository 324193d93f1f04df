/*
 * Reacts to map gestures on the fuel screen by hiding the fragment's filter view and showing
 * station, POI or search pin details. Panning also reveals the search-in-this-area button, and
 * pinch zoom is blocked while a route is set. Taps on map objects are resolved through parallel
 * lists the fragment keeps: mapObjects with fuelLocations, and mapObjectsPOIs with
 * poiLocationsDrawn.
 */
package com.brirario.my20.features.home.fuel

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import com.here.android.mpa.common.GeoCoordinate
import com.here.android.mpa.common.Image
import com.here.android.mpa.common.ViewObject
import com.here.android.mpa.mapping.MapGesture
import com.here.android.mpa.mapping.MapMarker
import com.brirario.my20.R

class FuelGestureListener(private val fragment: FuelFragment) : MapGesture.OnGestureListener.OnGestureListenerAdapter() {
    override fun onPanStart() {
        super.onPanStart()
        // A zero delay still queues the work on the main looper, so the view changes run on the
        // main thread after this callback has returned.
        Handler(Looper.getMainLooper()).postDelayed({
            fragment.hideFilterView()
            //show search this area button
            val searchThisAreaButton: Button? = fragment.view!!.findViewById(R.id.search_in_this_area)
            searchThisAreaButton?.visibility = View.VISIBLE
        }, 0)
    }

    override fun onTapEvent(point: PointF?): Boolean {
        Handler(Looper.getMainLooper()).postDelayed({
            fragment.hideFilterView()
        }, 0)
        return super.onTapEvent(point)
    }

    override fun onPinchZoomEvent(p0: Float, p1: PointF?): Boolean {
        // Returning true consumes the pinch, so the map does not zoom while mapRoute holds a
        // route.
        return if (fragment.mapRoute != null) {
            //if there's a route selected, block pinch during navigation
            true
        } else super.onPinchZoomEvent(p0, p1)
    }

    override fun onPinchLocked() {
        super.onPinchLocked()
        Handler(Looper.getMainLooper()).postDelayed({
            fragment.hideFilterView()
        }, 0)
    }

    override fun onMapObjectsSelected(objects: List<ViewObject>): Boolean {
        Handler(Looper.getMainLooper()).postDelayed({
            fragment.hideFilterView()
        }, 0)
        // The index found in mapObjects is used directly in fuelLocations, so both lists must be
        // the same size. For example, the third marker maps to fuelLocations[2].
        if (objects.isNotEmpty() && fragment.mapObjects.size == fragment.fuelLocations.size) {
            for (`object` in objects) {
                if (`object`.baseType === ViewObject.Type.USER_OBJECT) {
                    //search pin
                    if (`object` == fragment.searchPin) {
                        fragment.showSearchObjectDetails()
                        return false
                    }
                    //fuel stations
                    val index = fragment.mapObjects.indexOf(`object`)
                    if (index != -1) {
                        val marker = fragment.fuelLocations[index]
                        val lat = marker.lat.toDouble()
                        val lon = marker.lon.toDouble()
                        val image = Image()
                        // If the highlight marker cannot be built, the exception is ignored and
                        // station details are still shown.
                        try {
                            image.setImageResource(R.drawable.selected_pin)
                            val markerCoord = GeoCoordinate(lat, lon)
                            val selectedMarker = MapMarker(markerCoord, image)
                            fragment.map!!.addMapObject(selectedMarker)
                            fragment.selectedObject = selectedMarker
                        } catch (e: Exception) {
                        }
                        fragment.showStationDetails(marker)
                        return false
                    } else {
                        val poiIndex = fragment.mapObjectsPOIs.indexOf(`object`)
                        if (poiIndex != -1) {
                            val poi = fragment.poiLocationsDrawn[poiIndex]
                            fragment.showPOIDetails(poi)
                            return false
                        }
                    }
                }
            }
        }
        // Every path in this method returns false.
        return false
    }
}
