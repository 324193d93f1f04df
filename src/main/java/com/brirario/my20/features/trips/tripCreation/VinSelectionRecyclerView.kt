/*
 * Lists the trucks the session user may use and sends the chosen one to the trip editor, or opens
 * VinCreationActivity for a hand-typed VIN. onCreate sets up the toolbar, fills the RecyclerView
 * and wires the add button. A tap reaches onListFragmentInteraction through the adapter, and both
 * paths pass on the stored daily log date. onDestroy clears the connected flag on allowed ELD
 * devices.
 */
package com.brirario.my20.features.trips.tripCreation

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brirario.eldlogapi.allowedEldDevices
import com.brirario.eldlogapi.model.EldTruckDevice
import com.brirario.my20.R
import com.brirario.my20.app.Session
import com.brirario.my20.features.base.BaseActivity

class VinSelectionRecyclerView : BaseActivity(), VinSelectionViewAdapter.OnListFragmentInteractionListener {

    private var dailyLogDate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vin_selection_recycler_view)
        prepareUI()
        prepareList()
        setupFields()
        // Reading this after setupFields works because the click listener reads the field only
        // when the button is tapped.
        dailyLogDate = intent.extras?.getString("dailyLogDate")
    }

    private fun setupFields() {
        findViewById<FloatingActionButton>(R.id.addNewVinButton).setOnClickListener {
            val intent = Intent(this, VinCreationActivity::class.java)
            // Requires the "dailyLogDate" extra in the launching intent, or !! throws on the
            // click.
            intent.putExtra("dailyLogDate", dailyLogDate!!)
            startActivity(intent)
        }
    }


    override fun onDestroy() {
        // Only devices flagged connected are touched, and each one is reset to false before
        // super.onDestroy runs.
        val connectedElds = allowedEldDevices.filter { it.isConnected }

        for (eldDevice in connectedElds) {
            eldDevice.isConnected = false
        }

        super.onDestroy()
    }

    private fun prepareUI() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(true)
            it.setTitle(R.string.vin_selection_select_truck)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun prepareList() {
        // Each allowed ELD becomes a new EldTruckDevice, with a null MAC address replaced by ""
        // and the connected flag false. The list is then sorted by truck number, and the adapter
        // may move the connected truck into the first slot.
        val userTruckAdapter = VinSelectionViewAdapter(
            ArrayList(
                Session.getInstance().user.allowedElds.map {
                    EldTruckDevice(
                        it.vin,
                        it.macAddress ?: "",
                        it.truckNumber,
                        false,
                        it.longCheckForDriving
                    )
                }.sortedBy { eldTruckDevice -> eldTruckDevice.truckNumber }
            ), this
        )

        findViewById<RecyclerView>(R.id.vinSelectionRecycler).adapter = userTruckAdapter
        findViewById<RecyclerView>(R.id.vinSelectionRecycler).layoutManager = LinearLayoutManager(this)
    }

    /**
     * A null item sends an empty VIN and truck number. Unlike manual entry, the VIN goes on
     * without a leading "-".
     */
    override fun onListFragmentInteraction(item: EldTruckDevice?) {
        val intent = Intent(this, EditTripRecycleView::class.java)
        intent.putExtra("vinNumber", item?.identifier ?: "")
        intent.putExtra("truckNumber", item?.truckNumber ?: "")
        intent.putExtra("dailyLogDate", dailyLogDate!!)
        startActivity(intent)
    }
}
