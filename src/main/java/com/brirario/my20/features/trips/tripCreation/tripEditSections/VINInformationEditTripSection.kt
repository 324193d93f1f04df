/*
 * Supplies a one-row section for a sectioned RecyclerView adapter that shows a VIN and truck
 * number. The row turns the currentlyConnectedLabel view into a tappable prompt, with text from
 * the copy_previous_trip_data string, and passes taps to the Listener given by the host.
 */
package com.brirario.my20.features.trips.tripCreation.tripEditSections

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirario.my20.R

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection

class VINInformationEditTripSection(
    val vin: String,
    val truckNumber: String,
    layoutResource: Int,
    val listener: Listener
) : StatelessSection(layoutResource) {
    /**
     * The section always has exactly one content row, whatever the vin and truckNumber values are.
     */
    override fun getContentItemsTotal(): Int {
        return 1
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return VinInformationViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast works because getItemViewHolder always builds a VinInformationViewHolder; a
        // holder of any other type would throw ClassCastException.
        val h = holder as VinInformationViewHolder

        h.vin.text = vin
        h.truckNumber.text = truckNumber
        h.isConnectedView.visibility = View.VISIBLE
        h.isConnectedView.text = h.isConnectedView.context.getString(R.string.copy_previous_trip_data)
        h.isConnectedView.setOnClickListener {
            listener.onCopyPreviousTripData()
        }
        // INVISIBLE, not GONE, so the separator still takes up its space in the layout.
        h.separator.visibility = View.INVISIBLE
    }

    class VinInformationViewHolder(val mView: View) :
        RecyclerView.ViewHolder(mView) {
            val vin: TextView = mView.findViewById(R.id.vinNumberLabel)
            val truckNumber: TextView = mView.findViewById(R.id.truckNumberLabel)
            val isConnectedView: TextView = mView.findViewById(R.id.currentlyConnectedLabel)
            val separator: View = mView.findViewById(R.id.vinInformationSeparator)
    }

    interface Listener {
        fun onCopyPreviousTripData()
    }
}
