package com.brirario.my20.features.home.fuel

import com.here.android.mpa.guidance.NavigationManager
import com.here.android.mpa.guidance.VoiceCatalog

/**
 * Switches voice guidance to the downloaded skin only when the download reports no error.
 * Otherwise the current skin stays.
 */
class VoiceSkinDownloadListener(private val voiceCatalog: VoiceCatalog, private val voiceSkinId: Long) : VoiceCatalog.OnDownloadDoneListener {
    override fun onDownloadDone(errorCode: VoiceCatalog.Error) {
        // set the download voice skin as the voice skin to be used
        if (errorCode == VoiceCatalog.Error.NONE) {
            NavigationManager.getInstance().voiceGuidanceOptions.voiceSkin = voiceCatalog.getLocalVoiceSkin(voiceSkinId)
        }
    }
}
