/*
 * Hosts the trip's shipping documents as one section row that holds a nested horizontal list. Each
 * bind gives that list a DocumentImagesViewAdapter over trip.shippingDocuments, with this section
 * as its callback. The section then turns the adapter's selections into add or edit requests for
 * its own listener.
 */
package com.brirario.my20.features.trips.tripCreation.tripEditSections

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.model.form.ImageDocument
import com.brirario.my20.R
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection

class DocumentEditTripSection(val trip: FormTrip,
                              val context: Context,
                              val listener: OnDocumentInteractionListener?,
                                  layoutResource: Int) : StatelessSection(layoutResource),
    DocumentImagesViewAdapter.OnListFragmentInteractionListener {

    override fun getContentItemsTotal(): Int {
        return 1
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemHolder = holder as DocumentInformationViewHolder
        // A new adapter is made on every bind, so the inner list shows the trip's current
        // documents whenever this row is rebound.
        itemHolder.recycleView.adapter = DocumentImagesViewAdapter(trip.shippingDocuments, this)
        // LinearLayoutManager with HORIZONTAL and reverseLayout false lays the tiles left to
        // right, so the add tile comes first.
        itemHolder.recycleView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        return DocumentInformationViewHolder(view!!)
    }

    /**
     * The adapter passes null for its leading add tile and a document for any other tile. Null
     * therefore becomes onAddDocument and a document becomes onEditDocument.
     */
    override fun onDocumentSelection(item: ImageDocument?) {
        if (item != null)
            listener?.onEditDocument(item)
        else
            listener?.onAddDocument()
    }

    interface OnDocumentInteractionListener {

        fun onAddDocument()

        fun onEditDocument(item: ImageDocument)
    }

    class DocumentInformationViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val recycleView: RecyclerView = mView.findViewById(R.id.documentsRecycleView)
    }
}
