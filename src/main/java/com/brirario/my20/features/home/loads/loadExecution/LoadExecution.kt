/*
 * Shows one load fetched by id and lets the driver advance its status, attach documents and notes,
 * and change pickup or delivery ETAs. onCreate reads the id, loadData fetches the load into
 * delivery, and prepareUI renders it. The handlers then post changes through loadsService or api.
 * On success they patch delivery and call prepareUI again. A status change runs markNewStatus,
 * then the AddSignature dialog, then onPositiveClick, uploadDoc and finally uploadStatus. Every
 * request is held in mLoadsSubscription so onDestroy can cancel it, and the caller learns the
 * outcome through result codes 2 and 3.
 */
package com.brirario.my20.features.home.loads.loadExecution

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.config.BrirarioClientUserService
import com.brirario.eldlogapi.logsource.api.LogUserServiceApi
import com.brirario.my20.R
import com.brirario.my20.features.base.BaseActivity
import com.brirario.my20.features.documentImage.ImageDocumentActivity
import com.brirario.my20.models.goload.AddLoadDocRequest
import com.brirario.my20.models.goload.AddLoadNoteRequest
import com.brirario.my20.models.goload.Load
import com.brirario.my20.models.goload.UpdateLoadETA
import com.brirario.my20.models.goload.UpdateLoadStatus
import com.brirario.my20.network.api.LoadsService
import com.brirario.my20.network.api.ServiceFactory
import com.brirario.my20.utils.AddNote
import com.brirario.my20.utils.AddSignature
import com.brirario.my20.utils.PermissionUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_load_execution.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.joda.time.DateTime

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Acts as the listener for both the signature and note dialogs, so their results come back through
 * onPositiveClick, onAddNote, onDismiss and incompleteNoteWarning.
 */
class LoadExecution : BaseActivity(), AddSignature.DialogListener, AddNote.DialogListener {

    /**
     * Stays null until fetchLoadForExecution succeeds. The click handlers dereference it with !!,
     * so they assume the fetch has already completed.
     */
    var delivery: Load? = null
    /**
     * Collects every network subscription in the screen so that clearing it in onDestroy cancels
     * all pending requests together.
     */
    private var mLoadsSubscription = CompositeSubscription()
    private val loadsService: LoadsService = ServiceFactory.createService(LoadsService::class.java)
    /**
     * Stays -1 when the launching intent has no "loadId" extra. The fetch, document, note and ETA
     * requests all use it as given.
     */
    private var loadId: Int = -1
    /**
     * Gives zero-padded month and day separated by dots with a four-digit year. The time format
     * gives a 12-hour clock, so 15:05 shows as "03:05 PM".
     */
    private val dateFormat = SimpleDateFormat("MM.dd.yyyy", Locale.US)
    private val timeFormat = SimpleDateFormat("hh:mm a", Locale.US)

    /**
     * Used only to create image documents, for scanned documents and for signatures. It is built
     * when the activity is constructed and throws there if the preferences are null.
     */
    private val api: LogUserServiceApi = BrirarioClientUserService.create(ElectronicDeviceManager.instance.preferences!!)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_load_execution)

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.title = getString(R.string.load_details)

        loadId = intent.getIntExtra("loadId", -1)

        // The fetch is asynchronous, so the content view stays hidden until prepareUI fades it in.
        loadData()

        add_note.setOnClickListener {

        }

        origin_ready_bar.setOnClickListener {
            markNewStatus(Load.Status.ORIGIN)
        }

        depart_ready_bar.setOnClickListener {
            markNewStatus(Load.Status.DEPART)
        }

        destination_ready_bar.setOnClickListener {
            markNewStatus(Load.Status.DESTINATION)
        }

        load_complete_bar.setOnClickListener {
            markNewStatus(Load.Status.COMPLETE)
        }

        add_doc.setOnClickListener {
            addDoc()
        }

        // Allows at most six notes. With six already attached it shows an alert, and with five it
        // opens the dialog. The typed text then comes back through onAddNote.
        add_note.setOnClickListener {
            if (delivery!!.notes.size >= 6) {
                showAlert("No more notes can be added to this load.")
            } else {
                val dialog = AddNote.newInstance(this)
                dialog.show(supportFragmentManager, "")
            }
        }

        // The picker starts at the current ETA, or at the present moment when the load has none.
        estimated_pickup_edit.setOnClickListener {
            editEta(true, DateTime(delivery!!.estimatedPickupDate ?: Date()))
        }

        estimated_delivery_edit.setOnClickListener {
            editEta(false, DateTime(delivery!!.estimatedDeliveryDate ?: Date()))
        }

        map_route.setOnClickListener {
            showRoute()
        }
    }

    /**
     * Opens the signature dialog only for the single next step in the order none, ORIGIN, DEPART,
     * DESTINATION, COMPLETE. Any other tap returns silently. For example, with status DEPART,
     * tapping the origin bar does nothing and tapping the destination bar opens the dialog. A null
     * parse of the current status counts as the start, and COMPLETE blocks every tap.
     */
    private fun markNewStatus(status: Load.Status) {
        val lastStatus = Load.statusFromString(delivery!!.status)

        if (lastStatus == null && status != Load.Status.ORIGIN)
            return

        if (lastStatus == Load.Status.ORIGIN && status != Load.Status.DEPART)
            return

        if (lastStatus == Load.Status.DEPART && status != Load.Status.DESTINATION)
            return

        if (lastStatus == Load.Status.DESTINATION && status != Load.Status.COMPLETE)
            return

        if (lastStatus == Load.Status.COMPLETE)
            return

        val dialog = AddSignature.newInstance(status, this)
        val fm = supportFragmentManager
        dialog.show(fm, "")
    }

    /**
     * Reveals the main content, which stays invisible while the first fetch is pending.
     */
    private fun fadeIn() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        parentView1.visibility = View.VISIBLE
        parentView1.startAnimation(animation)
    }

    /**
     * Returns to the caller with result code 3 and finishes. With no status yet it passes both the
     * origin and destination geohashes. Once the load has a status it passes only the destination.
     * Missing geohashes are sent as empty strings.
     */
    private fun showRoute() {
        val intent = Intent()

        if (delivery?.status == null) {
            intent.putExtra("geohash", delivery?.originAddress?.geohash ?: "")
            intent.putExtra("destination_geohash", delivery?.destinationAddress?.geohash ?: "")
        } else {
            intent.putExtra("geohash", delivery?.destinationAddress?.geohash ?: "")
        }

        setResult(3, intent)
        finish()
    }

    /**
     * Rebuilds every field from delivery and is called again after each successful update, so the
     * views always mirror the local copy. Distance keeps one decimal, so 12.34 shows "12.3 mi".
     * Weight and length are truncated by toInt, so 1500.9 shows as 1500.
     */
    @SuppressLint("SetTextI18n")
    private fun prepareUI() {
        load_id.text = "Load #$loadId"
        time_origin.text = delivery!!.estimatedPickupDate?.let { timeFormat.format(it) } ?: ""
        date_origin.text = delivery!!.estimatedPickupDate?.let { dateFormat.format(it) } ?: ""
        time_destination.text = delivery!!.estimatedDeliveryDate?.let { timeFormat.format(it) } ?: ""
        date_destination.text = delivery!!.estimatedDeliveryDate?.let { dateFormat.format(it) } ?: ""

        address_origin.text = delivery!!.originAddress?.label?.formattedAddress() ?: ""
        address_destination.text = delivery!!.destinationAddress?.label?.formattedAddress() ?: ""
        distance.text = "${String.format("%.1f", delivery!!.distanceMiles)} mi"
        weight.text = "${delivery!!.weight.toInt()} ${delivery!!.weightUnit}"

        // A missing temperature shows "N/A", while a missing unit just leaves a trailing space.
        if (delivery!!.temperature != null) {
            temp.text = "${delivery!!.temperature!!} ${delivery!!.temperatureUnit ?: ""}"
        } else {
            temp.text = "N/A"
        }

        length.text = "${delivery!!.length.toInt()} ${delivery!!.lengthUnit}"
        estimated_delivery_time.text = "${delivery!!.estimatedDeliveryDate?.let { dateFormat.format(it) } ?: ""}\n" +
                (delivery!!.estimatedDeliveryDate?.let { timeFormat.format(it) } ?: "")

        estimated_pickup_time.text = "${delivery!!.estimatedPickupDate?.let { dateFormat.format(it) } ?: ""}\n" +
                (delivery!!.estimatedPickupDate?.let { timeFormat.format(it) } ?: "")

        prepareStatusSelectionUI()

        // Callers already run on the main thread through observeOn, so the fade starts right away.
        runOnUiThread {
            fadeIn()
        }
    }

    /**
     * Marks each finished step with a checkmark and raises the next actionable bar to full
     * opacity. For example, DEPART checks origin and depart and raises destination, and the
     * complete bar keeps its layout alpha. It only ever sets views and never resets them, which
     * fits status only moving forward.
     */
    private fun prepareStatusSelectionUI() {
        when (Load.statusFromString(delivery!!.status)) {
            null -> {
                origin_ready_bar.alpha = 1.0f
            }
            Load.Status.ORIGIN -> {
                origin_ready_bar.alpha = 1.0f
                origin_ready_icon.setImageDrawable(getDrawable(R.drawable.ic_selected_checkmark))

                depart_ready_bar.alpha = 1.0f
            }
            Load.Status.DEPART -> {
                origin_ready_bar.alpha = 1.0f
                origin_ready_icon.setImageDrawable(getDrawable(R.drawable.ic_selected_checkmark))

                depart_ready_bar.alpha = 1.0f
                depart_ready_icon.setImageDrawable(getDrawable(R.drawable.ic_selected_checkmark))

                destination_ready_bar.alpha = 1.0f
            }
            Load.Status.DESTINATION -> {
                origin_ready_bar.alpha = 1.0f
                origin_ready_icon.setImageDrawable(getDrawable(R.drawable.ic_selected_checkmark))

                depart_ready_bar.alpha = 1.0f
                depart_ready_icon.setImageDrawable(getDrawable(R.drawable.ic_selected_checkmark))

                destination_ready_bar.alpha = 1.0f
                destination_ready_icon.setImageDrawable(getDrawable(R.drawable.ic_selected_checkmark))

                load_complete_bar.alpha = 1.0f
            }
            Load.Status.COMPLETE -> {
                origin_ready_bar.alpha = 1.0f
                origin_ready_icon.setImageDrawable(getDrawable(R.drawable.ic_selected_checkmark))

                depart_ready_bar.alpha = 1.0f
                depart_ready_icon.setImageDrawable(getDrawable(R.drawable.ic_selected_checkmark))

                destination_ready_bar.alpha = 1.0f
                destination_ready_icon.setImageDrawable(getDrawable(R.drawable.ic_selected_checkmark))

                load_complete_bar.alpha = 1.0f
                load_complete_icon.setImageDrawable(getDrawable(R.drawable.ic_selected_checkmark))
            }
        }
    }

    /**
     * Removes the country suffix first, so its comma is not turned into a line break. "A, B, C,
     * United States" becomes "A", "B" and "C" on separate lines.
     */
    private fun String.formattedAddress(): String {
        return this.replace(", United States", "")
                .replace(", ", "\n")
    }

    /**
     * Result code 2 tells the caller the load was completed, and the up button then closes the
     * screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                if (delivery?.status == Load.Status.COMPLETE.code)
                    setResult(2, Intent())
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        mLoadsSubscription.clear()
        super.onDestroy()
    }

    /**
     * Any failure, not only a missing load, shows the same message, and confirming it closes the
     * screen.
     */
    private fun loadData() {
        showProgress()

        mLoadsSubscription.add(loadsService.fetchLoadForExecution(loadId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideProgress()
                    delivery = it
                    prepareUI()
                }, {
                    hideProgress()
                    AlertDialog.Builder(this)
                            .setMessage("The selected load is not longer available")
                            .setPositiveButton(R.string.action_ok) { _, _ ->
                                finish()
                            }
                            .create()
                            .show()
                }))
    }

    /**
     * documentId is null when no signature file was given. On success the new status is stored
     * locally and the bars are redrawn. hideProgress here closes the progress shown in
     * onPositiveClick.
     */
    private fun uploadStatus(status: Load.Status, documentId: Int?) {
        mLoadsSubscription.add(loadsService.updateLoadStatus(delivery!!.id!!, UpdateLoadStatus(documentId, status.code))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideProgress()
                    delivery?.status = status.code
                    prepareUI()
                }, {
                    hideProgress()
                    showAlert("Status couldn't be updated. Please try again.")
                }))
    }

    /**
     * The result is handled in onActivityResult under request code 100.
     */
    private fun addDoc() {
        val i = Intent(this, ImageDocumentActivity::class.java)
        startActivityForResult(i, 100)
    }

    /**
     * Runs only for request 100 with RESULT_OK. A missing image path sends a null part, and a
     * missing note becomes an empty string. The progress stays visible across both requests until
     * attachDocToLoad finishes, and the note is passed on as the document type.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val pathImage = data?.extras?.getString("documentImageResult")
            val note = data?.extras?.getString("documentImageResultNotes")

            showProgress()
            val multipartImage: MultipartBody.Part? =
                    if (pathImage != null) {
                        val file = File(pathImage)
                        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)

                        MultipartBody.Part.createFormData("file", "file.png", requestFile)

                    } else {
                        null
                    }

            mLoadsSubscription.add(api.createImageDocument("doc", note
                    ?: "", multipartImage)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        attachDocToLoad(it.id, note ?: "")
                    }, {
                        hideProgress()
                        showAlert("Document couldn't be uploaded. Please try again.")
                    }))

        }
    }

    /**
     * Sends loadId both in the path and in the body. delivery is not changed, so the rendered
     * details stay as they were.
     */
    private fun attachDocToLoad(docId: Int, type: String) {
        mLoadsSubscription.add(loadsService.attachDocumentToLoad(loadId, AddLoadDocRequest(loadId, docId, type))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideProgress()
                    showAlert("The document has been added successfully")
                }, {
                    hideProgress()
                    showAlert("Document couldn't be uploaded. Please try again.")
                }))
    }

    /**
     * With no signature file the status is updated directly. Otherwise the signature is uploaded
     * first, and its document id goes into the status update. The document text names the step and
     * the load id, or -1 when the id is missing.
     */
    private fun uploadDoc(file: File?, status: Load.Status) {

        if (file == null) {
            uploadStatus(status, null)
            return
        }

        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)

        val multipartImage = MultipartBody.Part.createFormData("file", "file.png", requestFile)

        mLoadsSubscription.add(api.createImageDocument(
                "signature",
                "Signed at ${status.completeName}, Load #${delivery!!.id
                        ?: -1}", multipartImage)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    uploadStatus(status, it.id)
                }, {
                    hideProgress()
                    showAlert("Signature couldn't be uploaded. Please try again.")
                }))
    }

    /**
     * Appends the note the server returns to delivery.notes, so the six-note limit in onCreate
     * counts it without a refetch.
     */
    private fun saveNote(note: String) {
        showProgress()

        mLoadsSubscription.add(loadsService.attachNoteToLoad(loadId, AddLoadNoteRequest(note, false))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideProgress()
                    showAlert("The note has been added successfully")
                    delivery!!.notes.add(it)
                }, {
                    hideProgress()
                    showAlert("Note couldn't be uploaded. Please try again.")
                }))
    }

    /**
     * Only the chosen field is set in the request and the other is sent as null. On success the
     * matching local date is replaced and the screen is redrawn.
     */
    fun saveETA(isForPickup: Boolean, date: DateTime) {
        showProgress()

        val eta = if (isForPickup) UpdateLoadETA(date.toDate(), null) else UpdateLoadETA(null, date.toDate())

        mLoadsSubscription.add(loadsService.updateLoadETA(loadId, eta)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideProgress()
                    if (isForPickup)
                        delivery!!.estimatedPickupDate = date.toDate()
                    else
                        delivery!!.estimatedDeliveryDate = date.toDate()
                    prepareUI()
                }, {
                    hideProgress()
                    showAlert("Note couldn't be uploaded. Please try again.")
                }))
    }

    /**
     * On Android M and later without storage write permission, it requests the permission and
     * returns, so this signature is not uploaded. The user has to sign again after granting it. On
     * older versions it goes straight to uploadDoc.
     */
    @SuppressLint("NewApi")
    override fun onPositiveClick(file: File?, status: Load.Status) {
        showProgress()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasAllPermissions(this, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE)) ) {
                hideProgress()
                requestPermissions(arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), 8008)
                return
            }
        }

        uploadDoc(file, status)
    }

    /**
     * A null note is sent as an empty string.
     */
    override fun onAddNote(note: String?) {
        saveNote(note ?: "")
    }

    override fun onDismiss() {

    }

    override fun incompleteNoteWarning() {
        showAlert("Please add a note first")
    }

    /**
     * Chains a date picker into a 12-hour time picker, so the result combines both choices.
     */
    private fun editEta(forPickupEta: Boolean, date: DateTime) {
        val year: Int = date.year
        // DatePickerDialog expects a zero-based month
        val month: Int = date.monthOfYear - 1
        // The picker hands back a zero-based month, which is shifted back up, so index 0 becomes
        // January in the DateTime.
        val day: Int = date.dayOfMonth

        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, newYear, newMonth, newDay ->
            TimePickerDialog(this, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                val updatedDate = DateTime(newYear, newMonth + 1, newDay, hourOfDay, minute)
                // Rejects a time earlier than now. A delivery ETA is also rejected if it comes
                // before the pickup ETA, or before now when pickup is missing. A delivery ETA
                // equal to pickup is accepted, because the test is strictly greater.
                if (DateTime.now().compareTo(updatedDate) > 0) {
                    showAlert("Selected ETA cannot be in the past")
                } else if (!forPickupEta && ((delivery!!.estimatedPickupDate ?: Date()).compareTo(updatedDate.toDate())) > 0) {
                    showAlert("Selected ETA must be greater than the pickup time")
                } else {
                    saveETA(forPickupEta, updatedDate)
                }
            }, date.hourOfDay, date.minuteOfHour, false).show()
        }, year, month, day)
        datePickerDialog.show()

        // The toast appears at once alongside the date picker, before any choice is made.
        Toast.makeText(this, "Update ETA", Toast.LENGTH_LONG).show()
    }
}
