/*
 * Compares the connected device's firmware number with the approved version for the matching
 * allowed ELD and posts a forced or warning firmware event on the default EventBus. The object
 * registers itself with EventBus when first used. Each EldInformation event then runs checkUpdate
 * on the main thread. With no server data and fwRequested false, the first check only looks up the
 * vehicle whose MAC matches and re-runs itself. alertShowed and forceUpdateLock each stop further
 * checks. A CleanForceFWUpdateEvent clears both through resetForceUpdateLock.
 */
package com.brirario.my20.common.manager

import com.brirario.eldlogapi.eldconnection.deviceLiveData
import com.brirario.eldlogapi.model.CleanForceFWUpdateEvent
import com.brirario.eldlogapi.notification.EldInformation
import com.brirario.eldlogapi.util.dummy.shortFormatterForHumans
import com.brirario.my20.app.Session
import com.brirario.my20.models.ShowForceFWUpdateEvent
import com.brirario.my20.models.ShowWarningFWUpdateEvent
import com.brirario.my20.network.responses.FirmwareResponse
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.Days

object FWUpdateManager {

    private var alertShowed = false

    var fwServerData:FirmwareResponse? = null

    var fwRequested:Boolean = false

    /**
     * Set only by lockUpdate and cleared only by resetForceUpdateLock; while set, no firmware
     * event is posted.
     */
    private var forceUpdateLock = false
    private const val numberOfDaysToForceUpdate = 7

    init {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    fun clearState(){
        alertShowed = false
    }

    fun resetForceUpdateLock(){
        clearState()
        forceUpdateLock = false
    }

    fun lockUpdate(){
       forceUpdateLock = true
    }

    private fun getServerApprovedFW() {
        // Without a live MAC, fwServerData stays null, so the next EldInformation event tries the
        // lookup again.
        if (deviceLiveData?.macAddress == null)
            return
        val vehicles = Session.getInstance().user.allowedElds
        // Every matching vehicle overwrites fwServerData and re-checks, but once an alert is shown
        // the later calls return early.
        for (vehicle in vehicles) {
            if (vehicle.macAddress != null)
                if (vehicle.macAddress.replace(":", "").toLowerCase() == deviceLiveData?.macAddress?.replace(":", "")?.toLowerCase()) {
                    // fwServerData is set before checkUpdate runs, so that call skips the lookup
                    // branch and does not loop back here. The MAC match ignores colons and case.
                    fwServerData = FirmwareResponse()
                    fwServerData?.approvedFirmwareVersion = vehicle.approvedFirmwareVersion
                    fwServerData?.releaseDate = vehicle.fwReleaseDate
                    checkUpdate()
                }
        }
    }

    private fun checkUpdate(){
        if(alertShowed)return
        if(forceUpdateLock)return
        // If fwRequested is true while fwServerData is still null, the check below finds no data
        // and posts nothing.
        if(fwServerData==null && !fwRequested){
            getServerApprovedFW()
            return
        }
        try{
            val currentFw = deviceLiveData?.firmware?.toInt()
            if (currentFw != null)
                if(fwServerData!=null){
                    if(fwServerData?.approvedFirmwareVersion!=null){
                        // Example: approved "120" against device 118 needs an update; 118 or less
                        // approved posts nothing and leaves alertShowed false.
                        if(Integer.parseInt(fwServerData?.approvedFirmwareVersion!!)>currentFw){
                            if (fwServerData?.releaseDate != null) {
                                // An unparsable release date throws here and is swallowed by the
                                // catch, so no event is posted.
                                val dateTime:DateTime = DateTime(fwServerData?.releaseDate)
                                val today = DateTime.now()
                                val daysSince = Days.daysBetween(dateTime, today).days
                                // Example: a release 10 days ago forces the update; one 2 days ago
                                // warns with the date 5 days from now.
                                if (daysSince >= numberOfDaysToForceUpdate) {
                                    showForceUpdate()
                                } else {
                                    val determiningDate = dateTime.plusDays(numberOfDaysToForceUpdate)
                                    showWarning(determiningDate)
                                }
                            }else{
                                // A newer approved version without a release date marks the alert
                                // as shown without posting anything, until clearState runs.
                                alertShowed = true
                            }
                        }
                    }
                }
        }catch (e:Exception){

        }
    }

    private fun showForceUpdate(){
        EventBus.getDefault().post(ShowForceFWUpdateEvent())
        alertShowed = true
    }

    private fun showWarning(date:DateTime){
        EventBus.getDefault().post(ShowWarningFWUpdateEvent(shortFormatterForHumans.print(date)))
        alertShowed = true
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveData(event: EldInformation) {
        checkUpdate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCleanState(event: CleanForceFWUpdateEvent) {
        resetForceUpdateLock()
    }

}
