/*
 * Shows a HERE map around the device, loads fuel stations and points of interest near the driver
 * from two web services, and draws them as pins, with POIs filtered by category and subcategory.
 * Setup runs in this order: onCreateView starts asynchronous map engine setup, prepareMap wires
 * the map, positioning, router and navigation listeners, and startLocationUpdate registers the
 * position listener. From then on, each position fix recenters the map when asked, refetches data
 * after enough movement, and checks the exemption geofence. Place search, pin taps and the bottom
 * sheet can lead to showRoute, which asks the truck router for a route; startRoute runs
 * turn-by-turn guidance, and finishRoute undoes all of it. A non-null mapRoute marks route mode,
 * and while it is set, centering, detail sheets, the search view and stopping of positioning are
 * all suppressed.
 */
package com.brirario.my20.features.home.fuel

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.here.android.mpa.common.CopyrightLogoPosition
import com.here.android.mpa.common.GeoBoundingBox
import com.here.android.mpa.common.GeoCoordinate
import com.here.android.mpa.common.GeoPosition
import com.here.android.mpa.common.Image
import com.here.android.mpa.common.MapEngine
import com.here.android.mpa.common.MapSettings
import com.here.android.mpa.common.OnEngineInitListener
import com.here.android.mpa.common.PositioningManager
import com.here.android.mpa.guidance.NavigationManager
import com.here.android.mpa.guidance.VoiceCatalog
import com.here.android.mpa.mapping.Map
import com.here.android.mpa.mapping.MapCircle
import com.here.android.mpa.mapping.MapGesture
import com.here.android.mpa.mapping.MapMarker
import com.here.android.mpa.mapping.MapObject
import com.here.android.mpa.mapping.MapRoute
import com.here.android.mpa.mapping.SupportMapFragment
import com.here.android.mpa.routing.CoreRouter
import com.here.android.mpa.routing.Route
import com.here.android.mpa.routing.RouteOptions
import com.here.android.mpa.routing.RoutePlan
import com.here.android.mpa.routing.RouteResult
import com.here.android.mpa.routing.RouteWaypoint
import com.here.android.mpa.routing.RoutingError
import com.here.android.mpa.search.AutoSuggest
import com.here.android.mpa.search.AutoSuggestPlace
import com.here.android.mpa.search.ErrorCode
import com.here.android.mpa.search.TextAutoSuggestionRequest
import com.here.msdkui.common.measurements.UnitSystem
import com.here.msdkui.guidance.GuidanceEstimatedArrivalViewData
import com.here.msdkui.guidance.GuidanceEstimatedArrivalViewListener
import com.here.msdkui.guidance.GuidanceEstimatedArrivalViewPresenter
import com.here.msdkui.guidance.GuidanceManeuverData
import com.here.msdkui.guidance.GuidanceManeuverListener
import com.here.msdkui.guidance.GuidanceManeuverPresenter
import com.here.msdkui.guidance.GuidanceManeuverView
import com.here.msdkui.guidance.GuidanceSpeedData
import com.here.msdkui.guidance.GuidanceSpeedListener
import com.here.msdkui.guidance.GuidanceSpeedPresenter
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.eldconnection.deviceLiveData
import com.brirario.eldlogapi.location
import com.brirario.eldlogapi.model.ExemptionType
import com.brirario.eldlogapi.model.LogExemption
import com.brirario.my20.R
import com.brirario.my20.app.Session
import com.brirario.my20.features.base.BaseFragment
import com.brirario.my20.features.fuel.FuelAnnotation
import com.brirario.my20.features.fuel.MapBottomSheetListener
import com.brirario.my20.features.home.HomeActivity
import com.brirario.my20.models.FuelLocation
import com.brirario.my20.models.MapPOI
import com.brirario.my20.models.POICategory
import com.brirario.my20.models.POISubCategory
import com.brirario.my20.network.api.Dock411Service
import com.brirario.my20.network.api.GasStationService
import com.brirario.my20.network.api.ServiceFactory
import com.brirario.my20.network.requests.D411RegisterUser
import com.brirario.my20.utils.DistanceCalculator
import com.brirario.my20.utils.ViewUtils
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * Owns all map, search, filter and navigation state for this screen, and drives it from view
 * callbacks, HERE SDK listeners and Rx responses, all of which update the UI on the main thread.
 * Most view lookups go through requireView(), so those methods must only run while the view
 * exists.
 */
class FuelFragment: BaseFragment() {

    /**
     * Set in prepareMap once the engine reports success, and cleared in onDestroy. Code that uses
     * map!! must run only after prepareMap has completed.
     */
    var map: Map? = null

    /**
     * Being non-null is the route-mode flag read by the position listener, the details methods,
     * setSearchView, startLocationUpdate and stopLocationUpdate. reRouteListener replaces it and
     * finishRoute clears it.
     */
    var mapRoute: MapRoute? = null

    private var mapFragment: SupportMapFragment? = null

    /**
     * Supplied by setSearchView. It stays null if that is never called, so every use goes through
     * a safe call.
     */
    internal var searchView: SearchView? = null

    /**
     * The place last picked from the suggestions. showSearchObjectDetails passes it to the bottom
     * sheet, and clearSuggestions drops it together with its pin.
     */
    private var searchObject: AutoSuggestPlace? = null

    /**
     * Only the newest request is kept. showSearchSuggestions cancels the previous one before
     * starting another, so a slow, stale answer cannot replace the results of the current text.
     */
    private var suggestionRequest: TextAutoSuggestionRequest? = null

    private var searchAdapter: SearchResultsAdapter? = null

    /**
     * The marker for the picked place. clearSuggestions removes it and asks for the map to be
     * recentred on the device.
     */
    internal var searchPin: MapObject? = null

    private var mapThemeIsSatellite = false

    private var router: CoreRouter? = null

    /**
     * A one-shot flag that the next position update consumes by centering and zooming. It is set
     * by locate-me, by starting updates, by clearing a search pin and by finishing a route.
     */
    private var needsCenter = false
    /**
     * The point of the last automatic data fetch. fetchStations uses it for the minimum-distance
     * check, and showRoute uses it as a fallback route origin. Setting it to null makes the next
     * fix fetch again.
     */
    private var lastFetchedLocation: GeoCoordinate? = null
    private var posManager: PositioningManager? = null
    /**
     * The circle for the active exemption. When it exists, centering also uses a wider zoom.
     */
    private var radiusObject: MapCircle? = null
    /**
     * Null until the first boundary check, then true or false. The null state lets the first
     * reading set a baseline without writing a status record.
     */
    private var userIsInsideGeofence: Boolean? = null
    /**
     * The exemption whose circle is drawn. checkForGeofenceBoundary reads its centre and radius.
     */
    private var activeGeofenceException: LogExemption? = null

    /**
     * These presenters are created in startGuidanceView. finishRoute pauses all three and nulls
     * the speed and ETA presenters.
     */
    private var guidanceSpeedPresenter: GuidanceSpeedPresenter? = null
    private var guidanceETAPresenter: GuidanceEstimatedArrivalViewPresenter? = null
    private var guidanceManeuverPresenter: GuidanceManeuverPresenter? = null

    /**
     * destinationPin marks the coordinates passed to showRoute, and originPin marks the optional
     * third waypoint. finishRoute removes both.
     */
    private var destinationPin: MapObject? = null
    private var originPin: MapObject? = null
    /**
     * Set true whenever a details bottom sheet is opened and false when it is dismissed.
     */
    private var annotationBeingShowed = false

    /**
     * Passed as the limit and the radius arguments of fetchPOIs; the service defines their units.
     */
    private val poisLimit = 1000
    private val poisWithin = 50.0

    /**
     * Starts true, so no fetch happens before startLocationUpdate runs. It is set true again by
     * stopLocationUpdate when no route is active.
     */
    private var paused = true
    /**
     * The minimum movement, in DistanceCalculator's units, between two automatic fetches.
     */
    private val minDistanceToFetch = 200.0

    /**
     * Holds the Rx subscriptions for user registration and data fetches; onDestroy clears them.
     */
    private val subscriptions = CompositeSubscription()
    private val stationsService = ServiceFactory.createService(GasStationService::class.java)
    private val dock411Service = ServiceFactory.createD411Service(Dock411Service::class.java)

    /**
     * Replaced on each successful station response. showFuelPins draws one marker per entry into
     * mapObjects.
     */
    var fuelLocations = ArrayList<FuelLocation>()
    var poiLocations = ArrayList<MapPOI>()

    var mapObjects = ArrayList<MapObject>()
    /**
     * showPOIPins rebuilds mapObjectsPOIs and poiLocationsDrawn together, so marker i always
     * belongs to POI i. Any code that maps a tapped marker back to its POI depends on this.
     */
    var mapObjectsPOIs: MutableList<MapObject> = ArrayList<MapObject>()
    var poiLocationsDrawn: MutableList<MapPOI> = ArrayList<MapPOI>()

    /**
     * Together with mapThemeIsSatellite this picks the scheme in updateMapTheme. prepareMap sets
     * its own initial scheme, so this pair only takes effect on the first toggle.
     */
    private var mapThemeIsDark = true
    /**
     * Maps each CategoryType name to the distinct subcategories present in poiLocations; it is
     * rebuilt by calculateAvailableSubcategories.
     */
    private var subcategoriesAvailable: MutableMap<String, MutableList<POISubCategory>> = mutableMapOf()
    /**
     * Lets the automatic FUEL selection run only after the first POI load.
     */
    private var isFirstLoad = true

    private var currentSearchResults: ArrayList<AutoSuggestPlace> = arrayListOf()
    private var enabledAudio: Boolean = true
    /**
     * True means the tilted road view is shown; the birds-eye button switches between that and a
     * flat overview of the route.
     */
    private var birdsEyeActivated = true

    /**
     * A 12-hour pattern without an AM/PM marker, used for the ETA clock time.
     */
    private val printDate = DateTimeFormat.forPattern("hh:mm")

    /**
     * Binds views, then starts engine setup, which completes asynchronously in initializeMap's
     * callback, and a one-time D411 user registration.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_home_fuel, container, false)

        unbinder = ButterKnife.bind(this, root)

        initializeMap()

        initializeD411()

        return root
    }

    /**
     * Buttons and the search list need the inflated view, so they are wired here. Location updates
     * start only when the fragment is attached, visible and marked visible to the user, which is
     * the same check onResume makes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initiateButtons()
        setSearchAdapter()
        if (isAdded && isVisible && userVisibleHint) {
            startLocationUpdate()
        }
        printDate.withZone(DateTimeZone.forTimeZone(TimeZone.getDefault()))

        // The layout params object is changed in place to a -45 dp top margin. startGuidanceView
        // changes it to 65 dp and finishRoute sets -45 dp again.
        var margins = (requireView().findViewById(R.id.speed_indicators) as RelativeLayout).layoutParams
                as ViewGroup.MarginLayoutParams
        // Converts dp to pixels with the screen density; for example, -45 dp at density 2.0
        // becomes -90 px.
        var valuePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -45f,
                context!!.resources.displayMetrics).toInt()
        margins.setMargins(0, valuePx,0,0)
    }

    private fun initiateButtons() {
        (requireView().findViewById(R.id.map_birds_eye_button) as Button).setOnClickListener {
            if (!birdsEyeActivated) { //the bird eyes is in car perspective and we need to tilt up
                // These are the same tilt and zoom that startRoute uses. ROADVIEW_NOZOOM lets
                // navigation move the map with the vehicle again.
                map?.tilt = 70f
                map?.zoomLevel = 17.0
                birdsEyeActivated = true

                NavigationManager.getInstance().setMapUpdateMode(NavigationManager.MapUpdateMode.ROADVIEW_NOZOOM)
                (requireView().findViewById(R.id.map_birds_eye_button) as Button).
                        setCompoundDrawablesWithIntrinsicBounds(context!!.resources.
                        getDrawable(R.drawable.route_button, null), null, null, null)
            } else {
                // The overview branch acts only when a route is drawn; with no route the press
                // does nothing and the flag stays true.
                mapRoute?.route?.let { route ->
                    val bbox: GeoBoundingBox = route.boundingBox
                    // Pads the route's bounding box so that its ends are not at the screen edge,
                    // then shows it flat with no animation.
                    bbox.expand(10000f, 10000f)
                    map?.zoomTo(bbox, Map.Animation.NONE, 0f)
                    map?.tilt = 0f
                    // Mode NONE stops navigation from moving the map, so the overview stays in
                    // place while driving.
                    NavigationManager.getInstance().setMapUpdateMode(NavigationManager.MapUpdateMode.NONE)
                    birdsEyeActivated = false
                    (requireView().findViewById(R.id.map_birds_eye_button) as Button).setCompoundDrawablesWithIntrinsicBounds(context!!.resources.
                            getDrawable(R.drawable.birds_eye_button, null), null, null, null)
                }
            }

        }

        (requireView().findViewById(R.id.map_filter_button) as Button).setOnClickListener {
            filterButtonPressed()
        }

        (requireView().findViewById(R.id.map_zoom_out_button) as Button).setOnClickListener {
            // Each press changes the zoom by 0.3 levels; for example, 15.0 becomes 14.7 after
            // zooming out.
            if (map != null) {
                map!!.zoomLevel = map!!.zoomLevel - 0.3
            }
        }

        (requireView().findViewById(R.id.map_zoom_in_button) as Button).setOnClickListener {
            if (map != null) {
                map!!.zoomLevel = map!!.zoomLevel + 0.3
            }
        }

        (requireView().findViewById(R.id.map_locate_me_button) as Button).setOnClickListener {
            // Clearing lastFetchedLocation makes the next fix fetch data even within the minimum
            // distance. needsCenter recentres the map, and orientation 0 turns north up.
            needsCenter = true
            lastFetchedLocation = null
            map?.setOrientation(0f)
        }

        (requireView().findViewById(R.id.map_sound_button) as Button).setOnClickListener {
            // Mutes or restores the navigation voice by setting the audio player's volume to 0 or
            // 1; enabledAudio tracks which one is set.
            if (enabledAudio) {
                enabledAudio = false
                NavigationManager.getInstance().audioPlayer.setVolume(0f)
            } else {
                NavigationManager.getInstance().audioPlayer.setVolume(1f)
                enabledAudio = true
            }
        }

        (requireView().findViewById(R.id.map_light_button) as Button).setOnClickListener {
            toggleMapLight()
        }

        (requireView().findViewById(R.id.map_show_more_button) as Button).setOnClickListener {
            toggleMoreOptions()
        }

        (requireView().findViewById(R.id.map_theme_button) as Button).setOnClickListener {
            toggleMapSatellite()
        }

        addCategoryIconListeners()

        (requireView().findViewById(R.id.search_in_this_area) as Button?)?.setOnClickListener {
            searchInThisArea()
        }
    }

    /**
     * Hides the panel and its layout only when the panel is currently visible.
     */
    internal fun hideFilterView() {
        if ((requireView().findViewById(R.id.filter_view) as View?)?.visibility == View.VISIBLE) {
            (requireView().findViewById(R.id.filter_view) as View?)?.visibility = View.INVISIBLE
            (requireView().findViewById(R.id.filter_view_layout) as ViewGroup?)?.visibility = View.INVISIBLE
        }
    }

    /**
     * Each of the three buttons flips on its own: VISIBLE becomes INVISIBLE, and INVISIBLE or GONE
     * becomes VISIBLE. A button set to GONE by hideBottomButtons therefore reappears here.
     */
    private fun toggleMoreOptions() {
        (requireView().findViewById(R.id.map_light_button) as View?)?.visibility =
                if ((requireView().findViewById(R.id.map_light_button) as Button).visibility == View.VISIBLE)
        { View.INVISIBLE } else { View.VISIBLE }

        (requireView().findViewById(R.id.map_locate_me_button) as View?)?.visibility =
                if ((requireView().findViewById(R.id.map_locate_me_button) as Button).visibility == View.VISIBLE)
        { View.INVISIBLE } else { View.VISIBLE }

        (requireView().findViewById(R.id.map_theme_button) as View?)?.visibility =
                if ((requireView().findViewById(R.id.map_theme_button) as Button).visibility == View.VISIBLE)
        { View.INVISIBLE } else { View.VISIBLE }
    }

    /**
     * The button shows the sun icon while the map is dark and the moon icon while it is light.
     */
    private fun toggleMapLight() {
        mapThemeIsDark = !mapThemeIsDark
        if (mapThemeIsDark) {
            (requireView().findViewById(R.id.map_light_button) as Button).setCompoundDrawablesWithIntrinsicBounds(context!!
                    .resources.getDrawable(R.drawable.map_sun_icon, null), null, null, null)
        } else {
            (requireView().findViewById(R.id.map_light_button) as Button).setCompoundDrawablesWithIntrinsicBounds(context!!
                    .resources.getDrawable(R.drawable.map_moon_icon, null), null, null, null)
        }

        updateMapTheme()
    }

    /**
     * The adapter starts on currentSearchResults. Later results are handed over through mValues,
     * because showSearchSuggestions builds a new list each time.
     */
    private fun setSearchAdapter() {
        searchAdapter = SearchResultsAdapter(currentSearchResults, object: SearchResultsAdapter.OnMapSearchListener {
            override fun onListFragmentInteraction(item: AutoSuggestPlace?) {
                if (item != null) {
                    addMapPin(item)
                }
            }
        })

        (requireView().findViewById(R.id.search_results_recycler) as RecyclerView).adapter = searchAdapter
        (requireView().findViewById(R.id.search_results_recycler) as RecyclerView).layoutManager = LinearLayoutManager(context)
    }

    /**
     * Requires an initialized map. Drops a marker on the chosen place, closes the list, and
     * centres and zooms there before opening its details sheet.
     */
    private fun addMapPin(place: AutoSuggestPlace) {
        val image = Image()
        image.setImageResource(R.drawable.searchmappin)
        searchPin = MapMarker(place.position, image)
        searchObject = place
        map!!.addMapObject(searchPin)

        (requireView().findViewById(R.id.search_results_recycler) as RecyclerView).visibility = View.GONE
        searchView?.clearFocus()

        map?.setCenter(place.position, Map.Animation.BOW)
        // With maxZoomLevel 20, for example, the zoom becomes 12.5.
        map?.zoomLevel = map!!.maxZoomLevel / 1.6f

        showSearchObjectDetails()
    }

    /**
     * Configures a SearchView owned by the host screen. 10 dp is the padding unit; for example, at
     * density 3 the padding is -60 px on the left and 30 px on the right.
     */
    fun setSearchView(searchView: SearchView) {

        this.searchView = searchView
        searchView.setIconifiedByDefault(false)
        searchView.maxWidth = Int.MAX_VALUE
        searchView.queryHint = "Search a place..."

        val scale = Resources.getSystem().displayMetrics.density
        val dpAsPixels = (10 * scale).toInt()
        searchView.setPadding(-2 * dpAsPixels, 0, dpAsPixels, 0)

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // An empty query clears the results and the pin. A null query goes to
                // showSearchSuggestions, which treats it as too short.
                if (newText == "") {
                    clearSuggestions()
                } else {
                    showSearchSuggestions(newText)
                }
                return true
            }

            // Returning false leaves submit handling to the SearchView itself; results come only
            // from text changes.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
        })

        // While a route is active the search view is hidden; finishRoute shows it again.
        if (mapRoute != null) {
            searchView.visibility = View.GONE
        }
    }

    /**
     * Closes any open sheet, then routes from the current position. Unlike showRoute, it gives up
     * with a message when no location has been fetched yet.
     */
    private fun showRouteTo(coordinates: GeoCoordinate) {
        bottomSheetListener.onDismiss()

        if (lastFetchedLocation == null) {
            showMessage("Couldn't fetch current location")
            return
        }

        showRoute(coordinates)
    }

    /**
     * The origin is taken in this order: positioning's current fix, then lastFetchedLocation, then
     * the logging library's location pair, with (0, 0) treated as unreadable. Waypoints run origin
     * → coordinates → optional destinationStop, and the result goes to routeListener.
     */
    private fun showRoute(coordinates: GeoCoordinate, destinationStop: GeoCoordinate? = null) {
        if (lastFetchedLocation == null) {
            if (location.first.toFloat() == 0f && location.second.toFloat() == 0f) {
                (activity as? HomeActivity)?.showAlert("We can't read your location at this moment. Please enable location services and try again.")
                return
            }
            lastFetchedLocation = GeoCoordinate(location.first.toDouble(), location.second.toDouble())
        }

        val routePlan = RoutePlan()
        // posManager may report no coordinate yet, which is why lastFetchedLocation is filled in
        // first as the fallback.
        routePlan.addWaypoint(RouteWaypoint(posManager?.position?.coordinate ?: lastFetchedLocation!!))
        routePlan.addWaypoint(RouteWaypoint(coordinates))
        if (destinationStop != null) { //there is a intermediary stop
            routePlan.addWaypoint(RouteWaypoint(destinationStop))
            // The extra stop gets the marker held in originPin; the end of the list of waypoints
            // is this stop, not coordinates.
            originPin = MapMarker(destinationStop)
            map?.addMapObject(originPin!!)
        }

        // A marker is always placed on the second waypoint, whether or not there is a third.
        destinationPin = MapMarker(coordinates)
        map?.addMapObject(destinationPin!!)

        val routeOptions = RouteOptions()

        routeOptions.setTransportMode(RouteOptions.TransportMode.TRUCK)
        routeOptions.setRouteType(RouteOptions.Type.FASTEST)
        routeOptions.setTruckHeight(4.1148f) // 13.5 ft
        routeOptions.setTruckWidth(2.5908f) // 8.5 ft
        routeOptions.setTruckLimitedWeight((40000.0 / 1135).toInt())
        routeOptions.setTruckLength(19.812f) // 65 ft

        routePlan.setRouteOptions(routeOptions)

        // Finally trigger the route calculation
        router?.calculateRoute(routePlan, routeListener)
    }

    /**
     * Builds the coordinates for the private overload. The origin pair becomes the second waypoint
     * after the device position, and the destination, when both parts are given, becomes the last.
     */
    fun showRoute(originLat: Double, originLng: Double, destinationLat: Double?, destinationLng: Double?) {
        val originationCoordinate = GeoCoordinate(originLat, originLng)
        val destinationCoordinate = if (destinationLat != null && destinationLng != null) GeoCoordinate(destinationLat, destinationLng) else null
        showRoute(originationCoordinate, destinationCoordinate)
    }

    /**
     * Receives map gestures with this fragment as its target; prepareMap registers it.
     */
    internal var listener: MapGesture.OnGestureListener = FuelGestureListener(this)

    /**
     * Text under 2 characters hides the list without querying, so "a" hides it while "ab" queries.
     * Requires an initialized map, because the search is centred on the map centre.
     */
    private fun showSearchSuggestions(text: String?) {
        if ((text ?: "").length < 2) {
            (requireView().findViewById(R.id.search_results_recycler) as RecyclerView).visibility = View.GONE
            return
        }

        if ((requireView().findViewById(R.id.search_results_recycler) as RecyclerView).visibility != View.VISIBLE) {
            (requireView().findViewById(R.id.search_results_recycler) as RecyclerView).visibility = View.VISIBLE
        }

        if (suggestionRequest != null) {
            suggestionRequest!!.cancel()
        }

        suggestionRequest = TextAutoSuggestionRequest(text ?: "")

        suggestionRequest!!.setSearchCenter(map!!.center)

        // Only AutoSuggestPlace entries are kept. On any error code the previous results stay on
        // screen.
        suggestionRequest!!.execute {list, code ->
            if (code == ErrorCode.NONE) {
                currentSearchResults = arrayListOf()
                for (x: AutoSuggest in list) {
                    if (x is AutoSuggestPlace) {
                        currentSearchResults.add(x)
                    }
                }
                searchAdapter?.mValues = currentSearchResults
                searchAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Empties and hides the list. A pin is removed, and a recentre requested, only if one exists.
     * Focus is cleared on the main thread 5 ms later.
     */
    private fun clearSuggestions() {
        searchAdapter?.mValues = arrayListOf()
        searchAdapter?.notifyDataSetChanged()
        (requireView().findViewById(R.id.search_results_recycler) as RecyclerView).visibility = View.GONE

        searchPin?.let {
            map?.removeMapObject(it)
            needsCenter = true
        }

        searchObject = null
        searchPin = null

        // clear the search view focus after a short delay
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                searchView?.clearFocus()
            }
        }, 5)
    }

    /**
     * In satellite mode the button shows the map icon, and otherwise the satellite icon. The
     * scheme itself is set by updateMapTheme.
     */
    private fun toggleMapSatellite() {
        mapThemeIsSatellite = !mapThemeIsSatellite
        if (mapThemeIsSatellite) {
            (requireView().findViewById(R.id.map_theme_button) as Button).setCompoundDrawablesWithIntrinsicBounds(context!!
                    .resources.getDrawable(R.drawable.map_map_icon, null), null, null, null)
        } else {
            (requireView().findViewById(R.id.map_theme_button) as Button).setCompoundDrawablesWithIntrinsicBounds(context!!
                    .resources.getDrawable(R.drawable.map_satellite_icon, null), null, null, null)
        }

        updateMapTheme()
    }

    /**
     * Maps (dark, satellite) to a scheme; for example, (true, false) gives "trucknav.night".
     * Before the map exists, toggles only change the flags and icons.
     */
    private fun updateMapTheme() {
        map?.let {
            val themeCombination = Pair(mapThemeIsDark, mapThemeIsSatellite)
            val newMapScheme = when (themeCombination) {
                Pair(false, false) -> "trucknav.day"
                Pair(true, false) -> "trucknav.night"
                Pair(false, true) -> "hybrid.truck.day"
                Pair(true, true) -> "hybrid.truck.night"
                else -> "trucknav.night"
            }

            it.setMapScheme(newMapScheme)
        }
    }

    /**
     * Every CategoryType gets an entry, even an empty one, which the !! lookups in
     * updateSubcategoriesIcons rely on. Each subcategory is then added once per category.
     */
    private fun calculateAvailableSubcategories() {
        subcategoriesAvailable = mutableMapOf()
        POICategory.CategoryType.values().forEach {
            subcategoriesAvailable[it.name] = arrayListOf()
        }

        poiLocations.forEach {
            if (it.typeCode != null && it.subtypeCode != null) {
                val category = POICategory.getCategory(it.typeCode)
                // Built with icon 0 and compared with contains before its icon is set.
                // Deduplication therefore depends on POISubCategory's equality and not on the
                // icon.
                val subCategory = POISubCategory(it.subtypeCode, 0)
                subcategoriesAvailable[category.name]?.let { temp ->
                    if (!temp.contains(subCategory)) {
                        subCategory.iconResId = POISubCategory.iconResourceIdForSubCategory(subCategory.type)
                        subcategoriesAvailable[category.name]?.add(subCategory)
                    }
                }
            }
        }

        // On the first load only, FUEL is selected one second later, provided the underline view
        // still exists then.
        if (isFirstLoad) {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    view?.findViewById<View>(R.id.ctgry_fuel_icon_underline)?.let {
                        toggleCategoryIcon(it, POICategory.CategoryType.FUEL)
                    }
                }
            }, 1000)

            isFirstLoad = false
        }
    }

    /**
     * The same visibility check as onViewCreated decides whether positioning restarts.
     */
    override fun onResume() {
        super.onResume()
        if (isAdded && isVisible && userVisibleHint) {
            startLocationUpdate()
        }
    }

    /**
     * Recomputes the subcategories, then gives each of the six recyclers a new adapter. The truck
     * recycler shows DEALER and the rest recycler shows RESTING.
     */
    internal fun updateSubcategoriesIcons() {
        calculateAvailableSubcategories()

        (requireView().findViewById(R.id.fuel_ctgry_recycler) as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (requireView().findViewById(R.id.fuel_ctgry_recycler) as RecyclerView?)?.adapter =
                POIsCategoryFilterAdapter(subcategoriesAvailable[POICategory.CategoryType.FUEL.name]!!,
                        poiFilterListener)
        (requireView().findViewById(R.id.parking_ctgry_recycler) as RecyclerView?)?.adapter =
                POIsCategoryFilterAdapter(subcategoriesAvailable[POICategory.CategoryType.PARKING.name]!!,
                        poiFilterListener)
        (requireView().findViewById(R.id.parking_ctgry_recycler) as RecyclerView?)?.layoutManager = LinearLayoutManager(context)

        (requireView().findViewById(R.id.rest_ctgry_recycler) as RecyclerView?)?.adapter =
                POIsCategoryFilterAdapter(subcategoriesAvailable[POICategory.CategoryType.RESTING.name]!!,
                        poiFilterListener)
        (requireView().findViewById(R.id.rest_ctgry_recycler) as RecyclerView?)?.layoutManager = LinearLayoutManager(context)

        (requireView().findViewById(R.id.scale_ctgry_recycler) as RecyclerView?)?.adapter =
                POIsCategoryFilterAdapter(subcategoriesAvailable[POICategory.CategoryType.SCALE.name]!!,
                        poiFilterListener)
        (requireView().findViewById(R.id.scale_ctgry_recycler) as RecyclerView?)?.layoutManager = LinearLayoutManager(context)

        (requireView().findViewById(R.id.food_ctgry_recycler) as RecyclerView?)?.adapter =
                POIsCategoryFilterAdapter(subcategoriesAvailable[POICategory.CategoryType.FOOD.name]!!,
                        poiFilterListener)
        (requireView().findViewById(R.id.food_ctgry_recycler) as RecyclerView?)?.layoutManager = LinearLayoutManager(context)

        (requireView().findViewById(R.id.truck_ctgry_recycler) as RecyclerView?)?.adapter =
                POIsCategoryFilterAdapter(subcategoriesAvailable[POICategory.CategoryType.DEALER.name]!!,
                        poiFilterListener)
        (requireView().findViewById(R.id.truck_ctgry_recycler) as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Tapping a subcategory adds or removes its code in the filter, then redraws the POI pins. The
     * methods read poiSubCategoryFilter when called, so its later declaration and its replacement
     * by filterByCategory are both seen.
     */
    private var poiFilterListener: POIsCategoryFilterAdapter.OnListFragmentInteractionListener = object: POIsCategoryFilterAdapter.OnListFragmentInteractionListener {
        override fun onListFragmentInteraction(POISubCategory: POISubCategory?) {
            if (POISubCategory != null) {
                if (poiSubCategoryFilter.contains(POISubCategory.type)) {
                    poiSubCategoryFilter.remove(POISubCategory.type)
                } else {
                    poiSubCategoryFilter.add(POISubCategory.type)
                }

                showPOIPins()
            }
        }

        override fun isFilterSelected(subtype: String): Boolean {
            return poiSubCategoryFilter.contains(subtype)
        }
    }

    /**
     * The set of subtype codes to draw. showPOIPins draws nothing when it is empty.
     */
    private var poiSubCategoryFilter: MutableSet<String> = mutableSetOf()

    /**
     * Each category icon toggles its own underline and category; the truck icon maps to DEALER.
     */
    private fun addCategoryIconListeners() {
        (requireView().findViewById(R.id.ctgry_fuel_icon) as ImageView).setOnClickListener {
            toggleCategoryIcon(requireView().findViewById<View>(R.id.ctgry_fuel_icon_underline), POICategory.CategoryType.FUEL)
        }
        (requireView().findViewById(R.id.ctgry_parking_icon) as ImageView).setOnClickListener {
            toggleCategoryIcon(requireView().findViewById<View>(R.id.ctgry_parking_icon_underline), POICategory.CategoryType.PARKING)
        }
        (requireView().findViewById(R.id.ctgry_rest_icon) as ImageView).setOnClickListener {
            toggleCategoryIcon(requireView().findViewById<View>(R.id.ctgry_rest_icon_underline), POICategory.CategoryType.RESTING)
        }
        (requireView().findViewById(R.id.ctgry_truck_icon) as ImageView).setOnClickListener {
            toggleCategoryIcon(requireView().findViewById<View>(R.id.ctgry_truck_icon_underline), POICategory.CategoryType.DEALER)
        }
        (requireView().findViewById(R.id.ctgry_scale_icon) as ImageView).setOnClickListener {
            toggleCategoryIcon(requireView().findViewById<View>(R.id.ctgry_scale_icon_underline), POICategory.CategoryType.SCALE)
        }
        (requireView().findViewById(R.id.ctgry_food_icon) as ImageView).setOnClickListener {
            toggleCategoryIcon(requireView().findViewById<View>(R.id.ctgry_food_icon_underline), POICategory.CategoryType.FOOD)
        }

    }

    /**
     * Works as a single choice: tapping the highlighted category deselects it, and tapping another
     * highlights only that one. For example, with FUEL selected, tapping PARKING leaves the filter
     * holding only parking subtypes.
     */
    private fun toggleCategoryIcon(underlineView: View, type: POICategory.CategoryType) {
        val wasVisible = underlineView.visibility == View.VISIBLE

        hideAllUnderlines()

        if (wasVisible) {
            underlineView.visibility = View.INVISIBLE
            removeFilterByCategory(type)
        } else {
            underlineView.visibility = View.VISIBLE
            filterByCategory(type)
        }

        // Pins are redrawn and the lists refreshed so that their checked states match the new
        // filter.
        showPOIPins()
        updateAllRecyclers()
    }

    private fun updateAllRecyclers() {
        (requireView().findViewById(R.id.fuel_ctgry_recycler) as RecyclerView).adapter?.notifyDataSetChanged()
        (requireView().findViewById(R.id.parking_ctgry_recycler) as RecyclerView).adapter?.notifyDataSetChanged()
        (requireView().findViewById(R.id.food_ctgry_recycler) as RecyclerView).adapter?.notifyDataSetChanged()
        (requireView().findViewById(R.id.rest_ctgry_recycler) as RecyclerView).adapter?.notifyDataSetChanged()
        (requireView().findViewById(R.id.truck_ctgry_recycler) as RecyclerView).adapter?.notifyDataSetChanged()
        (requireView().findViewById(R.id.scale_ctgry_recycler) as RecyclerView).adapter?.notifyDataSetChanged()
    }

    private fun hideAllUnderlines() {
        (requireView().findViewById(R.id.ctgry_food_icon_underline) as View).visibility = View.INVISIBLE
        (requireView().findViewById(R.id.ctgry_parking_icon_underline) as View).visibility = View.INVISIBLE
        (requireView().findViewById(R.id.ctgry_rest_icon_underline) as View).visibility = View.INVISIBLE
        (requireView().findViewById(R.id.ctgry_truck_icon_underline) as View).visibility = View.INVISIBLE
        (requireView().findViewById(R.id.ctgry_scale_icon_underline) as View).visibility = View.INVISIBLE
        (requireView().findViewById(R.id.ctgry_fuel_icon_underline) as View).visibility = View.INVISIBLE
    }

    /**
     * Flips the panel and its layout independently, each between VISIBLE and INVISIBLE.
     */
    private fun filterButtonPressed() {
        (requireView().findViewById(R.id.filter_view) as View).visibility =
                if ((requireView().findViewById(R.id.filter_view) as View).visibility == View.VISIBLE)
        { View.INVISIBLE } else { View.VISIBLE }

        (requireView().findViewById(R.id.filter_view_layout) as View).visibility =
                if ((requireView().findViewById(R.id.filter_view_layout) as View).visibility == View.VISIBLE)
        { View.INVISIBLE } else { View.VISIBLE }
    }

    /**
     * Registers with D411 only when a session exists and has no D411 token. Success and error are
     * both ignored, and any thrown exception is caught.
     */
    private fun initializeD411() {
        try {
            if (Session.getInstance() != null && Session.getInstance().d411Token == null) {
                subscriptions.add(dock411Service.registerUser( D411RegisterUser(Session.getInstance().user.id.toString()))
                        .subscribe({ }, { }))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Receives the result of every calculateRoute call with this fragment as its target.
     */
    val routeListener: CoreRouter.Listener = RouteCalculationListener(this)


    /**
     * Called on each position fix. It stops early, in this order, when paused, when there is no
     * coordinate, or when the user is browsing another area. For example, after a fetch at A, a
     * fix 150 units away is skipped, while one 250 away fetches and becomes the new A.
     */
    private fun fetchStations() {

        if (paused) return

        if (posManager!!.position.coordinate == null) return

        if ((requireView().findViewById(R.id.search_in_this_area) as Button?)?.visibility == View.VISIBLE) return

        if (lastFetchedLocation != null && posManager!!.position.coordinate != null) {
            val distanceFromLastFetch = DistanceCalculator.distance(lastFetchedLocation!!.latitude,
                    lastFetchedLocation!!.longitude, posManager!!.position.coordinate.latitude,
                    posManager!!.position.coordinate.longitude)

            if (distanceFromLastFetch < minDistanceToFetch) {
                return
            }
        }

        posManager!!.position.coordinate?.let {
            lastFetchedLocation = it
            fetchFuelStationAndDrawPins(it)
            fetchPOIsAndDrawPins(it)
        }
    }

    /**
     * Fetches around the map centre rather than the device. lastFetchedLocation is left alone, so
     * automatic fetches still measure from their own last point.
     */
    private fun searchInThisArea() {
        map?.center?.let {
            fetchFuelStationAndDrawPins(it)
            fetchPOIsAndDrawPins(it)
        }
    }

    /**
     * A response replaces the list and redraws the pins. An error empties the list without
     * redrawing, so the markers already drawn stay.
     */
    private fun fetchFuelStationAndDrawPins(coordinates: GeoCoordinate) {
        subscriptions.add(stationsService.getGasStations(coordinates.latitude.toString(),
                coordinates.longitude.toString())
                .subscribe({ response ->
                    fuelLocations = response
                    showFuelPins()
                }, {
                    fuelLocations = arrayListOf<FuelLocation>()
                }))
    }

    private fun fetchPOIsAndDrawPins(coordinates: GeoCoordinate) {
        // The comma-separated field list sent to the POI service to choose which fields it
        // returns.
        val dock411Fields = "id,poi_id,lng,lat,name,d411_id,type_code,subtype_code,map_marker,address1,address2,city,driver_rating"

        subscriptions.add(dock411Service.fetchPOIs(poisLimit,
                poisWithin, coordinates.latitude, coordinates.longitude, dock411Fields)
                .subscribe(PoiResultAction(this), Action1<Throwable> {
                    poiLocations = arrayListOf<MapPOI>()
                }))
    }

    /**
     * Removes the old POI markers, then draws only POIs whose subtype is in the filter and whose
     * lat and lng are both present.
     */
    internal fun showPOIPins() {

        map?.removeMapObjects(mapObjectsPOIs)

        mapObjectsPOIs = arrayListOf()
        poiLocationsDrawn = arrayListOf()
        poiLocations.forEach {
            if (poiSubCategoryFilter.contains(it.subtypeCode)) {
                val lat = it.lat?.toDouble()
                val lng = it.lng?.toDouble()
                if (lat != null && lng != null) {
                    val image = Image()
                    val subtypeCode = it.subtypeCode ?: ""
                    // A missing subtype falls back to an empty code for the icon lookup.
                    image.setImageResource(POISubCategory.iconResourceIdForSubCategory(subtypeCode))
                    val newMarker = MapMarker(GeoCoordinate(lat, lng), image)
                    mapObjectsPOIs.add(newMarker)
                    poiLocationsDrawn.add(it)
                }
            }
        }

        map?.addMapObjects(mapObjectsPOIs)

    }

    /**
     * Replaces the filter with a new set holding only this category's subtypes. A category with no
     * subcategories leaves it empty.
     */
    private fun filterByCategory(category: POICategory.CategoryType) {
        run {
            this.poiSubCategoryFilter = mutableSetOf()
            subcategoriesAvailable[category.name]?.let { subcategories ->
                this.poiSubCategoryFilter.addAll(subcategories.map { it.type })
            }
            Unit
        }
    }

    /**
     * Removes only this category's subtypes and keeps any others chosen one by one in the lists.
     */
    private fun removeFilterByCategory(category: POICategory.CategoryType) {
        run {
            val subcategories = subcategoriesAvailable[category.name]?.map { it.type } ?: listOf()
            this.poiSubCategoryFilter.removeAll(subcategories)
            Unit
        }
    }

    /**
     * Requires an initialized map. Replaces all fuel markers; component6 and component7 are the
     * station's latitude and longitude.
     */
    private fun showFuelPins() {
        map?.removeMapObjects(mapObjects)

        mapObjects = arrayListOf()
        fuelLocations.forEach {
            val stationLatitude = it.component6()
            val stationLongitude = it.component7()

            val lat = stationLatitude.toDouble()
            val lon = stationLongitude.toDouble()

            val image = Image()

            try {
                image.setImageResource(R.drawable.gofuel_pin)
                val newMarker = MapMarker(GeoCoordinate(lat, lon), image)
                mapObjects.add(newMarker)
            } catch (e: Exception) {
            }
        }

        map!!.addMapObjects(mapObjects)

    }

    /**
     * Draws a circle for the first active AGRICULTURE or SHORT_HAUL exemption, or removes it when
     * there is none. A missing centre coordinate becomes 0.0.
     */
    private fun showExceptionRadius() {

        val activeGeofenceExceptions = ElectronicDeviceManager.instance.loggingDevice
                .currentExemptions().filter {
                    it.active && (it.type == ExemptionType.AGRICULTURE.name ||
                        it.type == ExemptionType.SHORT_HAUL.name)
                }
        if (activeGeofenceExceptions.isNotEmpty()) {
            val lastGeofence = activeGeofenceExceptions.first()
            val latitude = lastGeofence.lat?.toDouble() ?: 0.0
            val longitude = lastGeofence.lon?.toDouble() ?: 0.0
            if (radiusObject != null) {
                map?.removeMapObject(radiusObject)
            }
            activeGeofenceException = lastGeofence

            radiusObject?.let {
                map?.removeMapObject(it)
            }

            // The miles value is converted to metres with 1609.34 and multiplied by 1.151; for
            // example, 100 gives about 185,235 m.
            radiusObject = MapCircle(lastGeofence.getRadiusInMI() * 1609.34 * 1.151, GeoCoordinate(latitude, longitude))
            // An alpha of 153 out of 255 makes the fill about 60% opaque.
            radiusObject?.setFillColor(Color.argb(153, 46, 112, 181))
            map?.addMapObject(radiusObject!!)
        } else {
            radiusObject?.let {
                map?.removeMapObject(it)
            }
            radiusObject = null
            activeGeofenceException = null
        }
    }

     /**
      * Runs after each fix. It needs a drawn circle, live device data and an exemption. The
      * device's distance to the exemption centre is compared with the exemption radius times
      * 1.151; for example, a radius of 100 gives a threshold of 115.1.
      */
     private fun checkForGeofenceBoundary() {
         if (radiusObject == null || deviceLiveData == null || activeGeofenceException == null) {
             return
         }

         val userLat = deviceLiveData!!.lat
         val userLng = deviceLiveData!!.lon

         val locationLat = activeGeofenceException!!.lat!!
         val locationLon = activeGeofenceException!!.lon!!
         val radius = activeGeofenceException?.getRadiusInMI()!! * 1.151

         val currentIsInside = DistanceCalculator.distance(userLat, userLng, locationLat, locationLon) <= radius

        // The first reading (state still null) only records the side of the boundary. A status
        // record is written only when a known state flips. The new state is stored at once, and
        // the record is written by the delayed task, 1 s later.
        if (userIsInsideGeofence != null && userIsInsideGeofence != currentIsInside) {
            userIsInsideGeofence = currentIsInside
            val mainHandler = Handler(Looper.getMainLooper())

            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    // Once the user crosses the geofence boundary a new record is added to the device
                    // with the current status and the reason "Exception started/stopped"
                    val currentStatus = ElectronicDeviceManager.instance.loggingDevice.currentStatusValue()
                    ElectronicDeviceManager.instance.loggingDevice.newStatus(currentStatus, DateTime.now(),
                        "Exception started/stopped", ExemptionType.NONE)
                }
            }, 1000)

        } else {
            userIsInsideGeofence = currentIsInside
        }
    }

    /**
     * When the engine is not yet initialized, this first sets a private disk cache folder under
     * the app's external files directory, skipping that step if the directory is unavailable. If
     * setting the path fails, a toast is shown and the map is never initialized.
     */
    private fun initializeMap() {
        mapFragment = childFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment?

        var isInitialized = true
        if (!MapEngine.isInitialized()) {
            isInitialized = if (context?.getExternalFilesDir(null) != null) MapSettings.setIsolatedDiskCacheRootPath(context!!.getExternalFilesDir(null).toString() + File.separator + ".here-maps", "com.brirario.android.MapService") else true
        }
        if (!isInitialized) {
            Toast.makeText(context, "Unable to set isolated disk cache path.", Toast.LENGTH_LONG).show()
        } else {
            mapFragment!!.init(OnEngineInitListener { error ->
                if (error === OnEngineInitListener.Error.NONE) {
                    prepareMap()

                    // If startLocationUpdate ran before the engine was ready, posManager was still
                    // null and nothing started, so updates are started again here.
                    if (!paused) {
                        needsCenter = true
                        startLocationUpdate()
                    }
                }
            })
        }
    }

    /**
     * The order matters: map and posManager must be set before listeners and position work use
     * them, and router must exist before showRoute can calculate anything.
     */
    fun prepareMap() {
        mapFragment!!.setCopyrightLogoPosition(CopyrightLogoPosition.TOP_LEFT)
        map = mapFragment?.map

        map?.setCenter(GeoCoordinate(location.first.toDouble(), location.second.toDouble()), Map.Animation.NONE)
        map?.positionIndicator?.setVisible(true)
        // This starting scheme differs from the four that updateMapTheme picks.
        map?.setMapScheme("normal.night.transit")

        posManager = PositioningManager.getInstance()

        mapFragment!!.mapGesture?.addOnGestureListener(listener, 0, true)

        addNavigationManagerListeners()

        router = CoreRouter()
        prepareVoiceSkin()
        map?.setOrientation(0f)
    }

    /**
     * Removes the highlighted object when a bottom sheet is dismissed; selectedObject is internal
     * so that other classes can set it.
     */
    private fun clearSelected() {
        if (selectedObject != null) {
            map?.removeMapObject(selectedObject)
            selectedObject = null
        }
    }

    internal var selectedObject: MapObject? = null
    /**
     * Ignores fixes entirely while a route is active. Otherwise it centres once when asked, shows
     * the speed, then runs fetchStations and the geofence check.
     */
    private val positionListener = object : PositioningManager.OnPositionChangedListener  {
        override fun onPositionUpdated(method: PositioningManager.LocationMethod, position: GeoPosition, isMapMatched: Boolean) {
            if (mapRoute != null) return
            if (needsCenter) {
                (requireView().findViewById(R.id.search_in_this_area) as Button?)?.visibility = View.GONE
                map!!.setCenter(position.coordinate, Map.Animation.LINEAR)
                if (radiusObject != null) {
                    // The wider zoom is used when an exemption circle is shown; for example, with
                    // maxZoomLevel 20 the zoom is about 5.9 rather than 7.5.
                    map!!.zoomLevel = map!!.maxZoomLevel.toDouble() / 3.4
                } else {
                    map!!.zoomLevel = map!!.maxZoomLevel.toDouble() / 2.65
                }

                needsCenter = false
            }

            (requireView().findViewById(R.id.speed_value) as TextView).text = ((position.speed * 2.237).toInt()).toString()

            fetchStations()
            checkForGeofenceBoundary()
        }

        override fun onPositionFixChanged(method: PositioningManager.LocationMethod, status: PositioningManager.LocationStatus) {
        }
    }

    /**
     * Registers positionListener through a WeakReference; the fragment's field keeps it alive.
     * Also redraws the exemption circle. Requires the host to be HomeActivity when a route is
     * active.
     */
    fun startLocationUpdate() {
        needsCenter = true
        posManager?.start(PositioningManager.LocationMethod.GPS_NETWORK)
        posManager?.addListener(WeakReference<PositioningManager.OnPositionChangedListener>(positionListener))

        paused = false
        needsCenter = true

        posManager?.start(PositioningManager.LocationMethod.GPS_NETWORK)
        showExceptionRadius()

        if (mapRoute == null) {
            (requireView().findViewById(R.id.guidanceManeuverView) as GuidanceManeuverView?)?.visibility = View.GONE
        } else {
            (context as HomeActivity).findViewById<Button?>(R.id.finish_route)?.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing during route mode. Opens a details sheet for a station; the other two slots are
     * null.
     */
    internal fun showStationDetails(station: FuelLocation) {
        if (mapRoute != null) return

        FuelAnnotation.showNewInstance(fragmentManager!!, station, null, null, bottomSheetListener)

        annotationBeingShowed = true
    }

    /**
     * Opens the sheet for the place picked in search, which is stored in searchObject.
     */
    internal fun showSearchObjectDetails() {
        if (mapRoute != null) return

        FuelAnnotation.showNewInstance(fragmentManager!!, null, null, searchObject, bottomSheetListener)

        annotationBeingShowed = true
    }

    /**
     * Opens the sheet for a tapped POI.
     */
    internal fun showPOIDetails(poi: MapPOI) {
        if (mapRoute != null) return

        FuelAnnotation.showNewInstance(fragmentManager!!, null, poi, null, bottomSheetListener)

        annotationBeingShowed = true
    }

    /**
     * Dismissing clears the selection. A route request first dismisses the sheet, then routes from
     * the current position.
     */
    private var bottomSheetListener = object: MapBottomSheetListener {
        override fun onDismiss() {
            annotationBeingShowed = false
            clearSelected()
        }

        override fun calculateRoute(coordinate: GeoCoordinate) {
            onDismiss()
            showRouteTo(coordinate)
        }
    }

    /**
     * With no route, positioning stops and pauses fetching. During a route it keeps running and
     * only the finish button is hidden.
     */
    fun stopLocationUpdate() {
        if (mapRoute == null) {
            posManager?.stop()
            posManager?.removeListener(positionListener)
            paused = true
        } else {
            ((context as HomeActivity).findViewById(R.id.finish_route) as Button).visibility = View.GONE
        }
        searchView?.clearFocus()
    }

    override fun onPause() {
        stopLocationUpdate()
        super.onPause()
    }

    /**
     * finishRoute runs first so that mapRoute is null, which makes stopLocationUpdate actually
     * stop positioning.
     */
    override fun onDestroy() {
        finishRoute()
        stopLocationUpdate()
        subscriptions.clear()
        map = null
        super.onDestroy()
    }

    /**
     * Calls toggleMoreOptions, then forces four buttons to GONE, so the end result for them does
     * not depend on the toggle.
     */
    internal fun hideBottomButtons() {
        toggleMoreOptions()
        (requireView().findViewById(R.id.map_locate_me_button) as Button?)?.visibility = View.GONE
        (requireView().findViewById(R.id.map_filter_button) as Button?)?.visibility = View.GONE
        (requireView().findViewById(R.id.map_theme_button) as Button).visibility = View.GONE
        (requireView().findViewById(R.id.map_light_button) as Button).visibility = View.GONE
    }

    private fun showBottomButtons() {
        (requireView().findViewById(R.id.map_locate_me_button) as Button?)?.visibility = View.VISIBLE
        (requireView().findViewById(R.id.map_filter_button) as Button?)?.visibility = View.VISIBLE
        (requireView().findViewById(R.id.map_theme_button) as Button).visibility = View.VISIBLE
        (requireView().findViewById(R.id.map_light_button) as Button).visibility = View.VISIBLE
    }

    /**
     * Requires an initialized map. The map is attached before navigation starts, and
     * startGuidanceView creates the presenters before startNavigation runs.
     */
    internal fun startRoute(route: Route) {
        val navigationManager = NavigationManager.getInstance()
        navigationManager.setMap(map!!)
        navigationManager.setSpeedWarningEnabled(true)

        (requireView().findViewById(R.id.startRoute) as Button).visibility = View.GONE

        navigationManager.setDistanceUnit(NavigationManager.UnitSystem.IMPERIAL_US)
        navigationManager.setMapUpdateMode(NavigationManager.MapUpdateMode.ROADVIEW_NOZOOM)

        map?.tilt = 70f

        (requireView().findViewById(R.id.map_show_more_button) as Button).isEnabled = false

        map?.zoomLevel = 17.0
        startGuidanceView(route)
        (requireView().findViewById(R.id.map_birds_eye_button) as Button).visibility = View.VISIBLE
        (requireView().findViewById(R.id.current_speed_limit_value) as TextView).visibility = View.VISIBLE
        (requireView().findViewById(R.id.current_speed_limit) as View).visibility = View.VISIBLE

        (requireView().findViewById(R.id.map_light_button) as Button).visibility = View.INVISIBLE
        (requireView().findViewById(R.id.map_theme_button) as Button).visibility = View.INVISIBLE
        (requireView().findViewById(R.id.map_locate_me_button) as Button).visibility = View.INVISIBLE
        (requireView().findViewById(R.id.map_filter_button) as Button).visibility = View.GONE
        navigationManager.startNavigation(route)

        // Speed warnings are enabled above, then stopped once navigation has started.
        navigationManager.stopSpeedWarning()

        (requireView().findViewById(R.id.guidanceManeuverView) as GuidanceManeuverView).visibility = View.VISIBLE
    }

    /**
     * A successful reroute swaps the drawn route for the new one. A null result leaves the old
     * route on the map.
     */
    private val reRouteListener = object : NavigationManager.RerouteListener() {
        override fun onRerouteEnd(newRoute: RouteResult?, p1: RoutingError?) {
            super.onRerouteEnd(newRoute, p1)
            val route = newRoute?.route ?: return
            map?.removeMapObject(mapRoute)
            mapRoute = MapRoute(route)
            map?.addMapObject(mapRoute)
        }
    }

    /**
     * Requires a HomeActivity host. Resets tilt, orientation, pins and presenters, and stops
     * navigation. Clearing lastFetchedLocation and setting needsCenter make the next fix recentre
     * the map and refetch data.
     */
    internal fun finishRoute() {
        ((context as HomeActivity).findViewById(R.id.finish_route) as Button).visibility = View.GONE
        searchView?.visibility = View.VISIBLE

        // The view lookups are done only while the view and its route button exist (onDestroy
        // runs after the view is gone). Map, pin and navigation cleanup below runs either way.
        if ((view?.findViewById(R.id.startRoute) as Button?) != null) {
            (requireView().findViewById(R.id.startRoute) as Button).visibility = View.GONE

            (requireView().findViewById(R.id.guidanceManeuverView) as GuidanceManeuverView).visibility = View.GONE
            showBottomButtons()

            (requireView().findViewById(R.id.eta_bg) as RelativeLayout).visibility = View.GONE

            (requireView().findViewById(R.id.current_speed_limit_value) as TextView).visibility = View.GONE
            (requireView().findViewById(R.id.current_speed_limit) as View).visibility = View.GONE

            (requireView().findViewById(R.id.map_show_more_button) as Button).isEnabled = true
            (requireView().findViewById(R.id.map_birds_eye_button) as Button).visibility = View.GONE

            var margins = (requireView().findViewById(R.id.speed_indicators) as RelativeLayout).layoutParams
                    as ViewGroup.MarginLayoutParams
            var valuePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -45f,
                    context!!.resources.displayMetrics).toInt()
            margins.setMargins(0, valuePx,0,0)
        }
        map?.tilt = 0f
        map?.orientation = 0f
        map?.removeMapObject(destinationPin)
        map?.removeMapObject(originPin)
        originPin = null
        destinationPin = null
        guidanceETAPresenter?.pause()
        guidanceETAPresenter = null

        NavigationManager.getInstance()?.setMapUpdateMode(NavigationManager.MapUpdateMode.NONE)

        map?.removeMapObject(mapRoute)

        lastFetchedLocation = null
        needsCenter = true
        guidanceSpeedPresenter?.pause()
        guidanceSpeedPresenter = null

        NavigationManager.getInstance()?.stop()
        guidanceManeuverPresenter?.pause()
        mapRoute = null

        // hide the keyboard after a short delay
        val mainHandler = Handler(Looper.getMainLooper())
        // The keyboard is hidden on the main thread 500 ms later.
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                ViewUtils.hideKeyboard(activity)
            }
        }, 500)
    }

    /**
     * The reroute listener is held weakly, so the field keeps it alive. The host's finish button
     * gets a listener that targets this fragment.
     */
    private fun addNavigationManagerListeners() {
        NavigationManager.getInstance().addRerouteListener(WeakReference<NavigationManager.RerouteListener>(reRouteListener))

        ((context as HomeActivity?)?.findViewById(R.id.finish_route) as Button?)?.setOnClickListener(CancelRouteListener(this))
    }

    /**
     * Uses the voice skin if it is already on the device, and otherwise downloads it with a
     * listener given the catalog and id. Any exception is caught and ignored.
     */
    private fun prepareVoiceSkin() {
        try {
            val vc = VoiceCatalog.getInstance()
            val voiceSkinId = 1101L

            if (!vc.isLocalVoiceSkin(voiceSkinId)) {
                vc.downloadVoice(voiceSkinId, VoiceSkinDownloadListener(vc, voiceSkinId))
            } else {
                NavigationManager.getInstance().voiceGuidanceOptions.setVoiceSkin(vc.getLocalVoiceSkin(voiceSkinId))
            }
        } catch (ex: java.lang.Exception) {

        }

    }

    /**
     * Shows the ETA panel and moves the speed indicators to a 65 dp top margin. It then creates
     * the presenters, adds their listeners, and resumes them.
     */
    private fun startGuidanceView(route: Route) {
        (requireView().findViewById(R.id.eta_bg) as RelativeLayout).visibility = View.VISIBLE
        var margins = (requireView().findViewById(R.id.speed_indicators) as RelativeLayout).layoutParams
                as ViewGroup.MarginLayoutParams
        var valuePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65f,
                context!!.resources.displayMetrics).toInt()
        margins.setMargins(0, valuePx,0,0)

        val navigationManager = NavigationManager.getInstance()
        guidanceETAPresenter = GuidanceEstimatedArrivalViewPresenter(navigationManager)

        guidanceSpeedPresenter = GuidanceSpeedPresenter(navigationManager, posManager!!)
        guidanceSpeedPresenter?.addListener(object : GuidanceSpeedListener {
            override fun onDataChanged(data: GuidanceSpeedData?) {
                data?.let {
                    (requireView().findViewById(R.id.current_speed_limit_value)
                            as TextView).text = ((it.currentSpeedLimit * 2.237).toInt()).toString()
                }
            }
        })

        guidanceETAPresenter?.addListener(object : GuidanceEstimatedArrivalViewListener {
            override fun onDataChanged(data: GuidanceEstimatedArrivalViewData) {
                try {
                    (requireView().findViewById(R.id.eta_distance) as TextView).text = ((data.distance.toLong() / 1609).toInt() ).toString() + " mi"
                    (requireView().findViewById(R.id.eta_time) as TextView).text = printDate.print(data.eta.time)
                    (requireView().findViewById(R.id.eta_duration) as TextView).text = getFormattedTime(data.duration.toInt() / 60L)
                } catch (e: Exception) { }
            }
        })

        guidanceETAPresenter?.resume()
        guidanceSpeedPresenter?.resume()

        guidanceManeuverPresenter = GuidanceManeuverPresenter(context, navigationManager, route)

        (requireView().findViewById(R.id.guidanceManeuverView) as GuidanceManeuverView).setUnitSystem(UnitSystem.IMPERIAL_US)

        guidanceManeuverPresenter?.addListener(object : GuidanceManeuverListener {
            override fun onDataChanged(maneuverData: GuidanceManeuverData?) {

                // While no maneuver data is available, the view shows its updating state.
                if (maneuverData == null) {
                    (requireView().findViewById(R.id.guidanceManeuverView) as GuidanceManeuverView)
                            .setViewState(GuidanceManeuverView.State.UPDATING)
                } else {
                    (requireView().findViewById(R.id.guidanceManeuverView) as GuidanceManeuverView)
                            .setViewState(GuidanceManeuverView.State(maneuverData))
                }
            }

            override fun onDestinationReached() {
                (requireView().findViewById(R.id.guidanceManeuverView)
                        as GuidanceManeuverView).highLightManeuver(Color.BLUE)
            }
        })

        guidanceManeuverPresenter?.resume()
    }

    /**
     * Splits minutes into hours and minutes and clamps a negative part to 0. For example, 135
     * gives "02h 15m" and -5 gives "00h 00m".
     */
    private fun getFormattedTime(min: Long): String {
        return String.format(Locale.getDefault(), "%02dh %02dm", if (min / 60 < 0) 0L else min / 60, if (min % 60 < 0) 0L else min % 60)
    }

    /**
     * instance always refers to the fragment made by the latest newInstance call.
     */
    companion object {
        var instance: FuelFragment? = null

        fun newInstance(): FuelFragment {
            instance = FuelFragment()
            return instance!!
        }
    }
}
