package com.brirario.eldlogapi

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.storage.EldRealm
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A duty status picked by the driver, through the library as the app reaches it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ManualStatusTest {

    @Before
    fun setUp() {
        EldRealm.deleteRealm()
        ElectronicDeviceManager.instance.setup(RuntimeEnvironment.getApplication())
    }

    @Test
    fun newStatusBecomesTheCurrentStatus() {
        val device = ElectronicDeviceManager.instance.loggingDevice
        device.newStatus(LogState.ON_DUTY)
        assertEquals(LogState.ON_DUTY, device.currentStatusValue())
    }
}
