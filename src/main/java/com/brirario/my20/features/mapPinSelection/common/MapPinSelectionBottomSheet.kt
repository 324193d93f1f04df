/*
 * Shows a sheet with a radius text and two buttons, dismisses itself on either tap and reports the
 * choice to a MapPinSelectionProtocol. showNewInstance sets the protocol field directly and stores
 * the radius in miles as an argument. onAttach uses the host context as the protocol only while
 * that field is unset. onViewCreated reads the miles argument back into the radius text.
 */
package com.brirario.my20.features.mapPinSelection.common

import android.content.Context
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
 * A sheet the system re-creates with its activity reports to that activity, the protocol it was
 * shown for.
 */
class MapPinSelectionBottomSheet : BottomSheetDialogFragment() {

    private lateinit var protocol: MapPinSelectionProtocol

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host activity does not implement MapPinSelectionProtocol, this cast throws
        // ClassCastException.
        if (!::protocol.isInitialized) protocol = context as MapPinSelectionProtocol
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.map_pin_selection_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the sheet has no arguments, so the sheet must be created
        // through showNewInstance. A missing miles key reads as 0.0.
        view.findViewById<TextView>(R.id.radiusText).text = getString(R.string.map_pin_radius, requireArguments().getDouble(MILES))
        view.findViewById<View>(R.id.useCurrentLocationButton).setOnClickListener {
            dismiss()
            // The sheet is dismissed before the callback, in both handlers.
            protocol.useCurrentLocation()
        }
        view.findViewById<View>(R.id.useOtherLocationButton).setOnClickListener {
            dismiss()
            protocol.useOtherLocation()
        }
    }

    companion object {
        private const val TAG = "MapPinSelectionBottomSheet"
        private const val MILES = "miles"

        fun showNewInstance(fragmentManager: FragmentManager, protocol: MapPinSelectionProtocol, miles: Double) {
            // If a sheet is already registered under TAG, the call does nothing, so repeated calls
            // show at most one sheet.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                MapPinSelectionBottomSheet().apply {
                    this.protocol = protocol
                    arguments = Bundle().apply { putDouble(MILES, miles) }
                }.show(fragmentManager, TAG)
            }
        }
    }
}
