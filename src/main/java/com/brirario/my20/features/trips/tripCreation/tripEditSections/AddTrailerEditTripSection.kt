/*
 * Provides a one-row list section whose whole row asks the listener to add a trailer when tapped;
 * it holds no data and only forwards clicks.
 */
package com.brirario.my20.features.trips.tripCreation.tripEditSections

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection

class AddTrailerEditTripSection(val listener: OnAddTrailerInteractionListener?,
                                  layoutResource: Int) : StatelessSection(layoutResource) {

    /**
     * One listener is built per section and reused on every bind; with a null listener a tap does
     * nothing.
     */
    private val mViewClickListener = View.OnClickListener { listener?.onAddTrailer() }

    override fun getContentItemsTotal(): Int {
        return 1
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemHolder = holder as TrailerInformationViewHolder
        itemHolder.mView.setOnClickListener(mViewClickListener)
    }

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        return TrailerInformationViewHolder(view!!)
    }

    interface OnAddTrailerInteractionListener {
        fun onAddTrailer()
    }

    class TrailerInformationViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)
}
