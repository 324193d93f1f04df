/*
 * Shows the trips logged for one day and routes taps to other screens. newInstance stores the date
 * string in the arguments. onCreate parses it into currentDate and the year, month and day fields.
 * onResume then reloads the list from the logging device each time the fragment resumes. Row
 * callbacks open DVIRActivity for pre- or post-trip inspections or EditTripRecycleView for
 * editing. The add menu item opens VinSelectionRecyclerView, but only for today or later dates.
 */
package com.brirario.my20.features.trips

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.util.dummy.shortDateToString
import com.brirario.my20.R
import com.brirario.my20.features.base.BaseActivity
import com.brirario.my20.features.dvir.DVIRActivity
import com.brirario.my20.features.trips.tripCreation.EditTripRecycleView
import com.brirario.my20.features.trips.tripCreation.VinSelectionRecyclerView
import com.brirario.my20.utils.DateUtils

import org.joda.time.DateTime

/**
 * Acts as the TripRecyclerViewAdapter listener, so row taps come back to this fragment.
 */
class TripFragment : Fragment(), TripRecyclerViewAdapter.OnTripInteraction {
    /**
     * Holds the current time until loadDate replaces it with the parsed argument date; both
     * loadTrips and the add-trip date check read it.
     */
    private var currentDate = DateTime()
    private var date: String = ""
    /**
     * year, month and day are set by loadDate and passed to shortDateToString when trip screens
     * start; they stay 0 if no arguments were given.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0

    companion object {
        const val ARG_DATE = "arg-date"

        @JvmStatic
        fun newInstance(date: String): TripFragment {
            val fragment = TripFragment()
            val args = Bundle()
            args.putString(ARG_DATE, date)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, date and currentDate keep their defaults; with arguments but no
        // ARG_DATE string, the !! throws.
        arguments?.let {
            date = it.getString(ARG_DATE)!!

            loadDate()
        }

        // Needed so this fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        // Reloading on every resume picks up trips added or edited in the screens this fragment
        // starts; requireView works here because onCreateView has already returned a view.
        loadTrips()

        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_trip_list, container, false)
    }

    override fun onPostTripClick(trip: FormTrip) {
        val bundle = Bundle()
        // The dvir extra is null when the trip has no post-trip DVIR yet; isPreDVIR tells
        // DVIRActivity which inspection is meant.
        bundle.putString("dvir", trip.postTripDvir?.uuid)
        bundle.putString("tripUUID", trip.id)
        bundle.putBoolean("isPreDVIR", false)

        val intent = Intent(activity, DVIRActivity::class.java)
        intent.putExtras(bundle)

        startActivity(intent)
    }

    override fun onPreTripClick(trip: FormTrip, isEnabled: Boolean) {
        if (isEnabled) {
            val bundle = Bundle()
            bundle.putString("dvir", trip.preTripDvir?.uuid)
            bundle.putString("tripUUID", trip.id)
            bundle.putBoolean("isPreDVIR", true)

            val intent = Intent(activity, DVIRActivity::class.java)
            intent.putExtras(bundle)

            startActivity(intent)
        } else {
            // A null context raises NullPointerException instead of building the dialog.
            val dialogBuilder = AlertDialog.Builder(context ?: throw NullPointerException())
            val dialogBuilderDialog = dialogBuilder.setMessage(R.string.pre_trip_not_available)
                .setPositiveButton(R.string.action_ok, null)
                .create()
            dialogBuilderDialog.show()
        }
    }

    private fun loadTrips() {
        val trips = ElectronicDeviceManager.instance.loggingDevice.tripsFor(currentDate)

        // The empty-state views are only touched when noTripsTitle exists in the layout; the
        // description is looked up only after the title is found.
        if (trips.isEmpty() && requireView().findViewById<TextView>(R.id.noTripsTitle) != null) {
            requireView().findViewById<TextView>(R.id.noTripsTitle).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.noTripsDescription).visibility = View.VISIBLE
        } else {
            if (requireView().findViewById<TextView>(R.id.noTripsTitle) != null) {
                requireView().findViewById<TextView>(R.id.noTripsTitle).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.noTripsDescription).visibility = View.INVISIBLE

            }
        }

        // A new layout manager and adapter are attached on each load, replacing the previous list
        // contents.
        if (requireView().findViewById<RecyclerView>(R.id.recycleView) != null) {
            requireView().findViewById<RecyclerView>(R.id.recycleView).layoutManager =
                LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.recycleView).adapter = TripRecyclerViewAdapter(trips, this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_dailylog_form, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add_new -> {
                // Compares against midnight today, so any time today or any later day passes and
                // earlier days get an alert; the cast requires the host activity to be a
                // BaseActivity.
                if (currentDate >= DateTime().withTimeAtStartOfDay()) {
                    addNewTrip()
                } else {
                    (activity as BaseActivity).showAlert(getString(R.string.trips_can_only_be_created_for_today))
                }
            }
        }

        // The superclass result is returned even when action_add_new was handled here.
        return super.onOptionsItemSelected(item)
    }

    private fun addNewTrip() {
        val extras = Bundle()
        // shortDateToString takes month, day, year in that order, matching onTripClick.
        extras.putString("dailyLogDate", shortDateToString(month, day, year))

        val intent = Intent(activity, VinSelectionRecyclerView::class.java)
        intent.putExtras(extras)

        startActivity(intent)
    }

    override fun onTripClick(trip: FormTrip) {
        val extras = Bundle()
        extras.putString("dailyLogDate", shortDateToString(month, day, year))
        extras.putString("tripUUID", trip.id)

        val intent = Intent(activity, EditTripRecycleView::class.java)
        intent.putExtras(extras)

        startActivity(intent)
    }

    private fun loadDate() {
        // Joda's monthOfYear is 1-based, so a date in March gives month 3.
        currentDate = DateUtils.YYYY_MM_DD.parseDateTime(date)
        year = currentDate.year
        month = currentDate.monthOfYear
        day = currentDate.dayOfMonth
    }
}
