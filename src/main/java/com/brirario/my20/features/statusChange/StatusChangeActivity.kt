/*
 * Lets the driver change the duty status and note of one log on one day, chosen by the "date" and
 * "log_id" extras. The day's logs are loaded, drawn on the chart and used to preselect a badge.
 * Tapping a badge rewrites the chosen log's state in memory and redraws it, without saving. Save
 * sends the status range to the server and, on success, writes the log locally, rebuilds
 * violations from the log's start and syncs before closing. Logs whose stored state is one of the
 * five states checked in preselectCurrentStatus keep that state and are only saved locally with
 * the new note.
 */
package com.brirario.my20.features.statusChange

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.logsource.AnnotationLocalSource
import com.brirario.eldlogapi.logsource.LogLocalDataSource
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.LogView
import com.brirario.eldlogapi.model.Violation
import com.brirario.eldlogapi.service.ViolationManager
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.eldlogapi.util.dummy.endDay
import com.brirario.eldlogapi.util.dummy.normalizeParseUtc
import com.brirario.my20.R
import com.brirario.my20.app.Session
import com.brirario.my20.features.base.BaseActivity
import com.brirario.my20.features.dailyLogs.logs.DailyLogRepository
import com.brirario.my20.network.api.LogsService
import com.brirario.my20.network.api.ServiceFactory
import com.brirario.my20.network.api.ThirdLocationService
import com.brirario.my20.network.requests.UpdateStatusRequest
import com.brirario.my20.repositories.LogModuleDataSource
import com.brirario.my20.repositories.dailylog.DailyLogLocalDataSource
import com.brirario.my20.repositories.location.LocationRemoteDataSource
import com.brirario.my20.services.RecapService
import com.brirario.my20.utils.DateUtils
import com.brirario.my20.utils.LogUtils
import com.brirario.my20.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_status_change.*
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import rx.internal.subscriptions.SequentialSubscription

class StatusChangeActivity : BaseActivity() {

    /**
     * The three selectable badges; statusForType maps each to a LogState and typeForStatus maps
     * back.
     */
    enum class BadgeType { OFF_DUTY, ON_DUTY, SLEEPER }

    /**
     * True when the edited log's stored state is one of the five states checked in
     * preselectCurrentStatus. It then blocks badge changes, hides the badges and makes save a
     * local-only update. It stays false until logs load.
     */
    private var isDriving = false
    private var selectedBadge = BadgeType.OFF_DUTY
    /**
     * The day being edited, in the form DateUtils.parseYDM reads; empty when the extra is missing.
     */
    private var date = ""
    /**
     * Built during construction, before onCreate, so ElectronicDeviceManager.instance must already
     * hold a logging device.
     */
    private val dailyRepository = buildRepository()
    /**
     * The day's logs after duplicate suppression; changeLocalLog mutates its entries in place.
     */
    private var logs: List<LogView> = emptyList()
    /**
     * Matched against each log's timestamp.toString(); if no log matches, selectedLog throws
     * NoSuchElementException.
     */
    private var editingLogId = ""

    private val logsService: LogsService = ServiceFactory.createService(LogsService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        date = intent.getStringExtra("date") ?: ""
        editingLogId = intent.getStringExtra("log_id") ?: ""

        setContentView(R.layout.activity_status_change)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)

        addEvents()
        // All badges start dimmed; preselectCurrentStatus later highlights the one matching the
        // log.
        clearState()
        loadLogs()
        presentDateTitle()
        setupAutocompletionForNotes()
    }

    private fun setupAutocompletionForNotes() {
        var options = resources.getStringArray(R.array.quick_options_edit_status_driving)

        // Driving-type logs always get the driving suggestions; otherwise the list follows the
        // selected badge.
        if (!isDriving) {
            options = if (selectedBadge == BadgeType.OFF_DUTY) {
                resources.getStringArray(R.array.quick_options_edit_status_off_duty)
            } else if (selectedBadge == BadgeType.ON_DUTY) {
                resources.getStringArray(R.array.quick_options_edit_status_on_duty)
            } else if (selectedBadge == BadgeType.SLEEPER) {
                resources.getStringArray(R.array.quick_options_edit_status_sleeper)
            } else {
                resources.getStringArray(R.array.quick_options_edit_status_driving)
            }
        }
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, options)
        editNotes.setAdapter(adapter)
        // Showing the list on focus offers quick notes without typing; any exception from
        // showDropDown is ignored.
        editNotes.setOnFocusChangeListener { v, focus ->
            if (focus) {
                try {
                    editNotes.showDropDown()
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun loadLogs() {
        dailyRepository
            .getLogsWithEventsFrom(date)
            .subscribe { logsFromDate ->
                logs = LogUtils.suppressDuplicateLogs(logsFromDate)
                presentLogsInGraph(logs)
                // Preselection must come after logs is filled, because selectedLog searches it.
                preselectCurrentStatus()
            }
    }

    private fun presentLogsInGraph(logs: List<LogView>) {
        // Engine on/off events are left off the chart; the filtered list is local, so the logs
        // field still holds them.
        val logs = logs.filterNot { it.state == LogState.ENGINE_OFF.name || it.state == LogState.ENGINE_ON.name }
        chart.setDate(DateUtils.parseYDM(date))
        chart.drawLogs(logs)
    }

    private fun presentDateTitle() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true)
            // Full weekday and month names followed by a two-digit day of month.
            val formatter = DateTimeFormat.forPattern("EEEE MMMM dd")
            val date = DateUtils.parseYDM(date)
            val dateFormattedAsTitle = formatter.print(date.time)
            supportActionBar!!.title = dateFormattedAsTitle
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_annotation, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        ViewUtils.hideKeyboard(this)

        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.action_save) {
            // An empty note blocks saving; any non-empty text passes.
            val notes = editNotes.text
            if (notes.length == 0) {
                showAlert(getString(R.string.note_required))
            } else {
                sendRequestToUpdateStatus()
            }
        }

        // Super is called for every item, even after finish or after the save has started.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Local violations from the given time onward are deleted, then recomputed from the logs
     * between that time and now. Each log that follows a DRIVING log triggers a check one minute
     * before its timestamp, the last minute of that driving stretch: DRIVING at 10:00 then ON_DUTY
     * at 12:00 gives a check at 11:59. A DRIVING log with no later log in range is not checked.
     * The first log never triggers a check, because previousState starts at OFF_DUTY.
     */
    fun recalculateViolations(date: DateTime) {
        removeViolationsAfter(date)

        val loggingDevice = ElectronicDeviceManager.instance.loggingDevice
        val from = date
        val to = DateTime.now()
        val logs = loggingDevice.logsAfterTimestamp(from, to)
        var previousState = LogState.OFF_DUTY.name
        val violationManager = ViolationManager.instance

        for (logView in logs) {
            if (previousState == LogState.DRIVING.name) {
                val checkTime = DateTime(logView.log.timestamp).minusMinutes(1)
                violationManager.checkForViolationsWithTime(checkTime)
            }
            previousState = logView.state
        }
    }

    private fun removeViolationsAfter(date: DateTime) {
        // In one Realm transaction, deletes every Violation whose violationTime is at or after
        // date; use closes the Realm afterward.
        EldRealm.getDefault().use { realm ->
            realm.executeTransaction { realm ->
                realm.where(Violation::class.java)
                    .greaterThanOrEqualTo("violationTime", date.toDate())
                    .findAll()
                    .deleteAllFromRealm()
            }
        }
    }

    private fun addEvents() {
        offDutyBadge.setOnClickListener { this.viewOnClick(offDutyBadge) }
        onDutyBadge.setOnClickListener { this.viewOnClick(onDutyBadge) }
        sleeperBadge.setOnClickListener { this.viewOnClick(sleeperBadge) }
    }

    private fun clearState() {
        setDeselected(BadgeType.ON_DUTY)
        setDeselected(BadgeType.OFF_DUTY)
        setDeselected(BadgeType.SLEEPER)
    }

    private fun viewOnClick(view: LinearLayout) {
        setSelected(typeForView(view))
    }

    /**
     * Blocked with an alert for driving-type logs. Otherwise it dims the previous badge,
     * highlights the new one, records it, applies it to the in-memory log and rebuilds the note
     * suggestions for the new status.
     */
    private fun setSelected(type: BadgeType) {
        if (isDriving) {
            showAlert("Driving records cannot be changed")
            return
        }
        val view = viewForType(type)

        // When type equals the current selection, the same view is dimmed here and then restored
        // below.
        setDeselected(selectedBadge)
        view.alpha = 1f
        view.setBackgroundResource(R.drawable.status_change_selected_item_background)
        selectedBadge = type

        if (!isDriving) {
            changeLocalLog(selectedBadge)
        }

        editNotes.clearFocus()
        ViewUtils.hideKeyboard(this)
        setupAutocompletionForNotes()
    }

    /**
     * Does nothing on an empty day. On the first load setSelected runs before isDriving is
     * assigned, so the driving check does not block it and the badge for the log's state is
     * highlighted.
     */
    private fun preselectCurrentStatus() {
        if (logs.count() > 0) {
            val currentLog = selectedLog()
            // The LogView state must name a LogState or valueOf throws; states other than the
            // three badge states select OFF_DUTY.
            setSelected(typeForStatus(LogState.valueOf(currentLog.state)))
            editNotes.setText(currentLog.log.note ?: "")

            // Reads the stored log state, not the LogView state that changeLocalLog rewrites.
            isDriving = (
                    currentLog.log.state == LogState.DRIVING.name ||
                    currentLog.log.state == LogState.OFF_DUTY_AG.name ||
                    currentLog.log.state == LogState.OFF_DUTY_PC.name ||
                    currentLog.log.state == LogState.ON_DUTY_SH.name ||
                    currentLog.log.state == LogState.ON_DUTY_YM.name
            )
            if (isDriving) {
                // With the badges hidden, only the note can be edited.
                statusBadges.visibility = LinearLayout.GONE
                setupAutocompletionForNotes()
            }
        }
    }

    private fun selectedLog(): LogView {
        // first throws if no timestamp string equals editingLogId; with equal timestamps, the
        // earliest in list order wins.
        return logs.first { it.log.timestamp.toString() == editingLogId }
    }

    private fun changeLocalLog(badge: BadgeType) {
        val log = selectedLog()

        // Only the LogView's state changes, so the chart shows the new status while the stored log
        // keeps its own until save; driving-type stored states are left as they are.
        if (log.log.state != LogState.DRIVING.name &&
            log.log.state != LogState.OFF_DUTY_AG.name &&
            log.log.state != LogState.OFF_DUTY_PC.name &&
            log.log.state != LogState.ON_DUTY_SH.name &&
            log.log.state != LogState.ON_DUTY_YM.name
        ) {
            log.state = statusForType(badge).name
        }

        presentLogsInGraph(logs)
    }

    private fun setDeselected(type: BadgeType) {
        val view = viewForType(type)
        view.alpha = .5f
        // Resource 0 clears the selected background.
        view.setBackgroundResource(0)
    }

    private fun viewForType(type: BadgeType): LinearLayout {
        return when (type) {
            BadgeType.OFF_DUTY -> offDutyBadge
            BadgeType.ON_DUTY -> onDutyBadge
            BadgeType.SLEEPER -> sleeperBadge
        }
    }

    /**
     * Views other than the three badges fall back to ON_DUTY.
     */
    private fun typeForView(badge: LinearLayout): BadgeType {
        return when (badge) {
            offDutyBadge -> BadgeType.OFF_DUTY
            onDutyBadge -> BadgeType.ON_DUTY
            sleeperBadge -> BadgeType.SLEEPER
            else -> BadgeType.ON_DUTY
        }
    }

    /**
     * For driving-type logs the badge is ignored and the stored state is returned, so save keeps
     * the original status and changes only the note.
     */
    private fun statusForType(type: BadgeType): LogState {
        if (isDriving) {
            return LogState.valueOf(selectedLog().log.state)
        }
        return when (type) {
            BadgeType.OFF_DUTY -> LogState.OFF_DUTY
            BadgeType.ON_DUTY -> LogState.ON_DUTY
            BadgeType.SLEEPER -> LogState.SLEEPER
        }
    }

    /**
     * Every state other than these three, including the driving-type ones, maps to OFF_DUTY.
     */
    private fun typeForStatus(type: LogState): BadgeType {
        return when (type) {
            LogState.OFF_DUTY -> BadgeType.OFF_DUTY
            LogState.ON_DUTY -> BadgeType.ON_DUTY
            LogState.SLEEPER -> BadgeType.SLEEPER
            else -> BadgeType.OFF_DUTY
        }
    }

    private fun buildRepository(): DailyLogRepository {
        val repository =
            DailyLogRepository(
                DailyLogLocalDataSource(ElectronicDeviceManager.instance.loggingDevice),
                LogModuleDataSource(ElectronicDeviceManager.instance.loggingDevice)
            )
        repository.setAnnotationSources(AnnotationLocalSource())
        repository.setLocationDataSource(
            LocationRemoteDataSource(
                ServiceFactory.createService(ThirdLocationService::class.java),
                ElectronicDeviceManager.instance.loggingDevice
            )
        )
        repository.setSession(Session.getInstance())
        return repository
    }

    /**
     * Asks the server to delete violations after the given time in epoch seconds; results and
     * errors are ignored and nothing waits on it.
     */
    private fun removeViolationsRequest(date: Long) {
        SequentialSubscription().set(
            logsService.deleteViolationsAfter(date)
                .doOnNext {

                }
                .doOnError {

                }
                .subscribe({}, {})
        )
    }

    /**
     * Works out the edited log's time range, asks the server to clear violations from its start,
     * then saves by one of two paths depending on isDriving.
     */
    private fun sendRequestToUpdateStatus() {
        val log = selectedLog()
        val day = DateUtils.parseYDM(date)
        var endTime = DateTime(day.time).endDay()

        // The edited log ends where the next one starts, or at the end of the day
        for (index in logs.indices) {
            if (logs[index].log.timestamp != log.log.timestamp) {
                continue
            }
            // The day's last log keeps the endDay() value as its end.
            if (index + 1 < logs.size) {
                endTime = DateTime(logs[index + 1].log.timestamp)
            }
            break
        }
        val logState = statusForType(selectedBadge)
        val startTimestamp = DateTime(log.log.timestamp)
        // One second is taken off so the range stops before the next log begins: a next log at
        // 14:00:00 gives an end of 13:59:59.
        val endTimestamp = endTime.minusSeconds(1)

        showProgress()

        // Milliseconds become seconds here: 90000 ms is sent as 90.
        removeViolationsRequest(startTimestamp.millis / 1000)

        // Driving-type logs skip the server status update and are saved locally only; the note may
        // be null on this path.
        if (isDriving) {
            SequentialSubscription()
                .set(
                    LogLocalDataSource().updateLog(
                        log.log.timestamp,
                        endTimestamp.millis,
                        logState.name,
                        editNotes.text?.toString()
                    ).subscribe()
                )
            ElectronicDeviceManager.instance.loggingDevice.masterSync()
            super.onBackPressed()
        } else {
            // The server gets UTC-normalized bounds and the status's readableName; the local copy
            // is written only after the server answers.
            SequentialSubscription()
                .set(logsService
                    .updateStatus(
                        UpdateStatusRequest(
                            startTimestamp.normalizeParseUtc(),
                            endTimestamp.normalizeParseUtc(),
                            logState.readableName
                        )
                    )
                    .doOnNext {
                        // Work after the response is posted to the UI thread because it touches
                        // views and closes the activity.
                        runOnUiThread {
                            hideProgress()
                            SequentialSubscription()
                                .set(
                                    LogLocalDataSource().updateLog(
                                        log.log.timestamp,
                                        endTimestamp.millis,
                                        logState.name,
                                        editNotes.text?.toString() ?: ""
                                    ).subscribe()
                                )
                            RecapService.getInstance().invalidateAllCache()
                            // Rebuilds local violations from the edited log's start, matching the
                            // server-side delete requested above.
                            recalculateViolations(startTimestamp)
                            ElectronicDeviceManager.instance.loggingDevice.masterSync()
                            super.onBackPressed()
                        }
                    }
                    .doOnError {
                        runOnUiThread {
                            hideProgress()
                            // On failure the screen stays open with the chosen badge and note, so
                            // saving can be tried again.
                            showAlert(resources.getString(R.string.error_update_status))
                        }
                    }
                    .subscribe({}, {}))
        }
    }
}
