/*
 * Edits load-search filters and returns them to the caller as a result: sort field and direction,
 * a location, and a minimum rate. onCreate reads the starting values from the launching intent's
 * extras, then builds the UI from them. Sort choices are kept as a 1-based option number plus one
 * direction flag per option. A custom location comes back from a map pin screen through
 * onActivityResult. Both the show-results button and the toolbar back arrow finish through
 * saveCurrentSelection, which writes the same extra keys that were read at start.
 */
package com.brirario.my20.features.home.loads

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.SeekBar

import com.brirario.my20.R
import com.brirario.my20.features.base.BaseActivity
import com.brirario.my20.features.mapPinSelection.MapPinSelectionActivity

import kotlinx.android.synthetic.main.activity_goload_filters.*

import java.util.Locale

class GoloadFiltersActivity : BaseActivity() {

    /**
     * Indexes sortDirections as option - 1, so any value outside 1..5, including one passed in the
     * "sortBy" extra, throws when it is used.
     */
    private var sortByOption: Int = 1  // 1 to 5
    /**
     * Options 1 and 2 start ascending and options 3 to 5 start descending, and each option keeps
     * its own flag when the user switches between them.
     */
    private val sortDirections = mutableListOf(true, true, false, false, false)  // true asc, false desc

    /**
     * A latitude and longitude of both 0.0 mean "current location" rather than a picked point.
     */
    private var filterLat: Double = 0.0
    private var filterLon: Double = 0.0
    private var minRateOption: Double = 0.0
    /**
     * The seek bar's 0..100 progress maps linearly onto 0.0..5.0.
     */
    private val minRateOptionMaxSelection: Double = 5.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goload_filters)
        setSupportActionBar(findViewById(R.id.toolbar))
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.title = getString(R.string.goload_filters)
        loadDefaults()
        setupUI()
    }

    // load defaults
    private fun loadDefaults() {
        sortByOption = intent.getIntExtra("sortBy", 1)
        // Only the incoming option's direction is overwritten, so the other options keep their
        // defaults.
        sortDirections[sortByOption - 1] =
            intent.getBooleanExtra("sortByDirection", true)
        filterLat = intent.getDoubleExtra("lat", 0.0)
        filterLon = intent.getDoubleExtra("lon", 0.0)
        minRateOption = intent.getDoubleExtra("minRate", 0.0)
    }

    // setup UI
    private fun setupUI() {
        updateSelectedSortByOption()
        setCallbacks()

        updateLocation(filterLat, filterLon)

        min_price_seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                selectMinRate(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // The seek bar listener is registered first, so when this programmatic progress change
        // reaches selectMinRate it also refreshes the label and rounds the rate.
        setDefaultRate(minRateOption)

        location_control.setOnClickListener {
            val intent = Intent(this, MapPinSelectionActivity::class.java)
            intent.putExtra("exceptionToStart", "")
            startActivityForResult(intent, 1)
        }

        show_results.setOnClickListener { saveCurrentSelection() }
        setSortIcons()
    }

    // setup Callbacks
    private fun setCallbacks() {
        sort1.setOnClickListener {
            selectSortByOption(1)
        }
        sort2.setOnClickListener {
            selectSortByOption(2)
        }
        sort3.setOnClickListener {
            selectSortByOption(3)
        }
        sort4.setOnClickListener {
            selectSortByOption(4)
        }
        sort5.setOnClickListener {
            selectSortByOption(5)
        }
        sort_icon1.setOnClickListener {
            selectSortByDirectionOption(1)
        }
        sort_icon2.setOnClickListener {
            selectSortByDirectionOption(2)
        }
        sort_icon3.setOnClickListener {
            selectSortByDirectionOption(3)
        }
        sort_icon4.setOnClickListener {
            selectSortByDirectionOption(4)
        }
        sort_icon5.setOnClickListener {
            selectSortByDirectionOption(5)
        }

    }

    // update location with label
    private fun updateLocation(lat: Double, lon: Double) {
        filterLat = lat
        filterLon = lon

        if (filterLat == 0.0 && filterLon == 0.0)
            location_label.text = getString(R.string.current_location)
        else
            location_label.text = getString(R.string.custom_location)
    }


    private fun setDefaultRate(rate: Double) {
        // A rate of 2.5 gives 2.5 / 5 * 100 = 50, and progress 50 maps back to 2.5 in
        // selectMinRate.
        val progress = ((rate / minRateOptionMaxSelection) * 100).toInt()
        min_price_seek_bar.progress = progress
    }


    private fun selectMinRate(percentage: Int) {
        // Progress 42 gives 0.42 * 5 = 2.1, formatted as "2.1" and shown as "$2.10".
        minRateOption = (percentage / 100.0) * minRateOptionMaxSelection
        val formattedValue = String.format(Locale.US, "%.1f", minRateOption)
        // The stored rate is rounded to one decimal place so that it matches the label.
        minRateOption = formattedValue.toDouble()
        // The appended "0" turns the single formatted decimal into a two-digit price.
        min_price_label.text = "$" + formattedValue + "0"

    }

    private fun selectSortByOption(option: Int) {
        sortByOption = option
        updateSelectedSortByOption()
    }

    private fun selectSortByDirectionOption(option: Int) {
        // Tapping an icon flips only that option's direction, and it does so even if the option is
        // not the selected one.
        sortDirections[option - 1] = !sortDirections[option - 1]
        setSortIcons()
    }

    // after select custom location
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Check which request we're responding to
        if (requestCode == 1) {
            updateLocation(
                data?.getDoubleExtra("lat", 0.0) ?: 0.0,
                data?.getDoubleExtra("lon", 0.0) ?: 0.0
            )
        }
    }

    // back button
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The back arrow also saves and returns the current filters instead of discarding
                // them.
                saveCurrentSelection()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setSortIcons() {
        for (i in 1..5) {
            // The icon views are looked up by resource name "sort_icon1" through "sort_icon5", so
            // renaming those ids breaks this loop.
            val sortIcon = findViewById<ImageView>(
                resources.getIdentifier(
                    "sort_icon$i",
                    "id", packageName
                )
            )
            if (sortDirections[i - 1]) {
                sortIcon.setImageDrawable(getDrawable(R.drawable.ic_sort_asc))

            } else {
                sortIcon.setImageDrawable(getDrawable(R.drawable.ic_sort_desc))
            }
        }
    }

    // after selection is done
    private fun saveCurrentSelection() {
        val intent = Intent()
        intent.putExtra("lat", filterLat)
        intent.putExtra("lon", filterLon)
        intent.putExtra("sortBy", sortByOption)
        // Only the selected option's direction is returned, and the flags for the other options
        // are dropped.
        intent.putExtra("sortByDirection", sortDirections[sortByOption - 1])
        intent.putExtra("minRate", minRateOption)

        // The caller receives result code 1 with the same extra keys that loadDefaults reads, so
        // it can pass them straight back in on the next launch.
        setResult(1, intent)
        finish()
    }

    // update sorting selection
    private fun updateSelectedSortByOption() {
        // Every option is first cleared to transparent so that only the selected one stays
        // highlighted.
        sort1.setBackground(getDrawable(R.color.trans))
        sort2.setBackground(getDrawable(R.color.trans))
        sort3.setBackground(getDrawable(R.color.trans))
        sort4.setBackground(getDrawable(R.color.trans))
        sort5.setBackground(getDrawable(R.color.trans))

        when (sortByOption) {
            1 -> {
                sort1.setBackground(getDrawable(R.color.brirario_orange))
            }
            2 -> {
                sort2.setBackground(getDrawable(R.color.brirario_orange))
            }
            3 -> {
                sort3.setBackground(getDrawable(R.color.brirario_orange))
            }
            4 -> {
                sort4.setBackground(getDrawable(R.color.brirario_orange))
            }
            5 -> {
                sort5.setBackground(getDrawable(R.color.brirario_orange))
            }
        }
    }


}
