/*
 * Lets the user pick a map point and returns it as "lat"/"lon" to the calling activity, together
 * with the "exceptionToStart" extra it was started with. onCreate starts the map fragment's
 * asynchronous init, then reads the exemption type to get a radius in miles and opens the bottom
 * sheet. When the map is ready, the positioning manager feeds positionListener, which centers and
 * zooms the map once. updateMapRadius redraws the marker and circle after every map transform,
 * search result or handled fix. The bottom sheet calls back through useCurrentLocation, which
 * saves at once, or useOtherLocation, which reveals the search bar and the confirm button.
 */
package com.brirario.my20.features.mapPinSelection

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.here.android.mpa.common.GeoCoordinate
import com.here.android.mpa.common.GeoPosition
import com.here.android.mpa.common.MapEngine
import com.here.android.mpa.common.MapSettings
import com.here.android.mpa.common.OnEngineInitListener
import com.here.android.mpa.common.PositioningManager
import com.here.android.mpa.common.PositioningManager.LocationMethod
import com.here.android.mpa.common.PositioningManager.LocationStatus
import com.here.android.mpa.common.PositioningManager.OnPositionChangedListener
import com.here.android.mpa.common.ViewObject
import com.here.android.mpa.mapping.Map
import com.here.android.mpa.mapping.MapCircle
import com.here.android.mpa.mapping.MapGesture
import com.here.android.mpa.mapping.MapMarker
import com.here.android.mpa.mapping.MapState
import com.here.android.mpa.mapping.SupportMapFragment
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.location
import com.brirario.eldlogapi.model.LogExemption
import com.brirario.my20.R
import com.brirario.my20.features.base.BaseActivity
import com.brirario.my20.features.mapPinSelection.common.MapPinSelectionBottomSheet
import com.brirario.my20.features.mapPinSelection.common.MapPinSelectionProtocol
import com.brirario.my20.network.api.ServiceFactory
import com.brirario.my20.network.api.ThirdLocationService
import com.brirario.my20.repositories.location.LocationRemoteDataSource
import com.brirario.my20.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_map_pin_selection.*
import java.io.File
import java.lang.ref.WeakReference

class MapPinSelectionActivity : BaseActivity(), MapPinSelectionProtocol {

    /**
     * Starts true and only becomes false in onResume, so the map-init callback does not start
     * positioning for an activity that has not resumed yet.
     */
    private var paused: Boolean = true
    /**
     * Cleared after the first fix is handled, so later GPS updates no longer recenter the map
     * while the user pans.
     */
    internal var needsUpdate: Boolean = true
    internal var mapFragment: SupportMapFragment? = null
    internal var map: Map? = null
    private var mapCircle: MapCircle? = null
    private var mapMarker: MapMarker? = null

    internal val locationService: LocationRemoteDataSource = LocationRemoteDataSource(ServiceFactory.createServiceWithNoToken(ThirdLocationService::class.java), ElectronicDeviceManager.instance.loggingDevice)

    internal var lastPosition: GeoCoordinate? = null
    /**
     * Radius taken from the exemption type. Zero means no circle is drawn and the first fix uses
     * the closer zoom.
     */
    internal var miles: Double = 0.toDouble()

    private var exceptionToStart = ""

    /**
     * While true, the circle and marker sit on the last GPS fix rather than the map center;
     * useOtherLocation clears it.
     */
    private var useCurrentPositionForRadius = true

    internal var posManager: PositioningManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_pin_selection)
        initializeMap()
        prepareButtons()
        prepareUI()

        // region STARTUP
        exceptionToStart = intent.getStringExtra("exceptionToStart") ?: ""
        val exemption = LogExemption()
        exemption.type = exceptionToStart
        miles = exemption.getRadiusInMI()
        // The same miles value goes to the bottom sheet, which drives the two
        // MapPinSelectionProtocol callbacks below.
        MapPinSelectionBottomSheet.showNewInstance(supportFragmentManager, this, miles)
        // endregion
    }

    override fun onResume() {
        super.onResume()
        startLocationUpdate()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Finishing here never calls setResult, so the caller gets the default canceled result.
        if (item.itemId == android.R.id.home) this.finish()
        return super.onOptionsItemSelected(item)
    }

    //region UI Prepare

    private fun prepareUI() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setTitle(R.string.radius_boundary)
    }

    private fun startLocationUpdate() {
        paused = false
        // Before the map engine is ready posManager is null, so this is a no-op and the init
        // callback starts updates instead.
        posManager?.start(PositioningManager.LocationMethod.GPS_NETWORK)
    }

    private fun stopLocationUpdate() {
        posManager?.stop()
        paused = true
    }

    private fun prepareButtons() {
        useThisLocationButton.setOnClickListener { saveCurrentSelection() }

        // Any editor action geocodes the typed text; returning true consumes the action.
        searchBar.setOnEditorActionListener { v, _, _ ->
            showProgress()
            locationService.getCoordinates(v.text.toString())
                    .map({ response ->
                        runOnUiThread {
                            try {
                                hideProgress()
                            } catch (e: Error) {

                            }
                        }
                        // Only the first result of the first view is used; a null or empty
                        // response shows an alert instead.
                        if (response.response != null && !response.response.views.isEmpty() && !response.response.views.first().results.isEmpty()) {

                            val p = response.response.views.first().results.first().location.position

                            map?.setCenter(GeoCoordinate(p.lat, p.lon), Map.Animation.LINEAR)
                            updateMapRadius()
                            ViewUtils.hideKeyboard(this@MapPinSelectionActivity)
                        } else {
                            runOnUiThread {
                                showAlert(getString(R.string.address_not_found))
                            }
                        }
                    })
                    .subscribe({ }, { _ ->
                        runOnUiThread {
                            try {
                                hideProgress()
                            } catch (e: Error) {

                            }
                        }
                    })
            return@setOnEditorActionListener true
        }
    }

    private fun saveCurrentSelection() {
        val result = Intent()
        result.putExtra("exceptionToStart", exceptionToStart)
        // If the map has not finished initializing, the button does nothing and the activity stays
        // open.
        if (map != null) {
            val center = (map as Map).center
            result.putExtra("lat", center.latitude)
            result.putExtra("lon", center.longitude)
            // Result code 1 is passed as a literal, not RESULT_OK.
            setResult(1, result)
            finish()
        }
    }

    public override fun onPause() {
        stopLocationUpdate()
        super.onPause()
    }

    public override fun onDestroy() {
        // Undoes the addListener in the init callback, which registered this listener through a
        // WeakReference.
        posManager?.removeListener(positionListener)
        map = null // release the map object
        super.onDestroy()
    }

    // endregion

    // region Location handling

    internal val positionListener: OnPositionChangedListener = object : OnPositionChangedListener {

        override fun onPositionUpdated(method: LocationMethod, position: GeoPosition, isMapMatched: Boolean) {
            if (needsUpdate) {
                lastPosition = position.coordinate
                if (firstLoad) {
                    // The first fix centers 1.5 degrees south of the user, e.g. latitude 40.0
                    // gives a center at 38.5. The circle still lands on the user because
                    // lastPosition is used for it.
                    map?.setCenter(GeoCoordinate(position.coordinate.latitude - 1.5f.toDouble(), position.coordinate.longitude), Map.Animation.NONE)
                    firstLoad = false
                } else {
                    map?.setCenter(position.coordinate, Map.Animation.NONE)
                }
                updateMapRadius()

                // Example with a maxZoomLevel of 20: a radius gives zoom 20/3.5 ≈ 5.7, while no
                // radius gives 20/1.5 ≈ 13.3.
                if (miles != 0.0) {
                    map?.setZoomLevel(map!!.maxZoomLevel / 3.5)
                } else {
                    map?.setZoomLevel(map!!.maxZoomLevel / 1.5)
                }

                needsUpdate = false
            }
        }

        override fun onPositionFixChanged(locationMethod: LocationMethod, locationStatus: LocationStatus) {
            // ignore this, we only care about position updates
        }
    }

    internal var firstLoad: Boolean = true

    //endregion

    //region Map handling

    internal var listener: MapGesture.OnGestureListener = object : MapGesture.OnGestureListener.OnGestureListenerAdapter() {

        override fun onMapObjectsSelected(objects: List<ViewObject>): Boolean {
            return false
        }
    }

    /**
     * Removes the previous circle and marker before adding new ones, so repeated calls never stack
     * objects on the map.
     */
    internal fun updateMapRadius() {

        mapCircle?.let {
            map?.removeMapObject(it)
        }
        mapMarker?.let {
            map?.removeMapObject(it)
        }

        var pos: GeoCoordinate? = map?.center

        if (useCurrentPositionForRadius) {
            lastPosition?.let {
                pos = it
            }
        }

        if (miles != 0.0) {
            // Radius in meters, e.g. miles = 100 gives 100 × 1609.34 × 1.151 ≈ 185,235 m.
            mapCircle = MapCircle(miles * 1609.34 * 1.151, pos)
            mapCircle?.let {
                // Alpha 153 of 255 makes the fill about 60% opaque.
                it.fillColor = Color.argb(153, 46, 112, 181)
                map?.addMapObject(mapCircle)
            }
        }

        // The marker is added even when miles is zero and no circle is drawn.
        mapMarker = MapMarker(pos)
        map?.addMapObject(mapMarker)
    }

    private fun initializeMap() {
        showProgress()
        mapFragment = supportFragmentManager.findFragmentById(R.id.mapFragmentPin) as SupportMapFragment
        // Set path of isolated disk cache
        if (!MapEngine.isInitialized() && !MapSettings.setIsolatedDiskCacheRootPath(getExternalFilesDir(null).toString() + File.separator + ".here-maps", "com.brirario.android.MapService")) {
            Toast.makeText(this, "Unable to set isolated disk cache path.", Toast.LENGTH_LONG).show()
        } else {
            mapFragment!!.init { error ->
                hideProgress()
                if (error == OnEngineInitListener.Error.NONE) {
                    map = mapFragment!!.map
                    // Until the first GPS fix, the map centers on the shared location pair,
                    // narrowed to float precision.
                    map?.setCenter(GeoCoordinate(location.first.toFloat().toDouble(), location.second.toFloat().toDouble()), Map.Animation.NONE)
                    // The built-in indicator is hidden; the marker drawn by updateMapRadius marks
                    // the position instead.
                    map!!.positionIndicator.setVisible(false)
                    posManager = PositioningManager.getInstance()
                    // onResume can run before this callback, while posManager is still null. Its
                    // start is then a no-op, so updates begin here unless the activity is paused.
                    if (!paused) posManager!!.start(PositioningManager.LocationMethod.GPS_NETWORK)
                    posManager!!.addListener(WeakReference<PositioningManager.OnPositionChangedListener>(positionListener))
                    map?.addTransformListener(object : Map.OnTransformListener {
                        override fun onMapTransformStart() {

                        }

                        // Redrawing after every pan or zoom keeps the marker on the map center
                        // once useCurrentPositionForRadius is false.
                        override fun onMapTransformEnd(mapState: MapState) {
                            updateMapRadius()
                        }
                    })
                    // register a gesture listener to the map fragment to get informed of selected map objects
                    mapFragment!!.mapGesture.addOnGestureListener(listener, 0, true)
                } else {
                    println("ERROR: Cannot initialize Map Fragment")
                }
            }
        }
    }

    // endregion

    // region MapPinSelectionProtocol

    override fun useCurrentLocation() {

        // Without a fix yet, the center saved is whatever the map currently shows.
        lastPosition?.let { map?.setCenter(it, Map.Animation.NONE) }

        saveCurrentSelection()
    }

    override fun useOtherLocation() {
        useThisLocationButton.visibility = View.VISIBLE
        searchBar.visibility = View.VISIBLE
        // Recenters on the user first, then lets later redraws follow the map center as the user
        // pans or searches.
        lastPosition?.let { map?.setCenter(it, Map.Animation.BOW) }
        useCurrentPositionForRadius = false
        ViewUtils.hideKeyboard(this)
    }

    // endregion
}
