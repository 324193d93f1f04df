/*
 * Adapts image documents for a recycler view, with one extra add tile in front. Position 0 is
 * always the add tile and position n shows mValues[n - 1]. Each bound row stores its document (or
 * null for the add tile) in its view tag, and one shared click listener reads that tag to report
 * the selection.
 */
package com.brirario.my20.features.trips.tripCreation.tripEditSections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.brirario.eldlogapi.model.form.ImageDocument
import com.brirario.my20.R
import com.brirario.my20.utils.RoundedCornersTransformation

class DocumentImagesViewAdapter(private val mValues: List<ImageDocument>,
                        private val mListener: OnListFragmentInteractionListener?) : RecyclerView.Adapter<DocumentImagesViewAdapter.ViewHolder>() {

    private val mOnClickListener: View.OnClickListener

    init {
        // The tag set during binding tells tiles apart. A null tag means the add tile and reports
        // null; any other tag is cast to ImageDocument and reported.
        mOnClickListener = View.OnClickListener { v ->
            val imageDocumentItem = v.tag
            if (imageDocumentItem != null) {
                val item = v.tag as ImageDocument
                mListener?.onDocumentSelection(item)
            } else {
                mListener?.onDocumentSelection(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.document_item_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == 0) {
            // Clearing the holder's Glide request first keeps an image still loading from an
            // earlier document bind from landing on the recycled add tile.
            Glide.clear(holder.image)
            holder.image.setImageResource(R.drawable.addnewdoc_3x)
            holder.title.text = holder.image.context.getText(R.string.add_new)
            holder.mView.tag = null
        } else {
            // The add tile takes position 0, so the index is shifted down by one: position 3 shows
            // mValues[2].
            val item = mValues[position - 1]
            holder.mView.tag = item
            holder.title.text = item.notes
            // The image source is picked in order. A local path is loaded with
            // RoundedCornersTransformation(context, 16, 0, ALL); otherwise the url is loaded
            // unrounded; otherwise the request is cleared and no image is shown.
            if (item.localPath != null) {
                Glide.with(holder.image.context).load(item.localPath!!).diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .bitmapTransform(RoundedCornersTransformation(holder.image.context, 16, 0,
                        RoundedCornersTransformation.CornerType.ALL))
                    .into(holder.image)
            } else if (item.url != null){
                Glide.with(holder.image.context).load(item.url).into(holder.image)
            } else {
                Glide.clear(holder.image)
                holder.image.setImageDrawable(null)
            }
        }

        holder.mView.setOnClickListener(mOnClickListener)

    }

    override fun getItemCount(): Int {
        // This is one more than the document count, to make room for the add tile, so an empty
        // list still shows that single tile.
        return mValues.size + 1
    }

    interface OnListFragmentInteractionListener {

        fun onDocumentSelection(item: ImageDocument?)
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val image: ImageView = mView.findViewById(R.id.documentImage)
        val title: TextView = mView.findViewById(R.id.imageTitle)
    }
}
