/*
 * Shows a bottom sheet describing a map location that comes from a fuel station, a map point of
 * interest or a search suggestion. showNewInstance shows the sheet only when none with the same
 * tag exists, and sets the location objects and listener on the instance just after show().
 * onViewCreated then picks one filler by precedence: station, then POI, then search result. Each
 * filler sets labels, hides unused rows, sets the sheet height and wires the route button. The
 * route button and every dismissal report back through the MapBottomSheetListener.
 */
package com.brirario.my20.features.fuel

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.here.android.mpa.common.GeoCoordinate
import com.here.android.mpa.search.AutoSuggestPlace
import com.brirario.eldlogapi.util.dummy.iso8601FormatterUtc
import com.brirario.eldlogapi.util.dummy.parseForHumanShort
import com.brirario.my20.R
import com.brirario.my20.app.Session
import com.brirario.my20.models.FuelLocation
import com.brirario.my20.models.MapPOI
import com.brirario.my20.models.POISubCategory

class FuelAnnotation : BottomSheetDialogFragment() {

    /**
     * Receives dismiss and route callbacks; null means neither is reported.
     */
    private var listener: MapBottomSheetListener? = null

    /**
     * When set, takes precedence over mapPoi and searchObject in onViewCreated.
     */
    private var station: FuelLocation? = null

    private var mapPoi: MapPOI? = null

    /**
     * Used only when station and mapPoi are both null; its position is the route target.
     */
    private var searchObject: AutoSuggestPlace? = null

    companion object {
        private var TAG: String = "FuelAnnotation"
        fun showNewInstance(
            fragmentManager: FragmentManager,
            station: FuelLocation?,
            poi: MapPOI?,
            searchObject: AutoSuggestPlace?,
            listener: MapBottomSheetListener
        ) {
            // Skips the call entirely while a sheet with this tag is still attached, so repeated
            // taps never stack sheets.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                val annotation = FuelAnnotation()
                // The bundle stays empty; the location data lives only in the fields set below.
                annotation.arguments = Bundle()
                annotation.show(fragmentManager, TAG)
                annotation.station = station
                annotation.mapPoi = poi
                annotation.listener = listener
                annotation.searchObject = searchObject
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_fuel_annotation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order sets precedence: with both a station and a POI, only the station is shown, and
        // with neither the search-result layout is used.
        when {
            station != null -> fillStationDetails()
            mapPoi != null -> fillPOIDetails()
            else -> fillCustomPinDetails()
        }

        requireView().findViewById<Button>(R.id.storeCloseButton).setOnClickListener {
            dismiss()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Dims the map behind the sheet to 20% instead of the default dim level.
        dialog.window?.setDimAmount(.2f)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including route button presses, since those call dismiss()
        // first.
        listener?.onDismiss()
    }

    private fun fillStationDetails() {
        val time = station?.createdAt?.iso8601FormatterUtc()
        // A null flag counts as disabled. With it on, prices 3.49 and 3.89 give "3.49\n(Retail:
        // 3.89)", and a missing price shows "-".
        val price: String = if (Session.getInstance().user.gofuelEnabled == true) {
            requireView().findViewById<TextView>(R.id.right1).text =
                getString(R.string.fuel_annotation_price_discounted)
            "${station?.discountedPrice ?: "-"}\n(Retail: ${station?.regularPrice ?: "-"})"
        } else {
            requireView().findViewById<TextView>(R.id.right1).text =
                getString(R.string.fuel_annotation_retail_price)
            station?.regularPrice ?: "-"
        }

        requireView().findViewById<TextView>(R.id.left1Text).text = station?.storeNumber ?: "-"
        requireView().findViewById<TextView>(R.id.storeCity).text = station?.city ?: "-"
        requireView().findViewById<TextView>(R.id.right1text).text = price
        requireView().findViewById<TextView>(R.id.shopTitle).text = station?.description ?: "-"
        // The formatted createdAt string is parsed back into a short display form, and a missing
        // timestamp shows "-".
        requireView().findViewById<TextView>(R.id.storeLastUpdated).text =
            time?.parseForHumanShort() ?: "-"

        requireView().findViewById<Button>(R.id.addReview).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.shopTitle).setCompoundDrawablesWithIntrinsicBounds(
            requireContext().getDrawable(R.drawable.gofuel_pin), null, null, null
        )

        // A convenient way to resize UI elements!
        val params: ViewGroup.LayoutParams =
            requireView().findViewById<LinearLayout>(R.id.annotation_layout).layoutParams
        // Converts 310 dp to pixels with the screen density, so a density of 2.0 gives 620 px.
        params.height = (310 * Resources.getSystem().displayMetrics.density).toInt()
        // Assigning the params back makes the layout apply the new height.
        requireView().findViewById<LinearLayout>(R.id.annotation_layout).layoutParams = params

        requireView().findViewById<Button>(R.id.truckRoute).setOnClickListener {
            dismiss()
            // Code to find a route to this POI
            listener?.calculateRoute(
                GeoCoordinate(
                    station?.lat?.toDouble() ?: 0.0,
                    station?.lon?.toDouble() ?: 0.0
                )
            )
        }
    }

    private fun fillPOIDetails() {
        requireView().findViewById<TextView>(R.id.shopTitle).text = mapPoi?.name ?: ""
        requireView().findViewById<TextView>(R.id.shopTitle)
            .setCompoundDrawablesWithIntrinsicBounds(
                requireContext().getDrawable(
                    POISubCategory.iconResourceIdForSubCategory(mapPoi?.subtypeCode ?: "")
                ), null, null, null
            )
        requireView().findViewById<TextView>(R.id.left1).text =
            getString(R.string.fuel_annotation_address)

        // Null parts are skipped, so "12 Main St" with city "Dayton" and no address2 gives "12
        // Main St, Dayton", and a missing address1 with that city gives "-, Dayton".
        var address = if (mapPoi?.address1 != null) mapPoi?.address1!! else "-"
        if (mapPoi?.address2 != null) address += ", ${mapPoi?.address2}"
        if (mapPoi?.city != null) address += ", ${mapPoi?.city}"

        requireView().findViewById<TextView>(R.id.left1Text).text = address

        requireView().findViewById<TextView>(R.id.right1).text =
            getString(R.string.fuel_annotation_rating)
        requireView().findViewById<TextView>(R.id.right1text).text =
            mapPoi?.driverRating ?: "-"

        // POIs have no second detail row.
        requireView().findViewById<LinearLayout>(R.id.second_line).visibility = View.GONE
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used for stations.
        requireView().findViewById<Button>(R.id.addReview).visibility = View.INVISIBLE

        // A convenient way to resize UI elements!
        val params: ViewGroup.LayoutParams =
            requireView().findViewById<LinearLayout>(R.id.annotation_layout).layoutParams
        // 260 dp, shorter than the station sheet because the second row is hidden.
        params.height = (260 * Resources.getSystem().displayMetrics.density).toInt()
        requireView().findViewById<LinearLayout>(R.id.annotation_layout).layoutParams = params

        requireView().findViewById<Button>(R.id.truckRoute).setOnClickListener {
            dismiss()
            // Code to find a route to this POI
            listener?.calculateRoute(
                GeoCoordinate(
                    mapPoi?.lat?.toDouble() ?: 0.0,
                    mapPoi?.lng?.toDouble() ?: 0.0
                )
            )
        }
    }

    private fun fillCustomPinDetails() {
        requireView().findViewById<TextView>(R.id.shopTitle).setCompoundDrawablesWithIntrinsicBounds(
            null, null, null, null
        )
        requireView().findViewById<LinearLayout>(R.id.second_line).visibility = View.GONE
        requireView().findViewById<Button>(R.id.addReview).visibility = View.GONE
        // With both detail rows gone, only the title and the buttons remain, which is why this
        // sheet gets the smallest height.
        requireView().findViewById<LinearLayout>(R.id.first_line).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.shopTitle).text = searchObject?.title?: ""

        // A convenient way to resize UI elements!
        val params: ViewGroup.LayoutParams =
            requireView().findViewById<LinearLayout>(R.id.annotation_layout).layoutParams
        params.height = (170 * Resources.getSystem().displayMetrics.density).toInt()
        requireView().findViewById<LinearLayout>(R.id.annotation_layout).layoutParams = params

        requireView().findViewById<Button>(R.id.truckRoute).setOnClickListener {
            dismiss()
            // Throws if searchObject is null, which happens when all three location fields were
            // null at show time.
            listener?.calculateRoute(searchObject!!.position)
        }
    }
}
