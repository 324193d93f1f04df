/*
 * Shows one row per truck with its number, upper-cased VIN and a connected label, and reports taps
 * to the listener. At construction it compares each VIN with the device in deviceLiveData, then
 * swaps a match to the top and marks it connected. onBindViewHolder tags each row with its item so
 * the one shared click listener can recover it.
 */
package com.brirario.my20.features.trips.tripCreation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirario.eldlogapi.eldconnection.deviceLiveData
import com.brirario.eldlogapi.model.EldTruckDevice
import com.brirario.my20.R

class VinSelectionViewAdapter(
    private val mValues: ArrayList<EldTruckDevice>,
    private val mListener: OnListFragmentInteractionListener?
) : RecyclerView.Adapter<VinSelectionViewAdapter.ViewHolder>() {

    private val mOnClickListener: View.OnClickListener

    init {
        checkCurrentlyConnected()

        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as EldTruckDevice
            // Notify the listener that an item has been selected.
            mListener?.onListFragmentInteraction(item)
        }
    }

    private fun checkCurrentlyConnected() {
        // Both sides drop dashes and are lower-cased, so a connected "-1AB" matches an identifier
        // of "1ab" or "1AB".
        val connectedVin = deviceLiveData?.vin?.replace("-", "")?.toLowerCase()

        if (connectedVin != null) {
            for (eldTruck in mValues.withIndex()) {

                // Every identifier must be non-null, or !! throws.
                val elmVin = eldTruck.value.identifier!!.replace("-", "").toLowerCase()

                if (elmVin == connectedVin) {
                    // This swaps the match with the first entry. For [A, B, C] with C connected,
                    // the list becomes [C, B, A], so the former first truck leaves sorted order.
                    mValues[eldTruck.index] = mValues[0]
                    mValues[0] = eldTruck.value
                    eldTruck.value.isConnected = true
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vin_selection_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.truckNumber.text = item.truckNumber
        holder.vinNumber.text = item.identifier!!.toUpperCase()
        // INVISIBLE keeps the row's layout the same whether or not the label shows.
        holder.currentlyConnectedLabel.visibility = if (item.isConnected) View.VISIBLE else View.INVISIBLE
        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val truckNumber = mView.findViewById<TextView>(R.id.truckNumberLabel)!!
        val currentlyConnectedLabel = mView.findViewById<TextView>(R.id.currentlyConnectedLabel)!!
        val vinNumber = mView.findViewById<TextView>(R.id.vinNumberLabel)!!
    }


    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: EldTruckDevice?)
    }

}
