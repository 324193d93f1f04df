/*
 * Robolectric tests that connect the logging device to a simulated ELD by address, then advance
 * the main looper's clock so that the connection and its data can flow. setUp makes Rx IO work run
 * on the calling thread, deletes the Realm store, resets the simulator and sets up
 * ElectronicDeviceManager. tearDown disconnects, lets the looper run and undoes the simulator and
 * Rx settings, so each test starts from an empty store.
 */
package com.brirario.eldlogapi

import android.app.Application
import android.os.Looper
import com.brirario.eldlogapi.eldconnection.EldConnectionManager
import com.brirario.eldlogapi.eldconnection.deviceLiveData
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.service.FuelServiceManager
import com.brirario.eldlogapi.storage.EldRealm
import com.google.gson.Gson
import com.iosix.eldblelib.EldSimulator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import java.time.Duration

/**
 * Connecting to the (simulated) ELD, the automatic DRIVING status above 8 km/h and its trouble codes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class EldConnectionTest {

    @Before
    fun setUp() {
        // saves run on the test's thread, so the status is stored before it is read
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        // Deleting the store first keeps statuses saved by an earlier test out of the DRIVING
        // query.
        EldRealm.deleteRealm()
        EldSimulator.reset()
        // setMainThread(true) here is undone by setMainThread(false) in tearDown.
        EldSimulator.setMainThread(true)
        ElectronicDeviceManager.instance.setup(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        ElectronicDeviceManager.instance.loggingDevice.disconnectFromEld()
        // The link closes, and the library hears of it, on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        EldSimulator.reset()
        EldSimulator.setMainThread(false)
        // Puts back the default IO scheduler for code run after these tests.
        RxJavaHooks.reset()
    }

    @Test
    fun drivingAbove8KmhIsLoggedAutomatically() {
        val device = ElectronicDeviceManager.instance.loggingDevice
        device.connectTo("C0FFEE000001")
        // Three seconds of looper time let the connection come up before live data is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNotNull("live data arrives once connected", deviceLiveData)

        // The data callback checks the speed on every sixth live record (one a second).
        EldSimulator.setSpeed(60.0)
        // At one record a second, 13 seconds covers the 6th and 12th records, so the speed of 60,
        // well above 8, is checked at least twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13))

        assertEquals(LogState.DRIVING, device.currentStatusValue())
        // use closes the Realm after the query; afterwards only the list's emptiness is checked.
        val driving = EldRealm.getDefault().use { realm ->
            realm.where(Log::class.java).equalTo("state", LogState.DRIVING.name).findAll().toList()
        }
        assertTrue(driving.isNotEmpty())
    }

    @Test
    fun aDisconnectBeforeTheFirstFuelSnapshotSendsTheSummaryWithTheVin() {
        // The pending events are read and marked synced before connecting, so the odometer event
        // looked for below is expected from this session.
        FuelServiceManager.shared.pendingEventsForSync()
        FuelServiceManager.shared.eventsWereSynced()
        val device = ElectronicDeviceManager.instance.loggingDevice
        device.connectTo("C0FFEE000001")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Disconnecting after three seconds ends the session before any fuel snapshot, which is
        // the case the test name describes.
        device.disconnectFromEld()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // first throws when there is no odometer event, which fails the test.
        val odometer = FuelServiceManager.shared.pendingEventsForSync().first { it.type == "odometer" }
        assertEquals("1XKYDP9X5LJ000001", odometer.vin)
    }

    @Test
    fun troubleCodesKeepTheDetailsTheEldSends() {
        ElectronicDeviceManager.instance.loggingDevice.connectTo("C0FFEE000001")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The trouble-code payload: a "mil" flag, the VIN and a "dtcs" map keyed by code, each
        // with a description and an occurrence count.
        EldSimulator.setDtcJson("{\"mil\":\"1\",\"vin\":\"1XKYDP9X5LJ000001\",\"dtcs\":{\"P0420\":{\"description\":\"Catalyst efficiency below threshold\",\"occurrences\":2}}}")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // What the master sync sends of it.
        val sent = Gson().toJson(EldConnectionManager.malfunctionReport)
        // The serialized report is the failure message, so a failure shows what would be sent;
        // only the code and its description are checked, not the occurrence count.
        assertTrue(sent, sent.contains("\"P0420\":{\"description\":\"Catalyst efficiency below threshold\""))
    }
}
