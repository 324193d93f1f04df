/*
 * Shows one load's details so the driver can accept or reject it, and reports the outcome to the
 * launching screen through result codes. onCreate reads the load id from the intent and starts
 * loadData, which stores the fetched load in delivery and then renders it with prepareUI. The
 * accept, reject and route actions each end the activity with a result: 2 after accept or reject,
 * and 3 with a geohash extra for the route. All requests join one CompositeSubscription, which
 * onDestroy unsubscribes so that late responses are not delivered.
 */
package com.brirario.my20.features.home.loads.loadExecution

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils

import androidx.appcompat.app.AlertDialog

import com.brirario.my20.R
import com.brirario.my20.features.base.BaseActivity
import com.brirario.my20.models.goload.Load
import com.brirario.my20.network.api.LoadsService
import com.brirario.my20.network.api.ServiceFactory

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Locale

import kotlinx.android.synthetic.main.activity_load_acceptance.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class LoadAcceptance : BaseActivity() {

    var mLoadsSubscription: CompositeSubscription = CompositeSubscription()
    val loadsService = ServiceFactory.createService(LoadsService::class.java)
    /**
     * This stays null until the fetch succeeds. prepareUI dereferences it with !!, so it may only
     * run after loadData has assigned it.
     */
    private var delivery: Load? = null
    /**
     * This is -1 when the intent has no "loadId" extra, and that value is still sent to the
     * service.
     */
    var loadId = -1
    /**
     * The US locale keeps the month-first order and the AM/PM marker the same on every device; hh
     * is a 12-hour clock.
     */
    private val dateFormat = SimpleDateFormat("MM.dd.yyyy", Locale.US)
    private val timeFormat = SimpleDateFormat("hh:mm a", Locale.US)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_load_acceptance)

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.title = getString(R.string.load_details)


        loadId = intent.getIntExtra("loadId", -1)
        loadData()
        accept.setOnClickListener {
            acceptLoad()
        }
        reject.setOnClickListener {
            rejectLoad()
        }
        map_route.setOnClickListener {
            showRoute()
        }

    }

    private fun fadeIn() {
        val fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        parentView1.visibility = View.VISIBLE
        parentView1.startAnimation(fadeInAnimation)
        parentView2.visibility = View.VISIBLE
        parentView2.startAnimation(fadeInAnimation)
    }

    @SuppressLint("SetTextI18n")
    private fun prepareUI() {
        load_id.text = "Load #${loadId}"
        // A missing pickup or delivery date shows as empty text instead of failing.
        time_origin.text = delivery!!.estimatedPickupDate?.let { timeFormat.format(it) } ?: ""
        date_origin.text = delivery!!.estimatedPickupDate?.let { dateFormat.format(it) } ?: ""
        time_destination.text = delivery!!.estimatedDeliveryDate?.let { timeFormat.format(it) } ?: ""
        date_destination.text = delivery!!.estimatedDeliveryDate?.let { dateFormat.format(it) } ?: ""
        address_origin.text = formattedAddress(delivery!!.originAddress?.label ?: "")
        address_destination.text = formattedAddress(delivery!!.destinationAddress?.label ?: "")
        // The value is rounded to one decimal, so 12.34 is shown as "12.3 mi".
        distance.text = String.format("%.1f", delivery!!.distanceMiles) + " mi"
        // toInt truncates, so a weight of 1200.9 is shown as "1200".
        weight.text = delivery!!.weight.toInt().toString() + " " + delivery!!.weightUnit
        if (delivery!!.temperature != null) {
            temp.text = "${delivery!!.temperature} ${delivery!!.temperatureUnit ?: ""}"
        } else {
            temp.text = "N/A"
        }
        length.text = delivery!!.length.toInt().toString() + " " + delivery!!.lengthUnit
        // joinToString uses an empty separator, so notes "a" and "b" give "Notes\n-a\n-b".
        notes.text = "Notes" + delivery!!.notes.joinToString(separator = "") { "\n-" + (it.note ?: "") }
        // Example: fuelPrice 4.0, fuelGallons 50 and 400 miles give fuelPerMile 0.5 and totalFuel
        // 200. A bidTotal of 1000 plus a totalLoadPrice of 200 gives allPrice 1200 and
        // totalMileBid 3.0, so the bid shows 1000 and 2.5 per mile.
        val miles = delivery!!.distanceMiles ?: 0.0
        // When miles is zero, both per-mile values are set to 0 instead of being divided by zero.
        val fuelPerMile = if (miles > 0.0) (delivery!!.fuelPrice ?: 0.0) *
                ((delivery!!.fuelGallons ?: 0.0) / miles) else 0.0
        val totalFuel = (delivery!!.fuelPrice ?: 0.0) * (delivery!!.fuelGallons ?: 0.0)
        val allPrice = delivery!!.bidTotal + (delivery!!.totalLoadPrice ?: 0.0)
        val totalMileBid = if (miles > 0.0) allPrice / miles else 0.0
        // The amounts are always priced in US dollars, but the symbol placement and separators
        // follow the device's default locale.
        val usd = NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(Locale.US) }
        fuel_per_mile.text = usd.format(fuelPerMile)
        fuel_total.text = usd.format(totalFuel)
        bid_total.text = usd.format(allPrice - totalFuel)
        bid_per_mile.text = usd.format(totalMileBid - fuelPerMile)
        total_per_mile.text = usd.format(totalMileBid)
        total_total.text = usd.format(allPrice)

        // The subscriber already runs on the main thread, so this runs the fade-in right away.
        runOnUiThread {
            fadeIn()
        }


    }

    /**
     * The country suffix is removed and each remaining comma starts a new line, so "A, B, United
     * States" becomes "A\nB".
     */
    private fun formattedAddress(address: String) = address.replace(", United States", "")
            .replace(", ", "\n")

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true;
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        mLoadsSubscription.unsubscribe()
        super.onDestroy()
    }

    private fun showRoute() {
        val returnIntent = Intent()
        // If the load has not loaded yet, the geohash is sent as an empty string.
        returnIntent.putExtra("geohash", delivery?.originAddress?.geohash ?: "")
        setResult(3, returnIntent)
        finish()
    }

    private fun acceptLoad() {
        // The request is only sent after the user confirms, and Cancel does nothing.
        AlertDialog.Builder(this).setMessage("Do you want to accept the execution of this load?").setPositiveButton(R.string.action_yes) { _, _ ->
            mLoadsSubscription.add(loadsService.acceptLoad(loadId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                hideProgress()
                                AlertDialog.Builder(this).setMessage("The load has been accepted!").setPositiveButton(R.string.action_ok) { _, _ ->
                                    val returnIntent = Intent()
                                    // Result code 2 is returned only after the user dismisses the
                                    // success dialog.
                                    setResult(2, returnIntent)
                                    finish()
                                }.create().show()
                            },
                            {

                                hideProgress()
                                // Any error, whatever its cause, is reported as the load being
                                // unavailable.
                                showAlert("This load is no longer available.")
                            }))
        }.setNegativeButton(R.string.action_cancel) { _, _ ->

        }.create().show()

    }

    private fun rejectLoad() {
        // Rejecting asks for no confirmation. On error, the progress is only hidden and the screen
        // stays open.
        mLoadsSubscription.add(loadsService.rejectLoad(loadId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            hideProgress()
                            setResult(2, Intent())
                            finish()
                        }, {
                    hideProgress()
                }))
    }

    private fun loadData() {
        // The progress is hidden in both callbacks. prepareUI then makes the content views
        // visible.
        showProgress()
        mLoadsSubscription.add(loadsService.fetchLoadForAcceptance(loadId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { loads ->

                            hideProgress()
                            delivery = loads
                            prepareUI()
                        }, {
                    hideProgress()
                    // Any fetch error closes the screen once the user dismisses this dialog, and
                    // no result code is set.
                    AlertDialog.Builder(this).setMessage("The selected load is not longer available").setPositiveButton(R.string.action_ok) { _, _ ->
                        finish()
                    }.create().show()
                }))
    }


}
