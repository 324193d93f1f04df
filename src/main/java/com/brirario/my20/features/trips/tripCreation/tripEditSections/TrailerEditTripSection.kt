/*
 * Lists the given trailers one per row, each with an editable number field and a delete button. At
 * bind time each row's TripTrailer is stored in both views' tags. Two shared listeners read it
 * back and report deletes and edited numbers to the listener. The section never changes the
 * trailer list itself.
 */
package com.brirario.my20.features.trips.tripCreation.tripEditSections

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.model.form.TripTrailer
import com.brirario.my20.R
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection

class TrailerEditTripSection(val trip: FormTrip,
                              val listener: OnTrailerInteractionListener?,
                              layoutResource: Int, val trailers: List<TripTrailer>) : StatelessSection(layoutResource) {

    private val deleteClickListener = View.OnClickListener { v ->
        val trailer = v.tag as TripTrailer
        listener?.onTrailerDelete(trailer)
    }

    /**
     * The edit is reported only when focus leaves the field, so the listener gets the finished
     * text once rather than on every keystroke.
     */
    private val onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        val trailerName = v as EditText
        val trip = trailerName.tag as TripTrailer
        if (!hasFocus)
        listener?.onTrailerEdit(trip, trailerName.text.toString())
    }

    override fun getContentItemsTotal(): Int {

        // There is one row per trailer, so an empty list makes this section contribute no rows.
        return trailers.size
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemHolder = holder as TrailerInformationViewHolder

        val item = trailers[position]

        // Only the last trailer with a still-empty number takes focus, so a blank trailer at the
        // end is ready for typing. With three trailers, only position 2 can qualify.
        if (item != null && item.number.isEmpty() && position + 1 == trailers.size) {
            // show keyboard
            itemHolder.trailerName.requestFocus()
        }

        itemHolder.deleteButton.tag = item
        // The field is refilled on each bind because its holder may have shown another trailer
        // before.
        itemHolder.trailerName.text = SpannableStringBuilder(item.number)
        itemHolder.trailerName.setBackgroundResource(android.R.color.transparent)
        itemHolder.deleteButton.setOnClickListener(deleteClickListener)
        itemHolder.trailerName.tag = item
        itemHolder.trailerName.onFocusChangeListener = onFocusChangeListener
    }

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        return TrailerInformationViewHolder(view!!)
    }

    interface OnTrailerInteractionListener {
        fun onTrailerDelete(item: TripTrailer)

        fun onTrailerEdit(item: TripTrailer, name: String)
    }

    class TrailerInformationViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val trailerName : EditText = mView.findViewById(R.id.trailerName)
        val deleteButton: Button = mView.findViewById(R.id.deleteTrailerButton)
    }
}
