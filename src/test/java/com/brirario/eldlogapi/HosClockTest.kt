/*
 * Builds driver status histories through the logging device and checks what GraphClockAPI's clock
 * manager reports for them under the 7-day/60-hour cycle rules. Each test writes statuses at
 * minute offsets before a fixed now, then starts the clock and idles the main looper before
 * reading results. The io scheduler is swapped for immediate execution so that each newStatus call
 * has saved before the next line runs, and the hook is reset after each test. The last test also
 * drives ViolationManager's foreground and background calls and then reads the recorded violations
 * from the realm.
 */
package com.brirario.eldlogapi

import android.app.Application
import android.os.Looper
import com.brirario.eldlogapi.model.LogState
import com.brirario.eldlogapi.model.Violation
import com.brirario.eldlogapi.service.ViolationManager
import com.brirario.eldlogapi.storage.EldRealm
import com.brirario.timeclockgraphapi.GraphClockAPI
import com.brirario.timeclockgraphapi.model.Cycle
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers

/**
 * The HOS clock (GraphClockAPI) over the driver's logs: the 11-hour driving limit and the
 * 30-minute break after 8 hours of driving.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HosClockTest {

    /**
     * Truncated to the whole minute, so the minute offsets and the expected remaining minutes
     * compare exactly.
     */
    private val now = DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0)

    @Before
    fun setUp() {
        // newStatus saves on the io scheduler and returns at once; run that work in place.
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        EldRealm.deleteRealm()
        ElectronicDeviceManager.instance.setup(RuntimeEnvironment.getApplication())
        GraphClockAPI.instance.setup(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = RxJavaHooks.reset()

    private fun startClock() {
        GraphClockAPI.instance.startTimeClock(Cycle.SEVEN_DAYS_SIXTY_HOURS.getRules())
        // startTimeClock leaves work on the main looper; idling runs it before the manager is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Records a status that began minutesAgo before now, using "test" as its note text.
     */
    private fun status(state: LogState, minutesAgo: Int) =
        ElectronicDeviceManager.instance.loggingDevice.newStatus(state, now.minusMinutes(minutesAgo), "test", null)

    @Test
    fun drivingTimeLeftCountsDownFromElevenHours() {
        status(LogState.OFF_DUTY, 16 * 60)
        status(LogState.DRIVING, 3 * 60)
        startClock()

        val manager = GraphClockAPI.instance.timeClockManager
        // Three hours of driving so far: 11 h − 3 h leaves 480 minutes.
        assertEquals(8 * 60L, manager.getRemainingDrivingTimeForTowerInMinutes(now))
    }

    @Test
    fun thirtyMinuteBreakIsDueAfterEightHoursOfDriving() {
        status(LogState.OFF_DUTY, 16 * 60)
        status(LogState.DRIVING, 8 * 60)
        startClock()

        val manager = GraphClockAPI.instance.timeClockManager
        // Eight hours of driving with no break leaves no driving window until a 30-minute break is
        // taken.
        assertEquals(0L, manager.getRemainingDrivingWindowInMinutes(now).first)

        // After a 30-minute break only the 11-hour limit is left: 3 hours.
        status(LogState.OFF_DUTY, 0)
        // The clock is refreshed and the looper idled so that the new off-duty status is counted.
        GraphClockAPI.instance.refreshTimeClock()
        shadowOf(Looper.getMainLooper()).idle()
        // The window is read 30 minutes after the off-duty status began, once the break is
        // complete: 11 h − 8 h leaves 180 minutes.
        assertEquals(3 * 60L, manager.getRemainingDrivingWindowInMinutes(now.plusMinutes(30)).first)
    }

    @Test
    fun aDutyWindowThatEndedWhileDrivingIsRecordedAsAViolation() {
        // Timeline: off duty from 26 h ago, on duty from 15 h ago, driving from 2 h ago. The
        // 14-hour window opened 15 h ago and so closed 1 h ago, while the driver was driving.
        status(LogState.OFF_DUTY, 26 * 60)
        status(LogState.ON_DUTY, 15 * 60)
        status(LogState.DRIVING, 2 * 60)
        startClock()

        // The 14-hour window ended an hour ago; the violation starts then, not an hour ahead.
        ViolationManager.instance.appEnteredForeground()
        // The realm is read only after the foreground and background calls, which is when the test
        // expects the violation to have been stored.
        ViolationManager.instance.appEnteredBackground()
        val violations = EldRealm.getDefault().use { realm ->
            realm.where(Violation::class.java).equalTo("type", Violation.Companion.Type.DRIVING_WINDOW_LIMIT.code).findAll().toList()
        }
        assertEquals(1, violations.size)
        // One minute of slack in milliseconds, since the stored time is compared with a now
        // truncated to the minute.
        assertEquals(now.minusHours(1).millis.toDouble(), violations[0].violationTime.time.toDouble(), 60_000.0)
    }
}
