/*
 * Drives the home screen through Robolectric against the demo backend, signing the demo driver in
 * with the real login service before each test opens HomeActivity on a tab. Tests click views,
 * post events or dispatch touches, then wait with until, which advances the main looper in 100 ms
 * steps and sleeps so background threads can progress. Every activity launched through start is
 * recorded in opened, and uncaught exceptions from any thread are gathered in crashes. The After
 * method relies on both: it drains the looper, tears the screens down, stops the backend, resets
 * the simulator, restores the handler and fails if anything crashed.
 */
package com.brirario.my20.features.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brirario.my20.features.settings.SettingsJobsTest.sendAllLogs;
import static com.brirario.my20.features.settings.SettingsJobsTest.shows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirario.backend.BackendServer;
import com.brirario.backend.PaidSubscription;
import com.brirario.my20.DemoBackend;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.eldlogapi.config.LogModuleConfiguration;
import com.brirario.eldlogapi.logsource.AnnotationLocalSource;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.ViolationWarningEvent;
import com.brirario.my20.AppReset;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.annotations.AnnotationActivity;
import com.brirario.my20.features.dailyLogs.DailyLogActivity;
import com.brirario.my20.features.authentication.signin.SignInActivity;
import com.brirario.my20.features.home.fuel.FuelFragment;
import com.brirario.my20.features.home.common.violationwarning.ViolationWarning;
import com.brirario.my20.features.info.AboutActivity;
import com.brirario.my20.features.lock.LockBottomSheet;
import com.brirario.my20.features.splash.repository.SplashRemoteDataSource;
import com.brirario.my20.models.User;
import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.requests.LoginRequest;
import com.brirario.my20.network.responses.LoginResponse;
import com.brirario.my20.utils.LocationManager;
import com.google.android.gms.maps.model.LatLng;
import com.brirario.timesheetgraphapi.GraphGridView;
import com.github.mikephil.charting.data.Entry;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.PositioningManager;
import com.iosix.eldblelib.EldSimulator;
import com.pridatra.DashboardActivity;
import com.pridatra.DriveManager;
import com.noke.nokemobilelibrary.NokeScanner;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The home screen as sign-in opens it, for the demo driver of the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * JUnit wraps each test, together with its Before and After methods, in this rule.
     */
    @Rule
    public final AppReset reset = new AppReset();

    /**
     * Kept so tearDown can stop it and tests can reach it for subscription changes and log dumps.
     */
    private BackendServer backend;
    /**
     * Controllers of every launched activity, in launch order; a test that closes a screen itself
     * removes its entry so it is not destroyed twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Copy-on-write because the handler may add from any thread while the test thread reads the
     * list in tearDown.
     */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    /**
     * The handler that was in place before the test, put back in tearDown so later tests do not
     * report into this instance's list.
     */
    private Thread.UncaughtExceptionHandler appHandler;

    @Before
    public void signIn() throws Exception {
        // Home asks for the device's location once it is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // A crash on any thread (Play services' own, for one) would end the app: the test fails.
        appHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces rather than chains the previous handler, so a crash is only recorded and
        // surfaces through the assertion in tearDown, not through the thread itself.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        // Created on the main thread, as the app's first screens do.
        ElectronicDeviceManager.instance.getLoggingDevice();
        // Started before login, because login calls the authentication service.
        backend = DemoBackend.start();
        login();
    }

    /** Signs the demo driver in as SignInPresenter does. */
    private void login() throws InterruptedException {
        // Demo credentials go into the request's nested user object.
        LoginRequest request = new LoginRequest();
        request.getUser().setEmail(BackendServer.DEMO_EMAIL);
        request.getUser().setPassword(BackendServer.DEMO_PASSWORD);
        // toBlocking().first() makes the call synchronous, so the session is filled before the
        // logging device is configured.
        LoginResponse login = ServiceFactory.createService(AuthenticationService.class, false)
                .login(request).toBlocking().first();
        // What SignInPresenter keeps of a successful sign-in.
        User user = login.getUser();
        Session.getInstance().saveUser(user);
        Session.getInstance().saveDataFromSignIn(user, login.getAuthToken());
        // A one-element array lets the lambdas set the flag; it is set on completion and on error
        // alike, so an init failure ends the wait and is not reported here.
        boolean[] ready = {false};
        // The configuration gets the email, token and carrier from the response, plus a
        // single-element device list.
        ElectronicDeviceManager.instance.getLoggingDevice().init(new LogModuleConfiguration(null, user.getEmail(),
                login.getAuthToken(), user.getCarrierId(), Collections.singletonList("c0ffee000001")), true)
                .subscribe(() -> ready[0] = true, error -> ready[0] = true);
        // Waits at most about 15 s, as until allows.
        until(() -> ready[0]);
    }

    /**
     * Drains the looper first, so work still posted by the screens runs while they are alive.
     */
    @After
    public void tearDown() throws Exception {
        // Stopped screens leave the event bus, so they don't act in later tests; what they posted
        // runs first.
        shadowOf(Looper.getMainLooper()).idle();
        // Each controller goes through pause, stop and destroy in launch order.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        DemoBackend.stop(backend);
        // Clears the simulator's connection state so the next test starts disconnected.
        EldSimulator.reset();
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
        // The collected throwables form the failure message, so the cause shows in the report.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void aDutyStatusChosenInTheDialogShowsInTheHomeLogs() throws Exception {
        HomeActivity home = open(HomeActivity.TAB_LOGS);
        // Waits for the status to load before checking the starting value, which is otherwise
        // empty.
        until(() -> text(home, R.id.textDriverStatus).length() > 0);
        assertEquals("Off duty", text(home, R.id.textDriverStatus));
        home.findViewById(R.id.layoutDriverStatus).performClick();
        // The status dialog is added asynchronously under this tag, so it is polled for rather
        // than read at once.
        until(() -> home.getSupportFragmentManager().findFragmentByTag("ChangeDriverStatusProxy") != null);
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ChangeDriverStatusProxy");
        sheet.getDialog().findViewById(R.id.buttonDriverStatusOnDuty).performClick();
        until(() -> text(home, R.id.textDriverStatus).equals("On duty"));
        assertEquals("On duty", text(home, R.id.textDriverStatus));
    }

    /**
     * The very tall screen lets the list lay out every row at once; on a normal screen only the
     * rows that fit would be children.
     */
    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void theLogsListShowsTodayAndTheSevenDaysBefore() throws Exception {
        HomeActivity home = open(HomeActivity.TAB_LOGS);
        RecyclerView days = home.findViewById(R.id.recyclerDailyLogs);
        until(() -> days.getChildCount() > 0);
        // Counts only rows whose recap view is visible; eight means today plus the seven days
        // before it.
        int shown = 0;
        for (int i = 0; i < days.getChildCount(); i++) {
            shown += days.getChildAt(i).findViewById(R.id.dayRecap).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(8, shown);
        // Child 0 is the top row, which must be today.
        assertEquals("Today", ((TextView) days.getChildAt(0).findViewById(R.id.textLogDate)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void signingADayWithAnEmptyPadLeavesNoOverlayOverHome() throws Exception {
        // Storage permission is granted before home opens, since signing is expected to need it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        HomeActivity home = open(HomeActivity.TAB_LOGS);
        RecyclerView days = home.findViewById(R.id.recyclerDailyLogs);
        until(() -> days.getChildCount() > 0);
        // Ticks the first day's checkbox so the sign button acts on it.
        days.getChildAt(0).findViewById(R.id.dailyLogCheckBox).performClick();
        home.findViewById(R.id.signPopupSignBtn).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.saveButton) != null);
        Dialog pad = ShadowDialog.getLatestDialog();
        // Reset clears the pad, so save is pressed with nothing drawn.
        pad.findViewById(R.id.resetButton).performClick();
        pad.findViewById(R.id.saveButton).performClick();
        // The progress overlay's view must be gone from the hierarchy, not merely hidden.
        until(() -> home.findViewById(R.id.textProgress) == null);
        assertNull(home.findViewById(R.id.textProgress));
    }

    @Test
    public void aTapOnAnAnnotationMarkerOfTheGraphOpensTheAnnotation() throws Exception {
        // A note from 01:00 to 02:00 today, saved locally before home opens so the graph loads it.
        Annotation note = new Annotation();
        note.setFromTimestamp(DateTime.now().withTimeAtStartOfDay().plusHours(1).toDate());
        note.setToTimestamp(DateTime.now().withTimeAtStartOfDay().plusHours(2).toDate());
        new AnnotationLocalSource().save(note).toBlocking().first();
        HomeActivity home = open(HomeActivity.TAB_LOGS);
        GraphGridView graph = home.findViewById(com.brirario.my20.android2.R.id.chart);
        // The marker is read only once the chart holds two scatter entries.
        until(() -> graph.getData() != null && graph.getData().getScatterData().getEntryCount() == 2);
        // First entry of the first scatter set; its chart values are converted to pixels in place
        // by pointValuesToPixel.
        Entry marker = graph.getData().getScatterData().getDataSetByIndex(0).getEntryForIndex(0);
        float[] pixel = {marker.getX(), marker.getY()};
        graph.getTransformer(null).pointValuesToPixel(pixel);
        // DOWN and UP at the same pixel, 50 ms apart, make a tap.
        long now = SystemClock.uptimeMillis();
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pixel[0], pixel[1], 0));
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, pixel[0], pixel[1], 0));
        // getNextStartedActivity consumes the intent, so the later call sees only the intent of
        // the second tap.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AnnotationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(note.getId(), next.getStringExtra("annotation_id"));
        // A tap off the markers still opens the day.
        float[] away = {12, 3};
        graph.getTransformer(null).pointValuesToPixel(away);
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, away[0], away[1], 0));
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, away[0], away[1], 0));
        assertEquals(DailyLogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theClockShowsTheRemainingTime() throws Exception {
        HomeActivity home = open(HomeActivity.TAB_TIME_CLOCK);
        // Waits for the driving time to look like hours and minutes, e.g. "11:00" matches while
        // "11:0" does not.
        until(() -> text(home, R.id.textDriving).matches("\\d+:\\d\\d") && text(home, R.id.labelDutyWindow).length() > 0);
        assertTrue(text(home, R.id.textDriving), text(home, R.id.textDriving).matches("\\d+:\\d\\d"));
        assertTrue(text(home, R.id.labelDutyWindow), text(home, R.id.labelDutyWindow).matches(".*\\d+:\\d\\d.*"));
    }

    @Test
    public void aLongPressOnTheEldIconOpensTheEldStatusSheet() throws Exception {
        // No ELD has been picked, so the sheet is expected to report it unconnected with no VIN.
        HomeActivity home = open(HomeActivity.TAB_TIME_CLOCK);
        home.findViewById(R.id.eldIcon).performLongClick();
        until(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog(), R.id.textELDStatus).length() > 0);
        assertEquals(BackendServer.DEMO_EMAIL, text(ShadowDialog.getLatestDialog(), R.id.textUser));
        assertEquals("ELD not connected", text(ShadowDialog.getLatestDialog(), R.id.textELDStatus));
        assertEquals("-", text(ShadowDialog.getLatestDialog(), R.id.textVIN));
    }

    @Test
    public void theVehicleSheetRefusesAnUnpaidDriver() throws Exception {
        // The driver is not made paying here, so picking an ELD is expected to be refused.
        HomeActivity home = open(HomeActivity.TAB_LOGS);
        DialogFragment sheet = pickTheFirstEld(home);
        // Polls until a dialog newer than the sheet's own is showing, which is the refusal alert.
        until(() -> ShadowDialog.getLatestDialog() != sheet.getDialog());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().startsWith("This device is not activated"));
        // An empty stored MAC shows no connection was saved; the default "" also covers a missing
        // key.
        assertTrue(ElectronicDeviceManager.instance.getPreferences()
                .getString("brirario.eldlogapi.config.CURRENT_CONNECTED_MAC", "").isEmpty());
    }

    @Test
    public void logoutFromTheDrawerReturnsToSignInAndDisconnectsTheEld() throws Exception {
        // A paying driver (made so by the test alone) connects the ELD from the vehicle sheet.
        HomeActivity home = connectAsAPayingDriver(HomeActivity.TAB_LOGS);
        // Picking the ELD starts a connection to the simulator, awaited here.
        until(EldSimulator::isConnected);
        // The truck's approved firmware, released long ago, is newer than the ELD's: the update is required.
        String required = "The ELD firmware must be updated before it can be used.";
        // The firmware alert appears asynchronously after connecting, so the latest dialog's view
        // tree is searched for the text.
        until(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), required));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), required));
        // While connected, the ELD's position, west of Greenwich, is taken as the driver's.
        LocationManager locations = new LocationManager(home);
        locations.setSession(Session.getInstance());
        locations.setLogApi(ElectronicDeviceManager.instance.getLoggingDevice());
        LatLng[] at = {null};
        // The lookup is repeated every round until its callback has delivered a position.
        until(() -> { locations.getLastKnownLocation(position -> at[0] = position); return at[0] != null; });
        // Compared to a tolerance of 0.001 degrees of longitude.
        assertEquals(-96.797, at[0].longitude, 0.001);
        // Logout waits for the logs the connection made to be sent.
        sendAllLogs();
        // Triggers the drawer's logout item directly, without opening the drawer.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Both the session clear and the ELD disconnect are awaited before asserting.
        until(() -> Session.getInstance().getUser() == null && !EldSimulator.isConnected());
        assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(Session.getInstance().getUser());
        assertFalse(EldSimulator.isConnected());
    }

    @Test
    public void theConnectedEldStartsTheDriverScreensThatTheClockIconOpensUntilTheEldIsDisconnected() throws Exception {
        HomeActivity home = connectAsAPayingDriver(HomeActivity.TAB_TIME_CLOCK);
        // The drive engine exposes its state as a string property; "true" marks it started.
        until(() -> DriveManager.latestInstance != null && "true".equals(DriveManager.latestInstance.getProperty("started")));
        home.findViewById(R.id.pridatra_icon).performClick();
        Intent[] next = {null};
        // The assignment inside the condition keeps the intent, since reading it consumes it.
        until(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(DashboardActivity.class.getName(), next[0].getComponent().getClassName());
        // The dashboard shows the driver and vehicle the engine was logged in with, under a navy toolbar.
        DashboardActivity dashboard = start(DashboardActivity.class, next[0]);
        ViewGroup shown = dashboard.findViewById(com.pridatra.R.id.container);
        // The texts come from the session's user and the demo VIN, so they match what the engine
        // was given.
        assertTrue(shows(shown, "Driver: " + Session.getInstance().getUser().getPridatraId()));
        assertTrue(shows(shown, "Vehicle: vehicle-" + BackendServer.DEMO_VIN));
        // The toolbar's background must be a plain color drawable equal to the app's primary
        // color.
        assertEquals(dashboard.getColor(R.color.colorPrimary),
                ((ColorDrawable) dashboard.findViewById(com.pridatra.R.id.toolbar).getBackground()).getColor());
        // Disconnecting the ELD should stop the engine, flipping its property to "false".
        ElectronicDeviceManager.instance.getLoggingDevice().disconnectFromEld();
        until(() -> !EldSimulator.isConnected() && "false".equals(DriveManager.latestInstance.getProperty("started")));
        assertEquals("false", DriveManager.latestInstance.getProperty("started"));
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void afterSigningInAgainTheHomeRowsShowTheBackendsNewTotals() throws Exception {
        // Start of yesterday, so the statuses below fall at fixed hours of that day.
        DateTime yesterday = DateTime.now().minusDays(1).withTimeAtStartOfDay();
        HomeActivity home = open(HomeActivity.TAB_LOGS);
        RecyclerView days = home.findViewById(R.id.recyclerDailyLogs);
        until(() -> dayText(days, yesterday, R.id.textDriveTime) != null);
        // Yesterday gets two hours of driving, which reach the backend.
        ElectronicLoggingDevice device = ElectronicDeviceManager.instance.getLoggingDevice();
        // Driving from 10:00 to the on-duty status at 12:00 gives two hours, shown as "02:00".
        device.newStatus(LogState.DRIVING, yesterday.plusHours(10), "test", null);
        device.newStatus(LogState.ON_DUTY, yesterday.plusHours(12), "test", null);
        // Each round syncs again and reads the backend's stored logs until both statuses have
        // arrived.
        until(() -> {
            device.masterSync();
            String logs = backend.dumpForTest(BackendServer.DEMO_EMAIL, "logs");
            return logs.contains("\"DRIVING\"") && logs.contains("\"ON DUTY\"");
        });
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        until(() -> Session.getInstance().getUser() == null);
        // Closes the first home screen itself, removing it from opened so tearDown does not
        // destroy it a second time.
        opened.remove(0).pause().stop().destroy();
        // Signing in again makes the next home screen load totals from the backend.
        login();
        RecyclerView again = open(HomeActivity.TAB_LOGS).findViewById(R.id.recyclerDailyLogs);
        until(() -> "02:00".equals(dayText(again, yesterday, R.id.textDriveTime)));
        assertEquals("02:00", dayText(again, yesterday, R.id.textDriveTime));
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void aDayWithoutLogsCountsTheStatusCarriedOverIntoIt() throws Exception {
        // Only the date part matters, since dayText matches rows by their date label.
        DateTime day = DateTime.now().minusDays(2);
        RecyclerView days = open(HomeActivity.TAB_LOGS).findViewById(R.id.recyclerDailyLogs);
        until(() -> dayText(days, day, R.id.textOffTime) != null);
        // A day with no logs of its own must show the carried-over off-duty status for the whole
        // 24 hours.
        assertEquals("24:00", dayText(days, day, R.id.textOffTime));
    }

    @Test
    public void theFuelTabEnteredFromTheLoadsTabShowsItsStations() throws Exception {
        // Opened on the loads tab; fuelTab then switches over, as the driver would.
        HomeActivity home = open(HomeActivity.TAB_LOADS);
        FuelFragment fuel = fuelTab(home);
        // Waits until both the map objects and the point-of-interest list have loaded.
        until(() -> !fuel.getMapObjects().isEmpty() && !fuel.getPoiLocations().isEmpty());
        // Selects the first map object through the fragment's listener, as a tap on it would.
        fuel.getListener$app().onMapObjectsSelected(Collections.singletonList(fuel.getMapObjects().get(0)));
        until(() -> fuelSheet(home) != null);
        assertEquals(fuel.getFuelLocations().get(0).getDescription(), text(fuelSheet(home).getDialog(), R.id.shopTitle));
        assertEquals("12/01/2021", text(fuelSheet(home).getDialog(), R.id.storeLastUpdated));
    }

    @Test
    public void aPlaceSearchedByNameOnTheFuelTabIsPinnedOnTheMap() throws Exception {
        // Opens on the loads tab and moves to fuel before searching.
        HomeActivity home = open(HomeActivity.TAB_LOADS);
        FuelFragment fuel = fuelTab(home);
        ((SearchView) home.findViewById(R.id.searchView)).setQuery("Love Field", false);
        RecyclerView results = fuel.requireView().findViewById(R.id.search_results_recycler);
        until(() -> results.getAdapter().getItemCount() > 0);
        // An exact 800 by 1600 measure and layout make the list create its rows; without it
        // getChildAt(0) would return null.
        results.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 800, 1600);
        results.getChildAt(0).performClick();
        until(() -> fuelSheet(home) != null);
        assertEquals("Love Field", text(fuelSheet(home).getDialog(), R.id.shopTitle));
        // The map must be centered on the picked place, to within 1e-4 degrees of latitude.
        assertEquals(32.8471, fuel.getMap().getCenter().getLatitude(), 1e-4);
    }

    @Test
    public void aboutOpensFromTheDrawer() throws Exception {
        HomeActivity home = open(HomeActivity.TAB_LOGS);
        // The drawer's about item is triggered directly, and the started intent is then launched
        // by hand.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_about, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        AboutActivity about = start(AboutActivity.class, next);
        assertEquals("Version 21.12.1 (152)", text(about, R.id.textVersion));
    }

    @Test
    public void aViolationWarningEventOpensTheCountdown() throws Exception {
        HomeActivity home = open(HomeActivity.TAB_LOGS);
        // Posted on the default bus, which the open home screen listens to.
        EventBus.getDefault().post(new ViolationWarningEvent(30, "Driving limit"));
        // Read right after posting, with no wait between.
        Intent next = shadowOf(home).getNextStartedActivity();
        ViolationWarning warning = start(ViolationWarning.class, next);
        // Waits until the countdown text contains the minutes, then checks it in full.
        until(() -> text(warning, R.id.warningText).contains("Minutes"));
        assertEquals("Driving limit\n30 Minutes", text(warning, R.id.warningText));
    }

    @Test
    public void aTouchedSmartLockOpensItsSheetAndTheUnlockReachesIt() throws Exception {
        HomeActivity home = open(HomeActivity.TAB_LOGS);
        // Simulates the lock being touched, which home is expected to answer with its lock sheet.
        NokeScanner.touch();
        until(() -> home.getSupportFragmentManager().findFragmentByTag("LockBottomSheet") != null);
        LockBottomSheet sheet = (LockBottomSheet) home.getSupportFragmentManager().findFragmentByTag("LockBottomSheet");
        // The lock's name fills in asynchronously, so it is polled for.
        until(() -> text(sheet.getDialog(), R.id.lockName).equals("Trailer lock 1"));
        sheet.getDialog().findViewById(R.id.lockButton).performClick();
        // The lock opens on the backend's commands, and its report ends the sheet's waiting.
        until(() -> sheet.getNokeLock().getLockState() == 0
                && sheet.getDialog().findViewById(R.id.loadingText).getVisibility() == View.GONE);
        assertEquals("Trailer lock 1", text(sheet.getDialog(), R.id.lockName));
        assertEquals(View.GONE, sheet.getDialog().findViewById(R.id.loadingText).getVisibility());
        assertEquals(0, sheet.getNokeLock().getLockState());
    }

    /**
     * Makes the driver paying at the backend (in test code alone), takes the user again as the
     * splash screen does, opens home on the tab and connects the first ELD.
     */
    private HomeActivity connectAsAPayingDriver(int tab) throws InterruptedException {
        // Marks the demo driver as paid at the backend first, so the refreshed user fetched next
        // reflects it.
        PaidSubscription.activate(backend, BackendServer.DEMO_EMAIL);
        // The refreshed user is saved before home opens, so home reads the paid details.
        Session.getInstance().saveUser(new SplashRemoteDataSource(ServiceFactory.createService(AuthenticationService.class))
                .fetchUpdatedUserDetails().toBlocking().first());
        HomeActivity home = open(tab);
        pickTheFirstEld(home);
        return home;
    }

    private static DialogFragment pickTheFirstEld(HomeActivity home) throws InterruptedException {
        // The shadow adapter is enabled so the vehicle sheet finds Bluetooth on.
        BluetoothManager bluetooth = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bluetooth.getAdapter()).setEnabled(true);
        home.findViewById(R.id.layoutELDStatus).performClick();
        // The sheet is shown asynchronously under this tag, so it is polled for.
        until(() -> home.getSupportFragmentManager().findFragmentByTag("VehicleSelectionBottomS") != null);
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("VehicleSelectionBottomS");
        RecyclerView list = sheet.getDialog().findViewById(R.id.recycler_eld);
        // Waits for the first row's view holder to exist before clicking it.
        until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return sheet;
    }

    /** Goes to the fuel tab, as the driver does from the one beside it, with the truck in Dallas. */
    private static FuelFragment fuelTab(HomeActivity home) {
        // Switches tabs, then feeds a position to the positioning manager so the fragment searches
        // around it.
        home.setActiveTab(HomeActivity.TAB_FUEL);
        PositioningManager.getInstance().updatePosition(new GeoPosition(new GeoCoordinate(32.7767, -96.7970)));
        // Returns the fragment's shared instance, which the tests then poll.
        return FuelFragment.Companion.getInstance();
    }

    private static DialogFragment fuelSheet(HomeActivity home) {
        // Null while no station sheet is showing.
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("FuelAnnotation");
    }

    private HomeActivity open(int tab) {
        // The tab is passed as the "tab" extra, which home reads at startup.
        return start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tab", tab));
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible before it is
        // returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // Recorded so tearDown can destroy it.
        opened.add(screen);
        return screen.get();
    }

    private static String text(android.app.Activity activity, int id) {
        // Throws if the id is missing or not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A text of the day's row in the home logs list, or null while the row is not shown. */
    private static String dayText(RecyclerView days, DateTime day, int id) {
        // Only rows currently laid out are searched, which is why the tests using this set a tall
        // screen.
        for (int i = 0; i < days.getChildCount(); i++) {
            View row = days.getChildAt(i);
            // A row matches when its date label equals the day formatted as weekday and month/day.
            if (((TextView) row.findViewById(R.id.textLogDate)).getText().toString().equals(day.toString("EEE MM/dd"))) {
                return ((TextView) row.findViewById(id)).getText().toString();
            }
        }
        // Null means the row is not shown yet, which callers use as a wait condition.
        return null;
    }

    private static String text(Dialog dialog, int id) {
        // Throws if the id is missing from the dialog or is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper, letting background work go on, until the condition holds (15 s at
     * most). It runs at least once, so work a click posted (ButterKnife's re-enabling of clicks)
     * is not left for a later test.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Rounds run; 300 rounds of 50 ms sleep bound the wait to about 15 s of real time.
        int i = 0;
        // A do-while so one round always runs, even when the condition is already true.
        do {
            // Advances the looper's clock by 100 ms, running any tasks due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real sleep gives background threads time to finish and post results.
            Thread.sleep(50);
        } while (++i < 300 && !done.getAsBoolean());
    }
}
