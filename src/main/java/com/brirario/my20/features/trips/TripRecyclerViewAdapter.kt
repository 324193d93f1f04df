/*
 * Binds a list of FormTrip records into RecyclerView cards showing trip number, truck, VIN,
 * trailers, start and end times, duration and distance, and sends taps on the card and its buttons
 * to an optional OnTripInteraction listener. onBindViewHolder fills each ViewHolder. The distance
 * step also sets the pre-trip button and the start-time color, since both depend on the miles
 * driven. The last item in the list is treated as the current duty, and distance needs a user in
 * Session for the odometer unit.
 */
package com.brirario.my20.features.trips

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.util.dummy.normalizeDateUtc
import com.brirario.eldlogapi.util.dummy.normalizedSeconds
import com.brirario.eldlogapi.util.dummy.tripCardTimeFormatter
import com.brirario.my20.R
import com.brirario.my20.app.Session
import com.brirario.my20.utils.Utils
import kotlin.math.max

class TripRecyclerViewAdapter(
    private val mValues: List<FormTrip>,
    val listener: OnTripInteraction?
) : RecyclerView.Adapter<TripRecyclerViewAdapter.ViewHolder>() {

    /**
     * One listener is shared by every card root and reads the trip from the view's tag, so
     * onBindViewHolder must set the tag before any click can arrive.
     */
    private val mOnClickListener = View.OnClickListener { view ->
        val item = view.tag as FormTrip
        listener?.onTripClick(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_trip, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the final position counts as the ongoing trip; it grays the end time and, when no
        // distance was driven, the start time too.
        val isLastDuty = position == mValues.size - 1
        val trip = mValues[position]
        // The label uses a 1-based index, so position 0 reads as the trip string followed by "1".
        holder.tripLabel.text = "${holder.docsButton.context.getString(R.string.trip)} ${position + 1}"
        holder.tripDuration.text = ""
        holder.tripTruckNumber.text = trip.truckNumber
        holder.tripVIN.text = trip.vin
        holder.tripBegin.text = startTime(trip)
        holder.tripEnd.text = endTime(trip)
        holder.tripDuration.text = tripDuration(trip)
        holder.tripDistance.text = distance(trip, holder, isLastDuty)
        holder.tripTrailers.text = if (trip.trailers.isNotEmpty()) trip.trailers else "-"
        holder.mView.tag = trip
        holder.mView.setOnClickListener(mOnClickListener)
        holder.docsButton.setOnClickListener {
            listener?.onTripClick(trip)
        }
        holder.postTripButton.setOnClickListener {
            listener?.onPostTripClick(trip)
        }
        // A recorded post-trip DVIR only grays the button; taps still reach the listener.
        if (trip.postTripDvir != null) {
            holder.postTripButton.setBackgroundResource(R.drawable.trip_card_button_gray)
        } else {
            holder.postTripButton.setBackgroundResource(R.drawable.trip_card_button)
        }
        if (isLastDuty) {
            holder.tripEnd.setTextColor(Color.parseColor("#7A7A7A"))
        } else {
            holder.tripEnd.setTextColor(Color.parseColor("#ffffff"))
        }
    }

    /**
     * With no end time the start is reused, giving "0h 0m". Example: a 5430-second span gives
     * 5430/3600 = 1 hour and (5430 % 3600)/60 = 30 minutes, so "1h 30m". A negative span is
     * clamped to zero in each part.
     */
    private fun tripDuration(trip: FormTrip): String {
        val startNormalized = trip.startTime.normalizeDateUtc().normalizedSeconds()
        val endNormalized = (trip.endTime ?: trip.startTime).normalizeDateUtc().normalizedSeconds()
        val diff = (endNormalized.millis - startNormalized.millis) * 0.001
        val h = (diff / 3600).toInt()
        val min = ((diff % 3600) / 60).toInt()
        val hour = max(h, 0)
        val minute = max(min, 0)
        return "${hour}h ${minute}m"
    }

    private fun startTime(trip: FormTrip): String {
        val date = trip.startTime.normalizeDateUtc()
        return tripCardTimeFormatter.print(date.millis)
    }

    private fun endTime(trip: FormTrip): String {
        if (trip.endTime != null) {
            val start = trip.startTime.normalizeDateUtc()
            val end = trip.endTime!!.normalizeDateUtc()
            // The end is never shown earlier than the start
            val latest = if (start > end) start else end
            return tripCardTimeFormatter.print(latest.millis)
        }
        return "-"
    }

    /**
     * Three cases: with a pre-trip DVIR the button is gray and reports isEnabled true; without one
     * but with miles driven it is gray and replaces the click listener with one reporting false;
     * otherwise it is the normal button and reports true.
     */
    private fun setPreButton(holder: ViewHolder, trip: FormTrip, totalMiles: Int) {
        holder.preTripsButton.setOnClickListener {
            listener?.onPreTripClick(trip, true)
        }

        if (trip.preTripDvir != null) {
            holder.preTripsButton.setBackgroundResource(R.drawable.trip_card_button_gray)
        } else {
            if (totalMiles > 0) {
                // Already driven without a pre-trip DVIR: opened in disabled mode
                holder.preTripsButton.setBackgroundResource(R.drawable.trip_card_button_gray)
                holder.preTripsButton.setOnClickListener {
                    listener?.onPreTripClick(trip, false)
                }
            } else {
                holder.preTripsButton.setBackgroundResource(R.drawable.trip_card_button)
            }
        }
    }

    private fun setStartTimeColor(
        holder: ViewHolder,
        trip: FormTrip,
        totalMiles: Int,
        isLastDuty: Boolean
    ) {
        // White whenever miles were driven or the trip is not the last; gray only for a last trip
        // with no distance.
        if (totalMiles > 0 || !isLastDuty) {
            holder.tripBegin.setTextColor(Color.parseColor("#ffffff"))
        } else {
            holder.tripBegin.setTextColor(Color.parseColor("#7A7A7A"))
        }
    }

    private fun distance(trip: FormTrip, holder: ViewHolder, isLastDuty: Boolean): String {
        // Throws NullPointerException if no user is in the session.
        val user = Session.getInstance().user ?: throw NullPointerException()
        val unit = if (user.odometerUnit == "miles") "mi" else "km"
        // Only an end reading above the start counts as distance. Example: 10.4 to 22.9 is 12.5,
        // which rounds to 13, so "13 mi".
        val result = if (trip.startMiles < trip.endMiles) {
            val mile = Math.round(trip.endMiles - trip.startMiles).toInt()
            setPreButton(holder, trip, mile)
            setStartTimeColor(holder, trip, mile, isLastDuty)
            if (unit == "mi") {
                String.format("%d %s", mile, unit)
            } else {
                // The rounded mile count is converted, and %f prints six decimal places.
                String.format("%f %s", Utils.getKmFromMiles(mile), unit)
            }
        } else {
            // Equal or lower odometer readings are treated as zero miles, so the pre-trip button
            // follows the no-distance rules.
            setStartTimeColor(holder, trip, 0, isLastDuty)
            setPreButton(holder, trip, 0)
            "0 $unit"
        }
        return result
    }

    override fun getItemCount(): Int = mValues.size

    /**
     * Looks up every child view once per inflated card so that rebinding does not search again.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val tripLabel: TextView = mView.findViewById(R.id.cardTripNumber)
        val tripDuration: TextView = mView.findViewById(R.id.cardTripDuration)
        val tripDistance: TextView = mView.findViewById(R.id.cardTripMiles)
        val tripVIN: TextView = mView.findViewById(R.id.cardVin)
        val tripTruckNumber: TextView = mView.findViewById(R.id.cardtruckNumber)
        val tripTrailers: TextView = mView.findViewById(R.id.cardTrailers)
        val tripBegin: TextView = mView.findViewById(R.id.cardTripBeginTime)
        val tripEnd: TextView = mView.findViewById(R.id.cardTripEndTime)
        val docsButton: Button = mView.findViewById(R.id.cardTripDocButton)
        val preTripsButton: Button = mView.findViewById(R.id.cardTripPreDVIRButton)
        val postTripButton: Button = mView.findViewById(R.id.cardTripDVIRButton)
    }

    interface OnTripInteraction {
        fun onTripClick(trip: FormTrip)
        /**
         * isEnabled is false only when a trip has miles but no pre-trip DVIR.
         */
        fun onPreTripClick(trip: FormTrip, isEnabled: Boolean)
        fun onPostTripClick(trip: FormTrip)
    }
}
