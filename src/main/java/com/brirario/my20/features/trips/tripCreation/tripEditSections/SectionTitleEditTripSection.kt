/*
 * Shows a single row whose sectionTitle TextView displays the title given at construction. It has
 * no listener and reacts to no input.
 */
package com.brirario.my20.features.trips.tripCreation.tripEditSections

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirario.my20.R
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection

class SectionTitleEditTripSection(val title: String,
                                  layoutResource: Int) : StatelessSection(layoutResource) {
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemHolder = holder as SectionTitleViewHolder
        // The text is set on each bind because a recycled holder may still show text from an
        // earlier bind.
        itemHolder.title.text = title
    }

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        return SectionTitleViewHolder(view!!)
    }

    override fun getContentItemsTotal(): Int {
        return 1
    }

    class SectionTitleViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val title : TextView = mView.findViewById(R.id.sectionTitle)
    }
}
