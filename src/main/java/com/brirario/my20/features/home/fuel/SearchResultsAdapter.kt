/*
 * Shows place suggestions as a RecyclerView list, inflating one row per entry in mValues with the
 * place title and its vicinity text. Each bound row keeps its place in the view tag, and one
 * shared click listener reads it back and hands it to the optional listener, after which the
 * adapter rebinds that row.
 */
package com.brirario.my20.features.home.fuel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.here.android.mpa.search.AutoSuggestPlace
import com.brirario.my20.R

class SearchResultsAdapter(
    var mValues: List<AutoSuggestPlace>,
    private val mListener: OnMapSearchListener?) :
    RecyclerView.Adapter<SearchResultsAdapter.ViewHolder>() {
    /**
     * Built once in init and reused by every row, so a clicked view's tag must hold an
     * AutoSuggestPlace or the cast fails.
     */
    private val mOnClickListener: View.OnClickListener

    init {
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as AutoSuggestPlace

            // Notify the listener that an item has been selected.
            mListener?.onListFragmentInteraction(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.search_map_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.name.text = item.title
        // Vicinity may carry HTML line breaks, matched ignoring case, so "1 Main St<br/>Town"
        // shows on two lines.
        holder.address.text = item.vicinity.replace("<br/>", "\n", true)
        with(holder.mView) {
            // The tag is what the shared listener reads back to know which place was tapped.
            tag = item
            setOnClickListener {
                mOnClickListener.onClick(this)
                // Rebinds the row at the position captured when it was bound.
                notifyItemChanged(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val name = mView.findViewById<TextView>(R.id.name)!!
        val distance = mView.findViewById<TextView>(com.brirario.my20.android2.R.id.distance)!!
        val address = mView.findViewById<TextView>(R.id.address)!!
    }

    interface OnMapSearchListener {
        fun onListFragmentInteraction(item: AutoSuggestPlace?)
    }
}
