/*
 * Takes a hand-typed VIN and opens the trip editor once the text is a valid 17-character VIN. A
 * text watcher checks each change and either shows the error label or calls goToEditTrip, which
 * forwards the VIN, an empty truck number and the daily log date that onCreate read from the
 * launching intent.
 */
package com.brirario.my20.features.trips.tripCreation

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.brirario.my20.R
import com.brirario.my20.features.base.BaseActivity
import com.brirario.my20.utils.vinvalidator.VinValidator

class VinCreationActivity : BaseActivity() {

    /**
     * Read from the launching intent's "dailyLogDate" extra and used only when starting the trip
     * editor.
     */
    private var dailyLogDate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_vin_creation)
        // The error starts hidden, and INVISIBLE keeps its layout space so the field does not
        // shift when the error appears.
        hideError()
        setupFields()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(true)
            it.setTitle(R.string.vin_creation_enter_vin)
        }
        dailyLogDate = intent.extras?.getString("dailyLogDate")
    }

    private fun showError() {
        findViewById<TextView>(R.id.invalidVinLabel).visibility = View.VISIBLE
    }

    private fun hideError() {
        findViewById<TextView>(R.id.invalidVinLabel).visibility = View.INVISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun goToEditTrip (vin: String) {
        val intent = Intent(this, EditTripRecycleView::class.java)
        intent.putExtra("vinNumber", vin)
        intent.putExtra("truckNumber", "")
        // The launching intent must carry "dailyLogDate", or !! throws here.
        intent.putExtra("dailyLogDate", dailyLogDate!!)
        startActivity(intent)
    }

    private fun setupFields() {
        findViewById<EditText>(R.id.vinInputField).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Other lengths change nothing, so an error shown for a bad 17-character entry
                // stays visible while the user edits.
                if (s != null && s.length == 17) {
                    // Lower-case input is upper-cased before validation and forwarded in that
                    // form.
                    val vin = s.toString().toUpperCase()
                    if (VinValidator.isVinValid(vin)) {
                        // Each change that leaves a valid 17-character text starts the editor
                        // again.
                        hideError()
                        // Manually entered VINs are passed on with a leading "-"
                        goToEditTrip("-$vin")
                    } else {
                        showError()
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {}
        })
    }
}
