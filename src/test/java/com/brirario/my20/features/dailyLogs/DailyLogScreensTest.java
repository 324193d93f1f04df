/*
 * Robolectric tests drive the daily log screen and the screens it launches (annotation, log
 * editor, truck and trip forms, co-driver search, DVIR and defect lists, inspection lock) against
 * a demo backend started for each test. They check the results in one of three places: text on
 * screen, rows in the local Realm store, or what the backend recorded through dumpForTest. signIn
 * runs before every test and goes through login, session save, logging-device init and time-clock
 * start, in that order. tearDown restores the system clock and stops the server. The private
 * helpers build each activity from an explicit intent. They also poll the main looper in short
 * rounds until a condition holds, because results from background work arrive there.
 */
package com.brirario.my20.features.dailyLogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirario.backend.BackendServer;
import com.brirario.my20.DemoBackend;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.ElectronicDeviceManagerKt;
import com.brirario.eldlogapi.config.ConfigLocalDataSource;
import com.brirario.eldlogapi.config.LogModuleConfiguration;
import com.brirario.eldlogapi.logsource.LogLocalDataSource;
import com.brirario.eldlogapi.model.DVIR.Defect;
import com.brirario.eldlogapi.model.DVIR.Vehicle;
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport;
import com.brirario.eldlogapi.model.form.FormTrip;
import com.brirario.eldlogapi.model.Log;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.storage.EldRealm;
import com.brirario.my20.AppReset;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.annotations.AnnotationActivity;
import com.brirario.my20.features.dailyLogs.form.codriversearch.CoDriverSearchActivity;
import com.brirario.my20.features.dvir.DVIRActivity;
import com.brirario.my20.features.vehicleTrailerDefect.defectList.DefectActivity;
import com.brirario.my20.models.settings.TypeDefect;
import com.brirario.my20.network.requests.LoginRequest;
import com.brirario.my20.repositories.LogModuleRepository;
import com.brirario.my20.network.responses.LoginResponse;
import com.brirario.my20.repositories.auth.AuthRemoteDataSource;
import com.brirario.timeclockgraphapi.GraphClockAPI;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;
import rx.Observable;
import rx.observers.TestSubscriber;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Pair;

/**
 * The day's log screen and the screens it opens, signed in to the backend stand-in with the demo
 * driver, as the sign-in screen leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyLogScreensTest {

    /**
     * As a JUnit rule it wraps the whole test statement, including signIn and tearDown, so
     * whatever it does brackets both.
     */
    @Rule
    public final AppReset reset = new AppReset();

    /**
     * Started in signIn and stopped in tearDown, so each test gets its own. Tests read what it
     * received through dumpForTest, keyed by the demo email and a collection name.
     */
    private BackendServer server;
    /**
     * The yyyy-MM-dd form of the day at sign-in. It is the usual "date" extra the screens are
     * opened with.
     */
    private String today;

    @Before
    public void signIn() throws Exception {
        // The server is up before the login request below is sent to it.
        server = DemoBackend.start();
        // The local store is emptied before any logging-device access, so the counts made by
        // logs() only see records this test creates.
        EldRealm.Companion.deleteRealm();
        // Granted through the shadow application, so permission checks in the code under test
        // report it as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Built on the main thread, as the splash screen does before signing in.
        ElectronicDeviceManager.instance.getLoggingDevice();
        LoginRequest request = new LoginRequest();
        request.getUser().setEmail(BackendServer.DEMO_EMAIL);
        request.getUser().setPassword(BackendServer.DEMO_PASSWORD);
        // await blocks until the login stream ends and returns its last value. A stream error
        // fails the test through assertNoErrors.
        LoginResponse login = await(new AuthRemoteDataSource().login(request));
        Session.getInstance().saveUser(login.getUser());
        Session.getInstance().saveDataFromSignIn(login.getUser(), login.getAuthToken());
        // Signing in sets the driver's time zone, so the day is taken after it.
        today = DateTime.now().toString("yyyy-MM-dd");
        // Awaiting init makes the logging device ready before any test writes a status or opens a
        // screen.
        await(ElectronicDeviceManager.instance.getLoggingDevice().init(new LogModuleConfiguration(null,
                BackendServer.DEMO_EMAIL, login.getAuthToken(), login.getUser().getCarrierId(),
                Collections.emptyList()), true).toObservable());
        // The logging device outlives each test's application, so this one's store gets the session too.
        new ConfigLocalDataSource(ElectronicDeviceManager.instance.getPreferences()).save(BackendServer.DEMO_EMAIL,
                login.getAuthToken(), null, login.getUser().getCarrierId());
        // The home screen's time clock runs before any log is edited.
        GraphClockAPI.instance.startTimeClock(Session.getInstance().getCycle().getRules());
    }

    @After
    public void tearDown() throws Exception {
        // A test may have fixed the clock.
        DateTimeUtils.setCurrentMillisSystem();
        DemoBackend.stop(server);
    }

    @Test
    public void theDaysLogListsItsStatusesWithTheirPlaces() throws Exception {
        // The location is set before the status is written, so the log is stored with these
        // coordinates.
        ElectronicDeviceManagerKt.setLocation(new Pair<>(32.7767f, -96.797f));
        status(LogState.ON_DUTY);

        // The status is half an hour old, so shortly after midnight it is yesterday's.
        DailyLogActivity day = dailyLog(DateTime.now().minusMinutes(30).toString("yyyy-MM-dd"));
        assertTrue(waitForText(day, "On duty"));
        ElectronicDeviceManagerKt.setLocation(new Pair<>(0f, 0f));
        // The current location was moved to 0,0 first, so the city asserted here can only come
        // from the place stored with the log. It cannot come from the device's present position.
        assertTrue(waitForText(day, "Dallas, Dallas, TX"));
    }

    @Test
    public void signingTheDayUploadsTheSignature() throws Exception {
        String yesterday = DateTime.now().minusDays(1).toString("yyyy-MM-dd");
        // Yesterday is signed first and today second. Each signature must reach the server before
        // the next day is signed.
        for (String day : new String[] {yesterday, today}) {
            sign(day);

            assertTrue(waitFor(() -> server.dumpForTest(BackendServer.DEMO_EMAIL, "signatures").contains(day)));
        }
        // Each day keeps its own certification record, though both are made within a minute.
        assertTrue(waitFor(() -> {
            // Syncing on every poll pushes the certification logs. The check then looks for a
            // "raw" value that begins with each yyyy-MM-dd day.
            ElectronicDeviceManager.instance.getLoggingDevice().masterSync();
            String logs = server.dumpForTest(BackendServer.DEMO_EMAIL, "logs");
            return logs.contains("\"raw\":\"" + yesterday) && logs.contains("\"raw\":\"" + today);
        }));
    }

    @Test
    public void aDaySignedLateInAMinuteKeepsItsCertificationThroughTheNextStatus() throws Exception {
        // Fixed at 10:15:54, the signature falls six seconds before a minute boundary. Ten seconds
        // later, at 10:16:04, the status lands in the next minute.
        DateTime signedAt = DateTime.now().withTime(10, 15, 54, 0);
        // Joda time is frozen for both DateTime.now() here and the code under test. tearDown
        // releases it.
        DateTimeUtils.setCurrentMillisFixed(signedAt.getMillis());
        sign(today);
        assertTrue(waitFor(() -> logs(LogState.DRIVER_CERTIFICATION_RECORDS) == 1));
        // Going on duty in the next minute adds its own log.
        DateTimeUtils.setCurrentMillisFixed(signedAt.plusSeconds(10).getMillis());
        LogModuleRepository.newInstance().updateDriverStatus(LogState.ON_DUTY);
        assertTrue(waitFor(() -> logs(LogState.ON_DUTY) > 0));
        // The status change must not add or remove certification records: there is still exactly
        // one.
        assertEquals(1, logs(LogState.DRIVER_CERTIFICATION_RECORDS));
    }

    @Test
    public void pastMidnightTheNewDaysReportShowsTheHoursWorkedToday() throws Exception {
        // The on-duty status is backdated 30 minutes from the real clock, so it falls on today
        // before the clock jumps.
        status(LogState.ON_DUTY);
        DateTime tomorrow = DateTime.now().plusDays(1).withTimeAtStartOfDay();
        // Now reads as 00:05 on the following day.
        DateTimeUtils.setCurrentMillisFixed(tomorrow.plusMinutes(5).getMillis());
        // The library's minute check marks the new day once home has the logs ready.
        ElectronicDeviceManager.instance.setLogsAreReady(true);
        // Called directly, so the test does not wait for the library's own minute check.
        ElectronicDeviceManager.instance.getLoggingDevice().doDayCheck();
        Activity report = report(tomorrow.toString("yyyy-MM-dd"));
        assertTrue(waitFor(() -> text(report, R.id.textHoursWorkedTodayDuty).length() > 0));
    }

    @Test
    public void anAnnotationAddedFromTheDayIsListed() throws Exception {
        String yesterday = DateTime.now().minusDays(1).toString("yyyy-MM-dd");
        // The add menu on a past day's log opens the annotation form.
        shadowOf(dailyLog(yesterday)).clickMenuItem(R.id.action_add_new);
        Activity annotation = next();
        annotation.findViewById(R.id.textToTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The end time is set to 01:00.
        picker.updateTime(1, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TextView) annotation.findViewById(com.brirario.my20.android2.R.id.editNotes)).setText("fuel stop");
        shadowOf(annotation).clickMenuItem(R.id.action_save);

        assertTrue(waitFor(annotation::isFinishing));
        // Worked example: the row starts at 12:00 AM and the picked end is 1:00, so the row reads
        // 12:00 AM and 01hr 00min. A fresh daily log screen is opened so the row comes from the
        // stored annotation.
        assertTrue(waitForText(dailyLog(yesterday), "12:00 AM | 01hr 00min"));
    }

    @Test
    public void anAnnotationThatIsNoLongerStoredClosesItsScreen() throws Exception {
        // The id names no stored annotation, so the screen has nothing to load.
        Activity annotation = open(new Intent(RuntimeEnvironment.getApplication(), AnnotationActivity.class)
                .putExtra("date", today).putExtra("annotation_id", "deleted-meanwhile"));
        assertTrue(waitFor(annotation::isFinishing));
    }

    @Test
    public void editingALogsStatusSendsItAndChangesTheLog() throws Exception {
        status(LogState.ON_DUTY);
        DailyLogActivity activity = dailyLog(today);
        assertTrue(waitForText(activity, "On duty"));
        RecyclerView logs = activity.findViewById(R.id.recyclerLogs);
        // The first row is the on-duty status written above. Tapping it starts the log editor.
        logs.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity edit = next();
        // The sleeper badge picks the new state before the save.
        edit.findViewById(R.id.sleeperBadge).performClick();
        ((TextView) edit.findViewById(R.id.editNotes)).setText("rest");
        shadowOf(edit).clickMenuItem(R.id.action_save);

        assertTrue(waitFor(edit::isFinishing));
        // A new daily log screen is opened, so the label shown comes from the updated log.
        assertTrue(waitForText(dailyLog(today), "Sleeper"));
    }

    @Test
    public void tappingADrivingOrEngineLogOpensNoEditor() throws Exception {
        // Yesterday's, so both stay on one day whatever the hour.
        DateTime yesterday = DateTime.now().minusDays(1).withTimeAtStartOfDay();
        // Engine on at 10:00 and driving at 10:10, both through the logging device directly.
        ElectronicDeviceManager.instance.getLoggingDevice().newStatus(LogState.ENGINE_ON, yesterday.plusHours(10), "test", null);
        ElectronicDeviceManager.instance.getLoggingDevice().newStatus(LogState.DRIVING, yesterday.plusHours(10).plusMinutes(10), "test", null);
        assertTrue(waitFor(() -> logs(LogState.ENGINE_ON) == 1 && logs(LogState.DRIVING) == 1));
        DailyLogActivity activity = dailyLog(yesterday.toString("yyyy-MM-dd"));
        assertTrue(waitForText(activity, "Driving"));
        assertTrue(waitForText(activity, "Engine on"));
        RecyclerView logs = activity.findViewById(R.id.recyclerLogs);
        // Only rows already laid out as children are scanned. Each row whose status label reads
        // exactly Driving or Engine on is tapped.
        for (int i = 0; i < logs.getChildCount(); i++) {
            TextView label = logs.getChildAt(i).findViewById(R.id.textLogStatus);
            if (label != null && label.getText().toString().matches("Driving|Engine on")) logs.getChildAt(i).performClick();
        }
        // Click handlers that post work get to run before the check.
        idle();

        // No started intent was recorded, so neither tap opened a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTripIsCreatedForTheDemoTruck() throws Exception {
        // show_trips true opens the screen in its trips mode, where the add menu starts the truck
        // picker.
        DailyLogActivity activity = dailyLog(today, true);
        shadowOf(activity).clickMenuItem(R.id.action_add_new);
        Activity trucks = next();
        RecyclerView list = trucks.findViewById(R.id.vinSelectionRecycler);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(next()).clickMenuItem(R.id.action_save);

        List<FormTrip> trips = ElectronicDeviceManager.instance.getLoggingDevice().tripsFor(DateTime.now());
        // The first trip stored for today carries the VIN of the first truck row.
        assertEquals(BackendServer.DEMO_VIN, trips.get(0).getVin());
        assertTrue(waitForText(dailyLog(today, true), BackendServer.DEMO_VIN));
    }

    @Test
    public void aNewCoDriverIsAddedToTheTrip() throws Exception {
        shadowOf(dailyLog(today, true)).clickMenuItem(R.id.action_add_new);
        RecyclerView list = next().findViewById(R.id.vinSelectionRecycler);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity trip = next();
        ((View) trip.findViewById(R.id.coDriverName).getParent()).performClick();
        // This intent is kept, because receiveResult below looks up the request code by the same
        // intent.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity search = open(pick);
        search.findViewById(R.id.add_new_driver_button).performClick();
        idle();
        // The add button shows a dialog with the new driver's fields.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.first_name_edit)).setText("Carl");
        ((TextView) dialog.findViewById(R.id.last_name_edit)).setText("Codriver");
        ((TextView) dialog.findViewById(R.id.email_edit)).setText("carl@demo.example");
        dialog.findViewById(R.id.save_button).performClick();
        assertTrue(waitFor(search::isFinishing));
        // Robolectric does not pass results between separately built activities. The search
        // screen's result code and intent are therefore handed to the trip form by hand.
        shadowOf(trip).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(waitForText(trip, "Carl"));
        shadowOf(trip).clickMenuItem(R.id.action_save);

        FormTrip saved = ElectronicDeviceManager.instance.getLoggingDevice().tripsFor(DateTime.now()).get(0);
        // The saved trip holds the co-driver entered in the dialog, matched by email.
        assertEquals("carl@demo.example", saved.getCoDriver().getEmail());
    }

    @Test
    public void aCoDriverSaveStaysLockedWhenTheScreenIsRecreatedDuringIt() throws Exception {
        ActivityController<CoDriverSearchActivity> search = Robolectric.buildActivity(CoDriverSearchActivity.class).setup();
        search.get().findViewById(R.id.add_new_driver_button).performClick();
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.first_name_edit)).setText("Carl");
        ((TextView) dialog.findViewById(R.id.last_name_edit)).setText("Codriver");
        ((TextView) dialog.findViewById(R.id.email_edit)).setText("carl@demo.example");
        dialog.findViewById(R.id.save_button).performClick();
        // The activity is recreated right after the save tap, while the save may still be running.
        search.recreate();

        // After recreation, the latest dialog's save button is still disabled.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.save_button).isEnabled());
        // search.get() now returns the recreated activity, and that one is the screen expected to
        // finish.
        assertTrue(waitFor(search.get()::isFinishing));
    }

    @Test
    public void aPreTripDvirIsSavedWithAVehicleDefectAndSynced() throws Exception {
        // The trip is stored directly with an empty trailer list and today's timestamp, so the
        // trip card appears without going through the trip form.
        FormTrip trip = new FormTrip();
        trip.setVin(BackendServer.DEMO_VIN);
        trip.setTrailers("");
        trip.setDateTimestamp(DateTime.now().getMillis());
        new LogLocalDataSource().saveDailyLogTrip(trip);
        DailyLogActivity activity = dailyLog(today, true);
        assertTrue(waitForText(activity, BackendServer.DEMO_VIN));
        activity.findViewById(R.id.cardTripPreDVIRButton).performClick();
        Activity dvir = next();
        // The vehicle tab holds the button that adds vehicle defects.
        page(dvir, DVIRActivity.TAB_VEHICLE);
        dvir.findViewById(R.id.buttonAddVehicleDefects).performClick();
        RecyclerView categories = next().findViewById(R.id.recyclerVehicleTrailerDefects);
        idle();
        // The first category row opens the defect list for that category.
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity defects = next();
        RecyclerView defectList = defects.findViewById(R.id.recyclerDefects);
        idle();
        defectList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Pressing back after picking the first defect closes the list and returns to the DVIR
        // pager.
        defects.onBackPressed();
        // Sign is the last page: there is none past it.
        page(dvir, DVIRActivity.TAB_SIGNATURE + 1);
        assertEquals(DVIRActivity.TAB_SIGNATURE, ((ViewPager) dvir.findViewById(R.id.pager)).getCurrentItem());
        draw(dvir.findViewById(R.id.signaturePad));
        shadowOf(dvir).clickMenuItem(R.id.action_save);

        // The report is read back through the trip id, which saveDailyLogTrip set.
        VehicleInspectionReport saved = new LogLocalDataSource().tripFor(trip.getId()).getPreTripDvir();
        assertEquals(1, saved.getVehicle().getDefects().size());
        // Saved without an odometer, it still goes out with the next syncs.
        assertTrue(waitFor(() -> {
            ElectronicDeviceManager.instance.getLoggingDevice().masterSync();
            return server.dumpForTest(BackendServer.DEMO_EMAIL, "dvirs").contains(BackendServer.DEMO_VIN);
        }));
    }

    @Test
    public void aDefectListOpenedWithNoReportInTheSessionTakesATapAndCloses() throws Exception {
        // The defect screen is opened directly with vehicle and brake-category extras, with no
        // DVIR screen before it.
        Activity defects = open(new Intent(RuntimeEnvironment.getApplication(), DefectActivity.class)
                .putExtra("dvir_v_or_t", DefectActivity.VEHICLE).putExtra("dvir_category_defect", TypeDefect.BRAKE_SYSTEM.getDescription()));
        idle();
        ((RecyclerView) defects.findViewById(R.id.recyclerDefects)).findViewHolderForAdapterPosition(0).itemView.performClick();
        defects.onBackPressed();

        // Checked at once after back, with no polling: the screen must already be finishing.
        assertTrue(defects.isFinishing());
    }

    @Test
    public void theDvirTabShowsTheDaysReportWithItsDefect() throws Exception {
        FormTrip trip = new FormTrip();
        trip.setVin(BackendServer.DEMO_VIN);
        trip.setDateTimestamp(DateTime.now().getMillis());
        // A pre_trip report for the demo VIN with one defect is attached before the trip is
        // stored.
        VehicleInspectionReport report = new VehicleInspectionReport();
        report.setType("pre_trip");
        report.setVehicle(new Vehicle());
        report.getVehicle().setVin(BackendServer.DEMO_VIN);
        report.getVehicle().getDefects().add(new Defect("", 0, "Brakes", "Air leak"));
        trip.setPreTripDvir(report);
        new LogLocalDataSource().saveDailyLogTrip(trip);

        DailyLogActivity activity = dailyLog(today);
        page(activity, DailyLogActivity.TAB_DVIR);

        // The DVIR tab lists the stored report's defect category.
        assertTrue(waitForText(activity, "Brakes"));
    }

    @Test
    public void theShareTabUploadsTheWeekToTheFmcsa() throws Exception {
        DailyLogActivity activity = dailyLog(today);
        page(activity, DailyLogActivity.TAB_SHARE);
        shadowOf(activity).clickMenuItem(R.id.action_fmcsa_upload);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // findEdit takes the first EditText found depth-first in the dialog's views. That field
        // holds the comment sent with the upload.
        findEdit(dialog.getWindow().getDecorView()).setText("roadside check");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The upload is confirmed when the server's fmcsa_uploads record contains the comment
        // text.
        assertTrue(waitFor(() -> server.dumpForTest(BackendServer.DEMO_EMAIL, "fmcsa_uploads").contains("roadside check")));
    }

    @Test
    public void theReportShownWithoutTheInspectionPageCountsTheDayInItsRecapTheNextDay() throws Exception {
        status(LogState.ON_DUTY);
        Activity report = report(today);
        // The status() helper backdates on duty by 30 minutes, so today's worked duty reads 00hr
        // 30min.
        assertTrue(waitFor(() -> text(report, R.id.textHoursWorkedTodayDuty).equals("00hr 30min")));

        // The next day has no daily log yet: the download at sign-in ended with today.
        Activity next = report(DateTime.now().plusDays(1).toString("yyyy-MM-dd"));
        // On the next day's report, the first recap day shows those same 30 minutes from today.
        assertTrue(waitFor(() -> text(next, R.id.textDay1ValueDuty).equals("00hr 30min")));
    }

    @Test
    public void theReportShownWithoutTheInspectionPageGivesAnIdleDriverTheWholeDay() throws Exception {
        // No status is written, so the report computes availability with nothing used up.
        Activity report = report(today);
        // The poll waits for the value to appear. The two exact values are then read once.
        assertTrue(waitFor(() -> text(report, R.id.textHoursAvailableTodayDuty).length() > 0));
        assertEquals("14hr 00min", text(report, R.id.textHoursAvailableTodayDuty));
        assertEquals("11hr 00min", text(report, R.id.textHoursAvailableToday));
    }

    @Test
    public void theInspectionLockHoldsTheShareTabUntilItsCodeIsEntered() throws Exception {
        DailyLogActivity activity = dailyLog(today);
        page(activity, DailyLogActivity.TAB_SHARE);
        // The inspection mode menu starts the lock screen.
        shadowOf(activity).clickMenuItem(R.id.action_inspection_mode);
        Activity lock = next();
        // The code is entered twice before the lock screen finishes.
        pin(lock, "1234");
        pin(lock, "1234");
        assertTrue(lock.isFinishing());

        activity = dailyLog(today);
        // Reopening the daily log lands on the share tab while the lock is set.
        assertEquals(DailyLogActivity.TAB_SHARE, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        activity.onBackPressed();
        // Back does not close the screen while locked. It starts the lock screen instead, which
        // next() opens.
        assertTrue(!activity.isFinishing());
        pin(next(), "1234");
        // Entering the code again clears the stored lock code to empty.
        assertEquals("", ElectronicDeviceManager.instance.getPreferences().getString("INSPECTION_MODE_CODE", ""));
    }

    private void status(LogState state) {
        // Backdated 30 minutes from the current Joda time, so a fixed clock moves this timestamp
        // with it.
        ElectronicDeviceManager.instance.getLoggingDevice().newStatus(state, DateTime.now().minusMinutes(30), "test", null);
    }

    private DailyLogActivity dailyLog(String date) throws Exception {
        return dailyLog(date, false);
    }

    private DailyLogActivity dailyLog(String date, boolean trips) throws Exception {
        // The date goes in as a yyyy-MM-dd extra. show_trips selects the trips mode.
        return (DailyLogActivity) open(new Intent(RuntimeEnvironment.getApplication(), DailyLogActivity.class)
                .putExtra("date", date).putExtra("show_trips", trips));
    }

    /** The day's share tab when its inspection page can't be loaded (no network). */
    private DailyLogActivity report(String date) throws Exception {
        DailyLogActivity activity = dailyLog(date);
        page(activity, DailyLogActivity.TAB_SHARE);
        WebView page = activity.findViewById(com.brirario.my20.android2.R.id.webView);
        // The WebView client is handed a host-lookup failure for the page's own URL. This puts the
        // share tab in the no-network state its javadoc describes.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", page.getUrl());
        return activity;
    }

    /** Signs the day on its signature tab and saves. */
    private void sign(String day) throws Exception {
        DailyLogActivity activity = dailyLog(day);
        // The signature tab holds the pad. The save menu item then saves whatever was drawn on it.
        page(activity, DailyLogActivity.TAB_SIGNATURE);
        draw(activity.findViewById(R.id.signaturePad));
        shadowOf(activity).clickMenuItem(R.id.action_save);
    }

    /** How many logs of the state are stored. */
    private static int logs(LogState state) {
        // try-with-resources closes this thread's Realm instance after the count.
        try (Realm realm = EldRealm.Companion.getDefault()) {
            // The state is matched by the enum's name, so the count covers every stored log of
            // that state across all days.
            return realm.where(Log.class).equalTo("state", state.name()).findAll().size();
        }
    }

    private static String text(Activity activity, int id) {
        // The view must exist and be a TextView; otherwise this throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the screen the last one started. */
    private static Activity next() throws Exception {
        // Idling first runs any startActivity still queued on the looper, so its intent has been
        // recorded.
        idle();
        // getNextStartedActivity consumes the recorded intent. A second call without a new start
        // returns null, and open then fails.
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void idle() {
        // Runs tasks due now on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pin(Activity lock, String code) {
        for (char digit : code.toCharArray()) {
            // Each digit is matched to a pin-pad view tagged with that character. For example,
            // "1234" taps the views tagged "1", "2", "3" and "4".
            lock.findViewById(R.id.pinView).findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    private static void page(Activity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        // Idling lets the page change and its fragment work finish before the caller reads views.
        idle();
    }

    private static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        // Nine events in total: DOWN at i = 0, MOVE for i = 1 to 7, and UP at i = 8.
        for (int i = 0; i <= 8; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 20 ms apart. x steps by 15 and y by 3·i², so the stroke runs from (10,10)
            // to (130,202) in a curve rather than a single point.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 10 + i * 15, 10 + i * i * 3, 0));
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible before it
        // is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the stream's end (results come on the main thread) and gives its last value. */
    private static <T> T await(Observable<T> observable) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        // Either an error or a completion ends the wait. onNext values alone do not.
        waitFor(() -> !subscriber.getOnErrorEvents().isEmpty() || subscriber.getCompletions() > 0);
        subscriber.assertNoErrors();
        List<T> values = subscriber.getOnNextEvents();
        // A stream that completes without items gives null.
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    private static boolean waitForText(Activity activity, String text) throws InterruptedException {
        // The whole window is searched, including dialogs or tabs drawn in it, but only visible
        // views are checked.
        return waitFor(() -> hasText(activity.getWindow().getDecorView(), text));
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall time, while idleFor below advances the looper's simulated clock.
        // Ten seconds of real time can therefore cover far more simulated time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each round runs main-looper tasks due within the next 50 ms of simulated time, which
            // includes delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            // The short real sleep gives background threads time to finish work and post results
            // before the next round.
            Thread.sleep(20);
        }
        return false;
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        // The instanceof test sits in the loop condition, so a leaf view ends the loop without a
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText edit = findEdit(((ViewGroup) view).getChildAt(i));
            // The first match in child order wins, searching depth-first. A tree with no EditText
            // gives null.
            if (edit != null) return edit;
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // An invisible or gone view prunes its whole subtree, so text inside a hidden tab is not
        // counted.
        if (view.getVisibility() != View.VISIBLE) return false;
        // The match is by substring, so "Sleeper" also matches any longer label containing it.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
