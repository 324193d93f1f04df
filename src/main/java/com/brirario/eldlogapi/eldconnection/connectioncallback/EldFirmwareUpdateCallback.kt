/*
 * Turns firmware update status text into listener calls by substring match, testing for completed,
 * then updating, then error. Text matching none of them is ignored, and updateListener must be set
 * before the first notification.
 */
package com.brirario.eldlogapi.eldconnection.connectioncallback

class EldFirmwareUpdateCallback: com.iosix.eldblelib.EldFirmwareUpdateCallback() {

    lateinit var updateListener: UpdateListener

    override fun onUpdateNotification(status : String) {
        if(status.contains(COMPLETED)){
            updateListener.onCompleted()
        }else if(status.contains(UPDATING)) {
            updateListener.onUpdating(status)
        }else if(status.contains(ERROR)){
            updateListener.onError(status)
        }
    }

    /* ELD update callback */
    interface UpdateListener {
        fun onUpdating(status : String)
        fun onCompleted()
        fun onError(status: String)
    }
}
