/*
 * Drives the app through Robolectric, from its launcher to each settings screen, and checks that
 * the choices made there reach the backend that DemoBackend starts for every test, as well as the
 * local Session. The static helpers carry the flow. until polls a condition while advancing the
 * main looper. next takes the activity the app last started and builds it. home, signIn and
 * settings chain these so a test begins from a signed-in drawer. The static started keeps the
 * intent that next consumed last, which callers reuse to hand an activity result back to the
 * screen that asked for it.
 */
package com.brirario.my20.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;

import com.brirario.backend.BackendServer;
import com.brirario.my20.DemoBackend;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.eldlogapi.ElectronicDeviceManagerKt;
import com.brirario.eldlogapi.eldconnection.EldConnectionManagerKt;
import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.eldlogapi.logsource.LogLocalDataSource;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.form.FormTrip;
import com.brirario.my20.AppReset;
import com.brirario.my20.network.api.LogsService;
import com.brirario.my20.network.requests.DailyLogRequest;
import com.brirario.my20.network.requests.LoginRequest;
import com.brirario.my20.repositories.auth.AuthRemoteDataSource;
import com.brirario.my20.network.requests.UnidentifiedLogsRequest;
import com.brirario.my20.repositories.LogModuleRepository;
import com.brirario.my20.repositories.unidentifiedLogs.UnidentifiedLogsRemoteDataSource;
import com.brirario.my20.services.DeviceRegistrationService;
import com.brirario.my20.services.restartCycle.RestartCycleService;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.base.basedrawer.BaseDrawerActivity;
import com.brirario.my20.features.dailyLogs.DailyLogActivity;
import com.brirario.my20.features.settings.hos_notification.HOSNotificationActivity;
import com.brirario.my20.models.User;
import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.timeclockgraphapi.model.Cycle;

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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import rx.Observable;

/**
 * The settings jobs as a driver reaches them: launcher, terms, sign in, home, then the drawer,
 * against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class SettingsJobsTest {

    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule
    public final AppReset reset = new AppReset();

    private BackendServer backend;
    /**
     * Written only by next; being static it survives across tests, so read it only right after a
     * next call.
     */
    private static Intent started;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend, stopped again in tearDown.
        backend = DemoBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        DemoBackend.stop(backend);
    }

    /**
     * Polls done until it holds, failing the assertion once 200 waits have passed. Each miss
     * sleeps 50 ms of real time so background threads such as network calls can progress, then
     * runs main-looper tasks due in the next 100 ms of shadow time. That allows about 10 s of wall
     * time and 20 s of looper time.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 200);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static <T> T await(Observable<T> call) throws InterruptedException {
        // A one-slot array, since the lambda can only capture effectively final locals.
        Object[] result = {null};
        // Errors are only printed, so a failing call surfaces as the timeout in until rather than
        // as its own exception.
        call.subscribe(r -> result[0] = r, Throwable::printStackTrace);
        // A stream that emits nothing, or only null, also ends in the timeout; if several values
        // arrive, whichever was stored when the check ran is returned.
        until(() -> result[0] != null);
        return (T) result[0];
    }

    /** Opens the next activity the app starts. */
    static <T extends Activity> T next() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each next consumes exactly one
        // started screen; the assignment inside the condition keeps that intent in started.
        until(() -> (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The class is loaded from the intent's component so the real screen is built; the
        // unchecked cast means a wrong expected type fails at the caller with ClassCastException.
        Class<T> type = (Class<T>) Class.forName(started.getComponent().getClassName());
        // Building with the same intent passes its extras to the new activity; setup takes it
        // through create, start and resume.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly; contentEquals also
     * compares spanned text. Visibility is not checked, and buttons and edit fields match too,
     * since they are TextViews.
     */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        // For a leaf view the instanceof test stops the loop before any child is read.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * Clicks the list row at position and returns the screen it opens, for example settings row 2
     * then row 0 for the cycle list.
     */
    static <T extends Activity> T row(Activity activity, int list, int position) throws Exception {
        shadowOf((ListView) activity.findViewById(list)).performItemClick(position);
        return next();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so position must
     * be on screen; no next screen is awaited.
     */
    static void recyclerRow(Activity activity, int list, int position) {
        ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Confirms the most recent dialog; the cast fails if that dialog is not an AppCompat
     * AlertDialog.
     */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** From the launcher: accepts the terms, passes the walkthrough, signs in as the demo driver and opens home. */
    static BaseDrawerActivity home(String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry is used, so the test starts where a user would.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        Activity terms = next();
        terms.findViewById(R.id.accept_button).performClick();
        // Robolectric does not deliver activity results by itself; the terms screen's result code
        // goes back to the splash with the intent that opened terms, as startActivityForResult
        // would do.
        shadowOf(splash).receiveResult(started, shadowOf(terms).getResultCode(), null);
        // The screen after terms is dismissed with textGetStarted, which leads to sign-in.
        next().findViewById(R.id.textGetStarted).performClick();
        return signIn(next(), password);
    }

    /** Signs in as the demo driver from the sign-in screen and opens the screen that follows. */
    static <T extends Activity> T signIn(Activity signIn, String password) throws Exception {
        // Whatever screen sign-in opens is returned: home on a first sign-in, the terms screen
        // after a logout.
        type(signIn, R.id.editEmail, BackendServer.DEMO_EMAIL);
        type(signIn, R.id.editPassword, password);
        signIn.findViewById(R.id.buttonSignIn).performClick();
        return next();
    }

    /** Syncs until no log is left unsent, as logout requires. */
    public static void sendAllLogs() throws InterruptedException {
        // The device comes from the ElectronicDeviceManager singleton, so this sees the logs the
        // app itself wrote.
        ElectronicLoggingDevice device = ElectronicDeviceManager.instance.getLoggingDevice();
        // Starting at -1 keeps the check false until a count has actually arrived.
        int[] pending = {-1};
        until(() -> {
            // Each round syncs again and then asks for the count; a count delivered late is picked
            // up on a later round.
            device.masterSync();
            device.numberOfLogsNotSent().subscribe(count -> pending[0] = count);
            return pending[0] == 0;
        });
    }

    static SettingsActivity settings() throws Exception {
        return settings(home(BackendServer.DEMO_PASSWORD));
    }

    static SettingsActivity settings(BaseDrawerActivity home) throws Exception {
        // Opens settings through the drawer's menu item, as a tap on the drawer entry would.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        return next();
    }

    static AuthenticationService auth() {
        // A fresh service each time, used to read back what the backend stored.
        return ServiceFactory.createService(AuthenticationService.class);
    }

    @Test
    public void cycleChangeIsSavedAndLeadsHome() throws Exception {
        // Settings row 2, then row 0 of the screen it opens, leads to the cycle list.
        Activity cycles = row(row(settings(), R.id.settingsItems, 2), R.id.settingsItems, 0);
        // The list position is the enum ordinal, so this relies on the list following Cycle's
        // declaration order.
        recyclerRow(cycles, R.id.listCycle, Cycle.TX_INTRA.ordinal());
        ok();
        // The screen finishes only after the choice is confirmed, so waiting for that shows the
        // save went through.
        until(cycles::isFinishing);
        assertEquals(Cycle.TX_INTRA, Session.getInstance().getCycle());
        User saved = await(auth().fetchUserDetails());
        // The backend records the chosen cycle as 7 duty-cycle days.
        assertEquals(7, saved.getDutyCycleDays());
        // The next save of the user keeps the rule.
        Session.getInstance().saveUser(saved);
        assertEquals(Cycle.TX_INTRA, Session.getInstance().getCycle());
    }

    @Test
    public void passwordChangedFromTheAccountScreen() throws Exception {
        Activity account = row(settings(), R.id.settingsItems, 3);
        account.findViewById(R.id.buttonChangePassword).performClick();
        Activity change = next();
        // Three characters are rejected first, by the minimum of 6 in the expected message.
        type(change, R.id.editPassword, "abc");
        type(change, R.id.editConfirmPassword, "abc");
        change.findViewById(R.id.buttonChangePassword).performClick();
        until(() -> shows(change.getWindow().getDecorView(), "Password is too short (minimum is 6 characters)"));
        type(change, R.id.editPassword, "secret99");
        type(change, R.id.editConfirmPassword, "secret99");
        change.findViewById(R.id.buttonChangePassword).performClick();
        until(() -> shows(change.getWindow().getDecorView(), "Your password has been changed"));
        // A fresh login with the new password proves the backend stored it, not just that the
        // screen said so.
        LoginRequest login = new LoginRequest();
        login.getUser().setEmail(BackendServer.DEMO_EMAIL);
        login.getUser().setPassword("secret99");
        assertEquals(BackendServer.DEMO_EMAIL, await(new AuthRemoteDataSource().login(login)).getUser().getEmail());
    }

    @Test
    public void carrierScreenShowsTheDriversCarrier() throws Exception {
        Activity carrier = row(settings(), R.id.settingsItems, 0);
        assertEquals("Demo Carrier", ((TextView) carrier.findViewById(R.id.carrierName)).getText().toString());
    }

    @Test
    public void hosAlertTimeIsSavedAtTheBackend() throws Exception {
        // Typed as AppCompatActivity so the support fragment manager holding the choice sheet can
        // be reached.
        androidx.appcompat.app.AppCompatActivity alerts = row(settings(), R.id.settingsItems, 1);
        alerts.findViewById(R.id.buttonHosAlerts).performClick();
        // The choices appear as a fragment; waiting for it avoids reading an empty manager.
        until(() -> !alerts.getSupportFragmentManager().getFragments().isEmpty());
        ((ViewGroup) alerts.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.itemContainer)).getChildAt(1).performClick();
        // The second child of the sheet is the 30-minute choice; the button label shows it once it
        // is applied.
        until(() -> "30 MINUTES BEFORE VIOLATION".contentEquals(((TextView) alerts.findViewById(R.id.buttonHosAlerts)).getText()));
        assertEquals(30, await(auth().fetchUserDetails()).getHosAlertsDuration());
    }

    @Test
    public void anOpenChoiceSheetClosesWhenTheScreenIsRecreatedAndTheScreenStillWorks() throws Exception {
        // home runs only to give a signed-in session; the alerts screen is then built directly
        // through a controller so it can be recreated.
        home(BackendServer.DEMO_PASSWORD);
        ActivityController<HOSNotificationActivity> controller = Robolectric.buildActivity(HOSNotificationActivity.class).setup();
        controller.get().findViewById(R.id.buttonHosAlerts).performClick();
        until(() -> !controller.get().getSupportFragmentManager().getFragments().isEmpty());
        // Recreating tears the activity down and builds it again with its saved state.
        controller.recreate();
        // The sheet that was open must be gone after recreation.
        until(() -> controller.get().getSupportFragmentManager().getFragments().isEmpty());
        // The recreated screen must still open a new sheet and apply a choice.
        controller.get().findViewById(R.id.buttonHosAlerts).performClick();
        until(() -> !controller.get().getSupportFragmentManager().getFragments().isEmpty());
        ((ViewGroup) controller.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.itemContainer)).getChildAt(1).performClick();
        until(() -> "30 MINUTES BEFORE VIOLATION".contentEquals(((TextView) controller.get().findViewById(R.id.buttonHosAlerts)).getText()));
    }

    @Test
    public void displaySleepTimeIsSavedAtTheBackend() throws Exception {
        Activity sleep = row(row(settings(), R.id.settingsItems, 2), R.id.settingsItems, 3);
        // Counts six idle rounds (about 300 ms real and 600 ms looper time) before clicking, so
        // the list can fill first. The check reads 0 through 5 as false and 6 as true.
        int[] ticks = {0};
        until(() -> ticks[0]++ > 5);
        // The third time in the list is 15, as the session and the backend then report.
        shadowOf((ListView) sleep.findViewById(R.id.timesList)).performItemClick(2);
        until(() -> Session.getInstance().getUser().getDisplaySleepTime() == 15);
        assertEquals(15, await(auth().fetchUserDetails()).getDisplaySleepTime());
    }

    @Test
    public void eldStatusScreenShowsTheDriverWithNoEld() throws Exception {
        // Settings row 4 is the ELD status screen; with nothing connected it names the signed-in
        // driver.
        Activity status = row(settings(), R.id.settingsItems, 4);
        until(() -> "ELD not connected".contentEquals(((TextView) status.findViewById(R.id.textELDStatus)).getText()));
        assertEquals(BackendServer.DEMO_EMAIL, ((TextView) status.findViewById(R.id.textUser)).getText().toString());
    }

    @Test
    public void firmwareCheckSaysWhenNoEldIsConnectedAndOffersTheApprovedVersion() throws Exception {
        // Granted up front so the firmware screen's storage checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        Activity ota = row(settings(), R.id.settingsItems, 5);
        ota.findViewById(R.id.buttonMy20ELD02).performClick();
        // With no ELD connected, the first attempt only reports that.
        until(() -> shows(ota.getWindow().getDecorView(), "The ELD is not connected"));

        ElectronicDeviceManager.instance.getLoggingDevice().connectTo("C0FFEE000001");
        // The finally disconnects even when an assertion fails, so no connection is left behind
        // for later tests.
        try {
            until(() -> EldConnectionManagerKt.getDeviceLiveData() != null);
            ota.findViewById(R.id.buttonMy20ELD02).performClick();
            // The null check comes first, since no dialog may exist yet while the check is in
            // progress.
            until(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    "Firmware 227 is available. Update the ELD now?"));
            ok();
            until(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The firmware update is complete"));
        } finally {
            ElectronicDeviceManager.instance.getLoggingDevice().disconnectFromEld();
            // Waits until both the live data and the global status show no connection.
            until(() -> EldConnectionManagerKt.getDeviceLiveData() == null
                    && ElectronicDeviceManagerKt.getCurrentEldStatus() == EldStatus.NOT_CONNECTED);
        }
    }

    @Test
    public void odometerUnitChosenInLogOptionsShowsOnTheScreen() throws Exception {
        BaseDrawerActivity home = home(BackendServer.DEMO_PASSWORD);
        // Settings row 2, then row 1, opens the log options screen.
        androidx.appcompat.app.AppCompatActivity options = row(row(settings(home), R.id.settingsItems, 2), R.id.settingsItems, 1);
        options.findViewById(R.id.odometer).performClick();
        until(() -> !options.getSupportFragmentManager().getFragments().isEmpty());
        ViewGroup units = options.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.itemContainer);
        // The second child of the unit sheet is kilometres.
        units.getChildAt(1).performClick();
        until(() -> "KILOMETERS".contentEquals(((TextView) options.findViewById(R.id.odometer)).getText()));
        // After logout (once the logs are sent) and signing in again, the screen still shows the unit.
        sendAllLogs();
        // Drains every queued start so the next call to next returns the sign-in screen the logout
        // opens, not an older screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before are passed over
        }
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        Activity signIn = next();
        // Signing in after a logout shows the terms again, so the screen returned here is terms.
        Activity terms = signIn(signIn, BackendServer.DEMO_PASSWORD);
        terms.findViewById(R.id.accept_button).performClick();
        // Returns the terms result to sign-in, after which next gives home.
        shadowOf(signIn).receiveResult(started, shadowOf(terms).getResultCode(), null);
        Activity again = row(row(settings(next()), R.id.settingsItems, 2), R.id.settingsItems, 1);
        assertEquals("KILOMETERS", ((TextView) again.findViewById(R.id.odometer)).getText().toString());
        // A trip of the day shows its distance in the same unit.
        FormTrip trip = new FormTrip();
        // A trip for the demo VIN at the current time, with no distance set, is saved straight to
        // local storage.
        trip.setVin(BackendServer.DEMO_VIN);
        trip.setDateTimestamp(DateTime.now().getMillis());
        new LogLocalDataSource().saveDailyLogTrip(trip);
        Activity day = Robolectric.buildActivity(DailyLogActivity.class, new Intent(RuntimeEnvironment.getApplication(), DailyLogActivity.class)
                .putExtra("date", DateTime.now().toString("yyyy-MM-dd")).putExtra("show_trips", true)).setup().get();
        // The trip shows 0 and is labelled in the unit chosen before the logout.
        until(() -> shows(day.getWindow().getDecorView(), "0 km"));
    }

    /** Off duty, the driver turns the restart rule on from Settings, Logs, Restart rule. */
    static void restartOn() throws Exception {
        SettingsActivity settings = settings();
        // The driver is set off duty before the restart screen is opened.
        LogModuleRepository.newInstance().updateDriverStatus(LogState.OFF_DUTY);
        // Settings row 2, then row 2, opens the restart rule list, whose first row turns it on.
        Activity restart = row(row(settings, R.id.settingsItems, 2), R.id.settingsItems, 2);
        recyclerRow(restart, R.id.listCycleRestart, 0);
        until(() -> Session.getInstance().getUser().getRestartRule().isActive());
    }

    @Test
    public void restartRuleIsTurnedOnAtTheBackend() throws Exception {
        restartOn();
        // The backend reports the rule as active too, not only the session.
        assertTrue(await(auth().fetchUserDetails()).getRestartRule().isActive());
        // Among the pending jobs (a call that failed on the way queues the server confirmation job).
        assertTrue(((JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()
                .stream().anyMatch(job -> job.getService().getClassName().equals(RestartCycleService.class.getName())));
    }

    @Test
    public void restartCycleJobEndsTheRestartWhenTheDriverGoesOnDuty() throws Exception {
        restartOn();
        // Going on duty is what the job checks for, to end the restart.
        LogModuleRepository.newInstance().updateDriverStatus(LogState.ON_DUTY);
        // The job is started by hand with null parameters, since Robolectric does not run
        // scheduled jobs.
        Robolectric.buildService(RestartCycleService.class).create().get().onStartJob(null);
        until(() -> !Session.getInstance().getUser().getRestartRule().isActive());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, the cancellation, is expected.
        until(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your restart has been cancelled", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Run again with the restart off, the job ends for good.
        RestartCycleService again = Robolectric.buildService(RestartCycleService.class).create().get();
        again.onStartJob(null);
        // The finish flag is read from the service's shadow.
        until(() -> shadowOf(again).getIsJobFinished());
        assertTrue(shadowOf(again).getIsJobFinished());
        // Finishing without a reschedule means the job will not run again.
        assertFalse(shadowOf(again).getIsRescheduleNeeded());
    }

    @Test
    public void pendingLogIsSentFromThePendingDataScreen() throws Exception {
        BaseDrawerActivity home = home(BackendServer.DEMO_PASSWORD);
        // The status change creates an on-duty log that the pending-data screen has to send.
        LogModuleRepository.newInstance().updateDriverStatus(LogState.ON_DUTY);
        home.findViewById(R.id.pendingDataButton).performClick();
        Activity pending = next();
        // The visible offDutyText marks the pending screen as loaded before the backend is
        // checked.
        until(() -> pending.findViewById(R.id.offDutyText).getVisibility() == View.VISIBLE);
        String logs = backend.dumpForTest(BackendServer.DEMO_EMAIL, "logs");
        // The dump is the failure message, so a failed check shows what the backend holds.
        assertTrue(logs, logs.contains("\"state\":\"ON DUTY\""));
    }

    @Test
    public void unidentifiedLogAssignedByTheCarrierIsAccepted() throws Exception {
        BaseDrawerActivity home = home(BackendServer.DEMO_PASSWORD);
        DailyLogRequest.LogRequest log = new DailyLogRequest.LogRequest();
        // A driving log tied to the demo ELD is sent as unidentified, then assigned to the driver
        // at the backend.
        log.setState("DRIVING");
        log.setFromTimestamp("2026-12-16T10:00:00Z");
        log.setMacAddress(BackendServer.DEMO_ELD_MAC);
        UnidentifiedLogsRequest request = new UnidentifiedLogsRequest();
        request.setEldLogs(Collections.singletonList(log));
        await(new UnidentifiedLogsRemoteDataSource(ServiceFactory.createService(LogsService.class)).sendUnidentifiedLogs(request));
        backend.assignUnidentifiedLogsForTest(BackendServer.DEMO_EMAIL);
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_unidentified_log, 0);
        Activity logs = next();
        ListView list = logs.findViewById(R.id.unidentifiedLogsList);
        // One row for the one assigned log.
        until(() -> list.getCount() == 1);
        // The row view is built from the adapter directly so its text colour can be checked.
        assertEquals(Color.WHITE, ((TextView) list.getAdapter().getView(0, null, list)).getCurrentTextColor());
        logs.findViewById(R.id.buttonAcceptUnidentifiedLogs).performClick();
        // After acceptance the backend's logs for the driver include the driving entry.
        until(() -> backend.dumpForTest(BackendServer.DEMO_EMAIL, "logs").contains("DRIVING"));
    }

    @Test
    public void deviceIsRegisteredForPushMessages() throws Exception {
        home(BackendServer.DEMO_PASSWORD);
        // home starts the registration service; Robolectric only records the start, so the intent
        // is taken and handled here.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(DeviceRegistrationService.class, service).create().handleIntent();
        // The session holds a device once registration has finished.
        until(() -> Session.getInstance().getDevice() != null);
    }
}
