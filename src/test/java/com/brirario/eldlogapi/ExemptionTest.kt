/*
 * Drives the logging device's exemption calls directly, with no screens. One test starts and stops
 * an adverse-weather exemption and checks the active list. The other starts an agriculture
 * exemption at a fixed point, then feeds logs at two positions to processGeofenceException; its
 * return value and the active list show whether the execution exemption was opened or closed. Each
 * test begins by deleting the realm and setting up the device manager again.
 */
package com.brirario.eldlogapi

import android.app.Application
import com.brirario.eldlogapi.model.ExemptionType
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.storage.EldRealm
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Exemptions: starting and stopping one, and the agriculture geofence that starts and ends its
 * execution from the log's position.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ExemptionTest {

    @Before
    fun setUp() {
        // The realm is deleted before setup, so the active-exemption checks below see only what
        // this test started.
        EldRealm.deleteRealm()
        ElectronicDeviceManager.instance.setup(RuntimeEnvironment.getApplication())
    }

    @Test
    fun exemptionStartsAndStops() {
        val device = ElectronicDeviceManager.instance.loggingDevice
        device.startExemption(ExemptionType.ADVERSE_WEATHER).toBlocking().first()
        // single fails if no active exemption has this type or if more than one has it, so a
        // leftover from earlier work would show here.
        val started = device.activeExemptions().single { it.type == ExemptionType.ADVERSE_WEATHER.name }

        device.stopExemption(started.uuid).toBlocking().first()

        assertFalse(device.activeExemptions().any { it.uuid == started.uuid })
    }

    @Test
    fun agricultureGeofenceStartsInsideAndEndsOutsideTheRadius() {
        val device = ElectronicDeviceManager.instance.loggingDevice
        // Dallas; the agriculture radius is 150 air miles (about 173 statute miles).
        device.startExemptionWithCoordinates(ExemptionType.AGRICULTURE, false, 32.7767, -96.7970, DateTime.now(), null)
            .toBlocking().first()

        // Waco, about 88 miles away.
        val inside = Log(latitude = 31.5493f, longitude = -97.1467f)
        // Waco lies inside the 150-air-mile circle, so this log opens AGRICULTURE_EXECUTION.
        assertEquals(ExemptionType.AGRICULTURE_EXECUTION, device.processGeofenceException(inside))
        assertTrue(device.activeExemptions().any { it.type == ExemptionType.AGRICULTURE_EXECUTION.name })

        // Houston, about 225 miles away.
        val outside = Log(latitude = 29.7604f, longitude = -95.3698f)
        // Houston lies outside the circle: the call returns NONE, and the execution exemption must
        // also be gone from the active list.
        assertEquals(ExemptionType.NONE, device.processGeofenceException(outside))
        assertFalse(device.activeExemptions().any { it.type == ExemptionType.AGRICULTURE_EXECUTION.name })
    }
}
