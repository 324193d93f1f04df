/*
 * Creates a new trip or edits a stored one, covering the vehicle, co-driver, trailer and
 * shipping-document details. onCreate reads the intent extras into the shared `trip` and
 * `trailers` state, then builds a sectioned list from that state. The sections report user actions
 * back through the listener methods here, which change the state, mark the trip unsynced and
 * refresh the adapter. Co-driver search and document capture run as child activities, and their
 * results come back through onActivityResult keyed by request code. Saving joins the trailers into
 * one string, stores the trip locally and starts a device sync.
 */
package com.brirario.my20.features.trips.tripCreation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.eldconnection.deviceLiveData
import com.brirario.eldlogapi.logsource.LogLocalDataSource
import com.brirario.eldlogapi.model.form.FormCoDriver
import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.model.form.ImageDocument
import com.brirario.eldlogapi.model.form.TripTrailer
import com.brirario.eldlogapi.util.dummy.normalizeParseUtc
import com.brirario.eldlogapi.util.dummy.shortParseToDateTime
import com.brirario.my20.R
import com.brirario.my20.features.base.BaseActivity
import com.brirario.my20.features.dailyLogs.DailyLogActivity
import com.brirario.my20.features.dailyLogs.form.codriversearch.CoDriverFactory
import com.brirario.my20.features.dailyLogs.form.codriversearch.CoDriverSearchActivity
import com.brirario.my20.features.documentImage.ImageDocumentActivity
import com.brirario.my20.features.trips.tripCreation.tripEditSections.AddTrailerEditTripSection
import com.brirario.my20.features.trips.tripCreation.tripEditSections.CoDriverInformationEditTripSection
import com.brirario.my20.features.trips.tripCreation.tripEditSections.DocumentEditTripSection
import com.brirario.my20.features.trips.tripCreation.tripEditSections.SectionTitleEditTripSection
import com.brirario.my20.features.trips.tripCreation.tripEditSections.TrailerEditTripSection
import com.brirario.my20.features.trips.tripCreation.tripEditSections.VINInformationEditTripSection
import com.brirario.my20.utils.ViewUtils

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import java.io.File

import kotlinx.android.synthetic.main.content_edit_trip_recycle_view.*

import org.joda.time.DateTime

import rx.subscriptions.CompositeSubscription

/**
 * Implements every section's listener interface, so the sections only report events and this
 * activity owns all edits to the trip.
 */
class EditTripRecycleView : BaseActivity(),
        CoDriverInformationEditTripSection.OnCodriverInteractionListener,
        TrailerEditTripSection.OnTrailerInteractionListener,
        AddTrailerEditTripSection.OnAddTrailerInteractionListener,
        DocumentEditTripSection.OnDocumentInteractionListener,
        VINInformationEditTripSection.Listener {

    /**
     * Sections are handed this object in setupRecycleView, so it must be final for the session
     * before that call; loadTrip replaces it first for existing trips.
     */
    private var trip = FormTrip()
    private var isNewTrip = false
    /**
     * Working list behind the trailer section; it is persisted only as the joined string built in
     * saveTrip.
     */
    private var trailers: MutableList<TripTrailer> = mutableListOf()

    /**
     * Holds co-driver lookups so onDestroy can cancel them all at once.
     */
    internal var subscriptions: CompositeSubscription = CompositeSubscription()
    private val coDriverRepository = CoDriverFactory.newCoDriverRepository()

    private val localRepository = LogLocalDataSource()
    /**
     * Keeps the DVIR warning to one showing per activity instance, even though onResume runs again
     * after each child activity.
     */
    private var alertShown = false
    private var date = DateTime()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_edit_trip_recycle_view)

        // loadTrip must run before setupRecycleView and the title choice below, because both read
        // `trip` and `isNewTrip`.
        loadDailyLog()
        loadTrip()
        setupRecycleView()

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(true)
            if (isNewTrip) {
                val time = DateTime.now()
                // A new trip starts with its end time set to now, normalized to UTC.
                trip.endTime = time.normalizeParseUtc()
                supportActionBar!!.setTitle(R.string.vin_creation_create_trip)
            } else {
                supportActionBar!!.setTitle(R.string.vin_creation_edit_trip)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Trailer edits clear postTripDvir, so an existing trip that already has one is warned
        // about this on first resume.
        if (!isNewTrip && !alertShown && trip?.postTripDvir != null) {
            showWarning()
            alertShown = true
        }
    }

    override fun onDestroy() {
        // Cancelling first stops a late co-driver result from touching the trip or adapter after
        // the activity is gone.
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    private fun showWarning() {
        showAlert(getString(R.string.trailers_warning_message))
    }

    private fun loadDailyLog() {
        // With no "dailyLogDate" extra, `date` keeps its default of the current time.
        intent?.extras?.getString("dailyLogDate")?.let {
            date = it.shortParseToDateTime()
        }
    }

    override fun onCodriverPressed() {
        val intent = Intent(this, CoDriverSearchActivity::class.java)
        startActivityForResult(intent, PAIR_DRIVER_REQUEST_CODE)
    }

    override fun onTrailerEdit(item: TripTrailer, name: String) {
        ViewUtils.hideKeyboard(this)
        // An unchanged number returns early, so a no-op edit neither marks the trip unsynced nor
        // drops its DVIR.
        if (name == item.number) return
        item.number = name
        trip.synced = false
        trip.postTripDvir = null
    }

    override fun onTrailerDelete(item: TripTrailer) {
        // List removal matches by equality and removes only the first matching entry.
        trailers.remove(item)
        editTripRecyclerView.adapter?.notifyDataSetChanged()
        trip.synced = false
        trip.postTripDvir = null
    }

    override fun onAddTrailer() {
        currentFocus?.clearFocus()

        // Only one blank row is allowed at a time: trailers ["T1", ""] shows the alert, while
        // ["T1"] gets a new empty row. A null number fails the `== true` test and does not block.
        if (trailers.size > 0 && trailers.last().number?.isEmpty() == true) {
            showAlert(getString(R.string.new_trailer_warning))
            return
        }

        trailers.add(TripTrailer())
        trip.synced = false
        trip.postTripDvir = null
        editTripRecyclerView.adapter?.notifyDataSetChanged()
    }

    private fun saveTrip() {
        if (trailers.isNotEmpty()) {
            // The reduce throws on an empty list, hence the branch. Example: ["A", ""] becomes "A,
            // ", and loadTrip later splits on ", " and filters empties, giving back ["A"].
            trip.trailers = trailers.map { it.number }.reduce { acc, s -> "$acc, $s" }
        } else {
            trip.trailers = ""
        }

        trip.isHeavyUpdate = true
        if (isNewTrip) {
            trip.dateTimestamp = DateTime().millis
            trip.synced = false

            // For new trips only, the stored driving characteristics take the trip's VIN; when
            // none are stored, this step is skipped.
            val characteristics = ElectronicDeviceManager.instance.preferences!!.currentDrivingCharacteristics()
            if (characteristics != null) {
                characteristics.vin = trip.vin
                ElectronicDeviceManager.instance.preferences!!
                        .updateDrivingCharacteristics(characteristics)
            }
        }
        // The local save comes before masterSync so the sync can pick up the updated trip.
        localRepository.saveDailyLogTrip(trip)

        ElectronicDeviceManager.instance.loggingDevice.masterSync()
    }

    /**
     * Request codes route each child activity's result to its branch in onActivityResult.
     */
    private val PAIR_DRIVER_REQUEST_CODE = 10
    private val EDIT_DOCUMENT_REQUEST_CODE = 100

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the co-driver branch checks RESULT_OK; the document branch goes by which extras are
        // present.
        if (resultCode == Activity.RESULT_OK && requestCode == PAIR_DRIVER_REQUEST_CODE) {
            // getInt yields 0 when extras exist but the key is missing; the value is null only
            // when data or extras are null.
            val coDriverId: Int? = data?.extras?.getInt("my20.DRIVER_ID")
            coDriverId?.let { searchCoDriverBy(it) }
        } else if (requestCode == EDIT_DOCUMENT_REQUEST_CODE) {
            // A returned UUID means an existing document was edited: a delete flag removes it,
            // otherwise a notes extra updates its notes.
            if (data?.hasExtra("documentImageResultUUID") == true
                    && data.extras?.getString("documentImageResultUUID") != null) {
                val imageFileUUID = data.extras?.getString("documentImageResultUUID")
                if (data.hasExtra("documentImageResultDelete")) {
                    // Removing inside the loop is followed at once by break, so the iterator never
                    // advances past the change.
                    for(document in trip.shippingDocuments) {
                        if (document.uuid == imageFileUUID) {
                            trip.shippingDocuments.remove(document)
                            localRepository.deleteImage(document.uuid)
                            editTripRecyclerView.adapter?.notifyDataSetChanged()
                            // The local file is deleted only after the record and stored image are
                            // gone.
                            document.localPath?.let { File(it).delete() }
                            trip.synced = false
                            break
                        }
                    }
                } else if (data.hasExtra("documentImageResultNotes")) {
                    editNotes(imageFileUUID ?: "", data.getStringExtra("documentImageResultNotes") ?: "")
                }
            } else if (data?.hasExtra("documentImageResult") == true) {
                val image = data.extras?.getString("documentImageResult")
                val note = data.extras?.getString("documentImageResultNotes")

                // A new document keeps the returned local path and notes, and both it and the trip
                // are flagged unsynced.
                if (image != null) {
                    val document = ImageDocument()
                    document.localPath = image
                    document.notes = note ?: ""
                    trip.shippingDocuments.add(document)
                    document.synced = false
                    trip.synced = false
                } else {
                    val document = ImageDocument()
                    document.file = "https://images.example/images/no_image.png"
                    document.url = "https://images.example/images/no_image.png"
                    document.notes = note ?: ""
                    trip.shippingDocuments.add(document)
                    document.synced = false
                    trip.synced = false
                    // placeholder when no image was taken
                }

                // One refresh covers both the captured and the placeholder document.
                editTripRecyclerView.adapter?.notifyDataSetChanged()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Updates only the first document with a matching UUID; with no match, nothing changes and no
     * refresh happens.
     */
    private fun editNotes(imageUUID: String, notes: String) {
        for (document in trip.shippingDocuments) {
            if (document.uuid == imageUUID) {
                document.notes = notes
                editTripRecyclerView.adapter?.notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * The lookup only handles results; a null co-driver leaves the trip untouched.
     */
    private fun searchCoDriverBy(coDriverId: Int) {
        val subscription = coDriverRepository.findCoDriverBy(coDriverId)
                .subscribe({ coDriver ->
                    if (coDriver != null) {
                        // Replaces any previous co-driver with a form copy of the id, names and
                        // email.
                        trip.coDriver = FormCoDriver(
                                coDriver.id,
                                coDriver.firstName,
                                coDriver.lastName,
                                coDriver.email)
                        editTripRecyclerView.adapter?.notifyDataSetChanged()
                        trip.synced = false
                    }
                })

        subscriptions.add(subscription)
    }

    private fun loadTrip() {
        // The "vinNumber" extra marks a new trip; the device MAC address is null when no device is
        // connected.
        if (intent.hasExtra("vinNumber")) {
            trip.vin = intent.getStringExtra("vinNumber") ?: ""
            trip.truckNumber = intent.getStringExtra("truckNumber") ?: ""
            trip.macAddress = deviceLiveData?.macAddress
            isNewTrip = true
            trip.dateTimestamp = DateTime().millis
        } else {
            val tripUUID = intent.getStringExtra("tripUUID") ?: ""
            // Editing requires the UUID to resolve to a stored trip with a non-null trailers
            // string, since `!!` throws otherwise.
            trip = localRepository.tripFor(tripUUID)!!

            // "T1, T2" becomes two rows; empty pieces, such as those left by blank trailers, are
            // dropped.
            trailers = trip.trailers!!.splitToSequence(", ")
                    .filter { it.isNotEmpty() }
                    .map {
                        TripTrailer().apply {
                            number = it
                        }
                    }
                    .toMutableList()
            isNewTrip = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        currentFocus?.clearFocus()
        when {
            // Back saves existing trips but discards a new one, which is stored only through the
            // save action.
            item.itemId == android.R.id.home -> {
                if (!isNewTrip) {
                    saveTrip()
                }
                finish()
            }
            item.itemId == R.id.action_save -> {
                saveTrip()
                val main = Intent(this, DailyLogActivity::class.java)
                // CLEAR_TOP returns to an existing DailyLogActivity and drops the activities
                // stacked above it.
                main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(main)
            }
            item.itemId == R.id.action_delete -> {
                MaterialDialog.Builder(this)
                        .title(R.string.trip_delete_prompt)
                        .positiveText(R.string.change_vin_prompt_yes)
                        .negativeText(R.string.change_vin_prompt_no)
                        .onPositive({ _, _ -> deleteTrip() })
                        .build()
                        .show()
            }
        }
        // The superclass gets every item, handled or not.
        return super.onOptionsItemSelected(item)
    }

    private fun deleteTrip() {
        showProgress()
        // A trip covering more than one mile can't be deleted: start 100 and end 102 gives 2,
        // which is refused, while 100 to 101 is allowed.
        if (trip.endMiles - trip.startMiles > 1) {
            showAlert(resources.getString(R.string.error_delete_trip))
            return
        }

        // The trip is flagged as deleted rather than removed, then the screen closes.
        localRepository.markTripAsDeleted(trip.id)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // New trips get the menu without a delete action, since nothing is stored yet.
        if (isNewTrip) {
            menuInflater.inflate(R.menu.menu_edit_trip, menu)
        } else {
            menuInflater.inflate(R.menu.menu_edit_trip_with_delete, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onAddDocument() {
        var intent = Intent(this, ImageDocumentActivity::class.java)
        startActivityForResult(intent, EDIT_DOCUMENT_REQUEST_CODE)
    }

    /**
     * The path prefers the local file over the URL, and the UUID extra routes the result to the
     * edit branch of onActivityResult.
     */
    override fun onEditDocument(item: ImageDocument) {
        var intent = Intent(this, ImageDocumentActivity::class.java)
        intent!!.putExtra("documentImageResult", item.localPath ?: item.url)
        intent!!.putExtra("documentImageResultUUID", item.uuid)
        intent!!.putExtra("documentImageResultNotes", item.notes)

        startActivityForResult(intent, EDIT_DOCUMENT_REQUEST_CODE)
    }

    /**
     * Section order sets screen order: vehicle info, then co-driver, trailers with their add row,
     * and documents, each group after a title row. Each call builds a fresh adapter.
     */
    private fun setupRecycleView() {
        val section = SectionedRecyclerViewAdapter()
        val vin = trip.vin
        val truckNumber = trip.truckNumber
        section.addSection(VINInformationEditTripSection(vin, truckNumber, R.layout.vin_selection_list_item, this))
        section.addSection(SectionTitleEditTripSection(getString(R.string.section_title_co_driver), R.layout.header_title_sectioned_recycle_view))
        section.addSection(CoDriverInformationEditTripSection(trip, this, R.layout.codriver_edit_trip_list_item))
        section.addSection(SectionTitleEditTripSection(getString(R.string.section_title_trailers), R.layout.header_title_sectioned_recycle_view))
        section.addSection(TrailerEditTripSection(trip, this, R.layout.trailer_edit_trip_list_item, trailers))
        section.addSection(AddTrailerEditTripSection(this, R.layout.trailers_add_new_edit_trip_list_item))
        section.addSection(SectionTitleEditTripSection(getString(R.string.section_title_documents), R.layout.header_title_sectioned_recycle_view))
        section.addSection(DocumentEditTripSection(trip, this, this, R.layout.documents_edit_trip_list_item))

        editTripRecyclerView.layoutManager = LinearLayoutManager(baseContext)
        editTripRecyclerView.adapter = section
    }

    override fun onCopyPreviousTripData() {
        // Finds the stored trip before this trip's timestamp; if there is none, nothing is copied.
        val beforeTrip = localRepository.tripBefore(DateTime(trip.dateTimestamp))

        // The lambda's `trip` is the earlier trip and shadows the field, so `this.trip` is the one
        // being edited.
        beforeTrip?.let { trip ->
            trailers = trip.trailers!!.splitToSequence(", ")
                    .filter { it.isNotEmpty() }
                    .map {
                        TripTrailer().apply {
                            number = it
                        }
                    }
                    .toMutableList()
            this.trip.trailers = trip.trailers
            this.trip.shippingDocuments = trip.shippingDocuments
            this.trip.coDriver = trip.coDriver
            // The adapter is rebuilt because `trailers` now points to a new list that the old
            // trailer section doesn't hold.
            setupRecycleView()
        }
    }
}
