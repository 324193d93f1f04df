/*
 * Shows one tappable row naming the trip's co-driver. The name is read from the trip on every
 * bind, and taps on the row go to the listener.
 */
package com.brirario.my20.features.trips.tripCreation.tripEditSections

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.my20.R
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection

class CoDriverInformationEditTripSection(val trip: FormTrip, val listener: OnCodriverInteractionListener?,
                                 layoutResource: Int) : StatelessSection(layoutResource) {

    private val mOnClickListener = View.OnClickListener { listener?.onCodriverPressed() }

    override fun getContentItemsTotal(): Int {
        return 1
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemHolder = holder as CoDriverInformationViewHolder

        val none = itemHolder.coDriverName.context.getText(R.string.vin_creation_none)
        // With a co-driver, first and last name are joined by one space (first "A" and last "B"
        // give "A B"). With no co-driver, the row shows the none string fetched just above from
        // the view's context.
        val coDriverName =  trip.coDriver?.let{ "${it.firstName} ${it.lastName}" } ?: none
        itemHolder.coDriverName.text = coDriverName
        // The listener is set again on each bind because holders are recycled; a null listener
        // makes the tap a no-op.
        itemHolder.mView.setOnClickListener(mOnClickListener)
    }

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        return CoDriverInformationViewHolder(view!!)
    }

    interface OnCodriverInteractionListener {
        fun onCodriverPressed()
    }

    class CoDriverInformationViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val coDriverName : TextView = mView.findViewById(R.id.coDriverName)
    }
}
