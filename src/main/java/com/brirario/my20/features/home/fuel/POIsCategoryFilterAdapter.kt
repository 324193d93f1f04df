/*
 * Shows POI subcategory icons in a RecyclerView and toggles them as filters. The listener decides
 * which filters are selected and receives each tap. Each row stores its item in the view tag, so
 * the single shared click listener can read it back.
 */
package com.brirario.my20.features.home.fuel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brirario.my20.R
import com.brirario.my20.models.POISubCategory

class POIsCategoryFilterAdapter(private val mValues: List<POISubCategory>, private val mListener: OnListFragmentInteractionListener?) : RecyclerView.Adapter<POIsCategoryFilterAdapter.ViewHolder>() {
    private val mOnClickListener: View.OnClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pois_category_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.icon.setImageResource(item.iconResId)
        // A selected filter shows at full opacity; an unselected one, or any row without a
        // listener, is dimmed to 0.3.
        if (mListener != null && mListener.isFilterSelected(item.type)) {
            holder.icon.alpha = 1.0f
        } else {
            holder.icon.alpha = 0.3f
        }
        with(holder.mView) {
            tag = item
            setOnClickListener { view ->
                mOnClickListener.onClick(view)
                // Rebinding this row makes it read isFilterSelected again, so the icon's opacity
                // reflects the toggle the listener just made.
                notifyItemChanged(position)
            }
        }
    }

    override fun getItemCount(): Int = mValues.size

    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: POISubCategory?)
        fun isFilterSelected(subtype: String): Boolean
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val icon: ImageView = mView.findViewById<ImageView>(R.id.category_icon)!!
    }

    /**
     * Reads the item from the tag that onBindViewHolder set on the row.
     */
    init {
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as POISubCategory
            // Notify the active callbacks interface that an item has been selected.
            mListener?.onListFragmentInteraction(item)
        }
    }
}
