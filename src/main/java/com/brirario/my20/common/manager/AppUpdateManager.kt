/*
 * Decides from the session user's master app version data whether to post a forced or a warning
 * update event on the default EventBus, at most once until clearState resets the flag. checkUpdate
 * needs a non-null version, an "android" device OS and a version above 152. It then forces at once
 * when the user's force flag is set. Otherwise it counts days since the release date: seven or
 * more forces, fewer posts a warning carrying the release date plus seven days. Any exception,
 * such as a non-numeric version or an unparsable date, is swallowed and nothing is posted.
 */
package com.brirario.my20.common.manager

import com.brirario.eldlogapi.util.dummy.shortFormatter
import com.brirario.eldlogapi.util.dummy.shortFormatterForHumans
import com.brirario.my20.app.Session
import com.brirario.my20.models.ShowForceMasterAppUpdateEvent
import com.brirario.my20.models.ShowWarningMasterAppUpdateEvent
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.Days

object AppUpdateManager {

    /**
     * Set by either show method, this makes every later checkUpdate return early until clearState
     * runs.
     */
    private var alertShowed: Boolean = false
    private const val numberOfDaysToForceUpdate: Int = 7

    fun clearState(){
        alertShowed = false
    }

    fun checkUpdate(){
        if(alertShowed)return
        try {
            if (Session.getInstance().user.masterAppVersion != null) {
                if (Session.getInstance().user.deviceOs == "android") {
                    val mv = Session.getInstance().user.masterAppVersion
                    // toInt throws on a non-numeric version, and the catch below silences it.
                    if (mv.toInt() > 152) {

                        if (Session.getInstance().user.forceUpdateApp) {
                            showForceUpdate()
                        } else {
                            // With no release date and no force flag nothing is posted and
                            // alertShowed stays false, so a later call checks again.
                            if (Session.getInstance().user.masterAppVersionReleaseDate != null) {
                                val dateTime = shortFormatter.parseDateTime(Session.getInstance().user.masterAppVersionReleaseDate)
                                val today = DateTime.now()
                                // Example: a release 3 days ago gives 3, so a warning names the
                                // date 4 days from now; 7 or more days forces.
                                val daysSince = Days.daysBetween(dateTime, today).days
                                if (daysSince >= numberOfDaysToForceUpdate) {
                                    showForceUpdate()
                                } else {
                                    val determiningDate = dateTime.plusDays(numberOfDaysToForceUpdate)
                                    showWarning(determiningDate)
                                }
                            }
                        }
                    }
                }
            }
        }catch (e:Exception){}
    }

    private fun showForceUpdate(){
        EventBus.getDefault().post(ShowForceMasterAppUpdateEvent())
        alertShowed = true
    }

    private fun showWarning(date:DateTime){
        EventBus.getDefault().post(ShowWarningMasterAppUpdateEvent(shortFormatterForHumans.print(date)))
        alertShowed = true
    }

}
