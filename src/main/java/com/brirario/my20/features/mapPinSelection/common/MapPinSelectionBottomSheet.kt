package com.brirario.my20.features.mapPinSelection.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brirario.my20.R

/**
 * Asks where the exemption's pin goes: the current location or another one picked on the map.
 */
class MapPinSelectionBottomSheet(private val protocol: MapPinSelectionProtocol, private val miles: Double) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.map_pin_selection_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.radiusText).text = getString(R.string.map_pin_radius, miles)
        view.findViewById<View>(R.id.useCurrentLocationButton).setOnClickListener {
            dismiss()
            protocol.useCurrentLocation()
        }
        view.findViewById<View>(R.id.useOtherLocationButton).setOnClickListener {
            dismiss()
            protocol.useOtherLocation()
        }
    }

    companion object {
        private const val TAG = "MapPinSelectionBottomSheet"

        fun showNewInstance(fragmentManager: FragmentManager, protocol: MapPinSelectionProtocol, miles: Double) {
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                MapPinSelectionBottomSheet(protocol, miles).show(fragmentManager, TAG)
            }
        }
    }
}
