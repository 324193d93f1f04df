/*
 * Runs the app's network data sources, its services from ServiceFactory and its request queue
 * against the backend that DemoBackend starts for each test, with Robolectric supplying Android.
 * Most tests sign in through AuthRemoteDataSource first and keep the token or user in Session,
 * which later calls read for their headers. The private await subscribes a TestSubscriber and
 * turns the main looper until the stream errors or completes. Some tests set the brirario.backend
 * system property to send calls to a MockWebServer probe or a closed port, and then back to
 * server.url().
 */
package com.brirario.my20.network;

import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;

import com.brirario.backend.BackendServer;
import com.brirario.my20.DemoBackend;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.config.BrirarioClientService;
import com.brirario.eldlogapi.config.BrirarioClientUserService;
import com.brirario.eldlogapi.config.ConfigLocalDataSource;
import com.brirario.eldlogapi.config.PreferenceModule;
import com.brirario.eldlogapi.config.SharePreferenceModule;
import com.brirario.eldlogapi.logsource.LogRemoteDataSource;
import com.brirario.eldlogapi.logsource.api.model.MasterSyncRequest;
import com.brirario.eldlogapi.logsource.api.model.MasterSyncResponse;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.Log;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.splash.repository.InitialRepository;
import com.brirario.my20.models.RequestCall;
import com.brirario.my20.models.User;
import com.brirario.my20.network.api.LogsService;
import com.brirario.my20.network.api.EndPointQueueService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.requests.FMCSAUploadRequest;
import com.brirario.my20.network.requests.LoginRequest;
import com.brirario.my20.network.responses.LoginResponse;
import com.brirario.my20.network.rx.NetworkObserver;
import com.brirario.my20.repositories.auth.AuthRemoteDataSource;
import com.brirario.my20.repositories.endpointqueue.LocalEndPointQueueRepository;
import com.brirario.my20.repositories.endpointqueue.RemoteEndPointQueueRepository;
import com.brirario.my20.services.ServerConfirmationService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import retrofit2.adapter.rxjava.HttpException;

import io.realm.RealmList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own data sources against the backend stand-in, reached through brirario.backend.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStandInTest {

    /**
     * Set in setUp and stopped in tearDown for every test.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = DemoBackend.start();
        // As the launcher does, the log module is made on the main thread before any call.
        ElectronicDeviceManager.instance.getLoggingDevice();
    }

    @After
    public void tearDown() throws Exception {
        DemoBackend.stop(server);
    }

    @Test
    public void loginThroughTheAuthDataSource() throws Exception {
        TestSubscriber<LoginResponse> login = await(new AuthRemoteDataSource().login(loginRequest(BackendServer.DEMO_PASSWORD)));

        login.assertNoErrors();
        LoginResponse response = login.getOnNextEvents().get(0);
        // A non-empty token is what later calls need to carry.
        assertFalse(response.getAuthToken().isEmpty());
        assertEquals(BackendServer.DEMO_EMAIL, response.getUser().getEmail());
        // The first allowed ELD of the demo driver has the demo VIN.
        assertEquals(BackendServer.DEMO_VIN, response.getUser().getAllowedElds().get(0).getVin());
        // No subscription is active, so connecting an ELD stays locked.
        assertEquals("1", response.getUser().getSubscriptionDetails().getStatus());
    }

    @Test
    public void wrongPasswordIsUnauthorized() throws Exception {
        TestSubscriber<LoginResponse> login = await(new AuthRemoteDataSource().login(loginRequest("wrong")));

        // The first error must be an HttpException with code 401; any other error type fails at
        // the cast.
        assertEquals(401, ((HttpException) login.getOnErrorEvents().get(0)).code());
    }

    @Test
    public void callsAfterSignInCarryTheDriversIdAndToken() throws Exception {
        LoginResponse login = await(new AuthRemoteDataSource().login(loginRequest(BackendServer.DEMO_PASSWORD))).getOnNextEvents().get(0);
        // Storing the user and token in Session is what the next service call builds its headers
        // from.
        Session.getInstance().saveDataFromSignIn(login.getUser(), login.getAuthToken());
        MockWebServer probe = new MockWebServer();
        // A single canned reply is enough for the single call below.
        probe.enqueue(new MockResponse().setBody("{}"));
        probe.start();
        // Only this call is pointed at the probe, so the request it sends can be inspected.
        System.setProperty("brirario.backend", probe.url("/").toString());

        ServiceFactory.createService(com.brirario.my20.network.api.AuthenticationService.class).fetchUserDetails().toBlocking().first();

        // takeRequest returns the recorded request, headers included.
        RecordedRequest sent = probe.takeRequest();
        probe.shutdown();
        assertEquals(String.valueOf(login.getUser().getId()), sent.getHeader("user_id"));
        // The token goes out in the Bearer form and the user id in its own header.
        assertEquals("Bearer " + login.getAuthToken(), sent.getHeader("Authorization"));
    }

    @Test
    public void aCrashIsReportedWithTheLastRequestAndTheUser() throws Exception {
        LoginResponse login = await(new AuthRemoteDataSource().login(loginRequest(BackendServer.DEMO_PASSWORD))).getOnNextEvents().get(0);
        Session.getInstance().saveDataFromSignIn(login.getUser(), login.getAuthToken());
        // An uncaught exception on a separate thread; join waits until it has been handled.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash after sign in");
        });
        crashing.start();
        crashing.join();

        FirebaseCrashlytics reports = FirebaseCrashlytics.getInstance();
        // The report is expected to carry the sign-in request as a custom key and the signed-in
        // user's id.
        assertTrue(reports.getCustomKeys().containsValue("https://service.example/api/v1/users/sign_in"));
        List<Throwable> crashes = reports.getRecordedExceptions();
        // Only the last recorded exception is checked, so earlier crashes do not matter.
        assertEquals("crash after sign in", crashes.get(crashes.size() - 1).getMessage());
        assertEquals(String.valueOf(login.getUser().getId()), reports.getUserId());

        // With no request since, the crash is still recorded.
        Thread again = new Thread(() -> {
            throw new IllegalStateException("crash with no request");
        });
        again.start();
        again.join();
        crashes = reports.getRecordedExceptions();
        assertEquals("crash with no request", crashes.get(crashes.size() - 1).getMessage());
    }

    @Test
    public void masterSyncThroughTheLogRemoteDataSource() throws Exception {
        LoginResponse login = await(new AuthRemoteDataSource().login(loginRequest(BackendServer.DEMO_PASSWORD))).getOnNextEvents().get(0);
        // The eldlogapi config lives in its own preferences file, read by both client services
        // built below.
        PreferenceModule preferences = new SharePreferenceModule(
                RuntimeEnvironment.getApplication().getSharedPreferences("brirario.eldlogapi.config", 0));
        // Email, token and carrier id go in, with null for the third value.
        new ConfigLocalDataSource(preferences).save(BackendServer.DEMO_EMAIL, login.getAuthToken(), null, login.getUser().getCarrierId());
        LogRemoteDataSource remote = new LogRemoteDataSource(BrirarioClientService.Companion.create(preferences),
                BrirarioClientUserService.Companion.create(preferences));

        Log log = new Log();
        log.setState(LogState.ON_DUTY.name());
        log.setVin(BackendServer.DEMO_VIN);
        Annotation annotation = new Annotation();
        annotation.setNote("fuel stop");
        annotation.setFromTimestamp(new Date());
        annotation.setToTimestamp(new Date());
        // A raw List lets one empty list fill every list parameter whatever its element type; the
        // request takes thirteen lists, and only logs and annotations hold data.
        List empty = Collections.emptyList();
        remote.postMasterSync(new MasterSyncRequest(Collections.singletonList(log), empty, empty, empty,
                Collections.singletonList(annotation), empty, empty, empty, empty, empty, empty, empty, empty))
                .toBlocking().subscribe();

        // The window runs from nine days ago to today, so it includes the log just posted.
        MasterSyncResponse sync = remote.fetchMasterSync(new DateTime().minusDays(9).toString("yyyy-MM-dd"),
                new DateTime().toString("yyyy-MM-dd")).toBlocking().first();

        assertEquals(1, sync.getLogs().size());
        assertEquals(LogState.ON_DUTY.name(), sync.getLogs().get(0).getState());
        // The log was posted without a guid, so a non-null guid shows it was assigned on the round
        // trip.
        assertNotNull(sync.getLogs().get(0).getGuid());
        assertEquals("fuel stop", sync.getAnnotations().get(0).getNote());
    }

    @Test
    public void anEndedSessionGets401AndIsCleared() throws Exception {
        String first = await(new AuthRemoteDataSource().login(loginRequest(BackendServer.DEMO_PASSWORD))).getOnNextEvents().get(0).getAuthToken();
        // Signing in again elsewhere ends the first session.
        await(new AuthRemoteDataSource().login(loginRequest(BackendServer.DEMO_PASSWORD)));
        // The first, now-ended token is put back as the current one.
        Session.getInstance().saveToken(first);

        // The splash check (InitialPresenter.updateUser) goes to sign-in on this 401.
        TestSubscriber<User> details = await(InitialRepository.newInstance().fetchUpdatedUserDetails());
        assertEquals(401, ((HttpException) details.getOnErrorEvents().get(0)).code());

        boolean[] unauthorized = {false};
        // Subscribed on the main thread through NetworkObserver, the app's own 401 handling runs.
        ServiceFactory.createService(com.brirario.my20.network.api.AuthenticationService.class)
                .fetchUserDetails()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkObserver<User>() {
                    @Override
                    public void onNext(User user) {
                    }

                    @Override
                    public void onUnauthorizedError(HttpException e) {
                        // The base handling is kept, and the assertion below expects it to clear
                        // the stored token.
                        super.onUnauthorizedError(e);
                        unauthorized[0] = true;
                    }
                });
        // Polls for up to 10 s, idling the main looper, because the callback is delivered there.
        long end = System.currentTimeMillis() + 10000;
        while (!unauthorized[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(unauthorized[0]);
        assertNull(Session.getInstance().getToken());
    }

    @Test
    public void aCallMadeOfflineIsQueuedAndSentLater() throws Exception {
        String token = await(new AuthRemoteDataSource().login(loginRequest(BackendServer.DEMO_PASSWORD))).getOnNextEvents().get(0).getAuthToken();
        Session.getInstance().saveToken(token);
        LocalEndPointQueueRepository queue = new LocalEndPointQueueRepository();
        // The queue is emptied first so the counts below start from zero.
        queue.deleteAllRequests().await();
        int closedPort;
        // Binding port 0 picks a free port; closing the socket leaves it with no listener, so
        // connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("brirario.backend", "http://127.0.0.1:" + closedPort);

        // Two calls that fail within one second are both kept.
        while (System.currentTimeMillis() % 1000 > 500) {
            // Sleeps only while past the half second, so both calls fail early in the same second;
            // at 1.7 s, for example, it waits until 2.0 s.
            Thread.sleep(5);
        }
        for (String report : new String[] {"weekly report", "second report"}) {
            TestSubscriber<?> offline = await(ServiceFactory.createService(LogsService.class)
                    .fmcsaUpload(new FMCSAUploadRequest(report, "2021-12-01", "2021-12-07")));
            // Each upload must fail while the backend address is unreachable.
            assertFalse(offline.getOnErrorEvents().isEmpty());
        }

        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<RequestCall> pending = Collections.emptyList();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for both calls to be queued and a job to be scheduled, since queuing
        // happens off the calling thread.
        while ((pending.size() < 2 || jobs.getAllPendingJobs().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            pending = queue.getAllPendingCalls().toBlocking().first();
        }
        assertEquals(2, pending.size());
        // The stored URL is not the address the call was sent to, which is why the later resend
        // goes to whatever backend is current.
        assertEquals("https://service.example/api/v1/fmcsa_upload", pending.get(0).getUrl());

        // The queuing scheduled the job that sends the queue again; run while still offline, it
        // keeps the call and asks to be retried.
        assertEquals(ServerConfirmationService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        ServerConfirmationService job = Robolectric.buildService(ServerConfirmationService.class).create().get();
        // Started by hand with null parameters, as Robolectric does not run scheduled jobs.
        job.onStartJob(null);
        end = System.currentTimeMillis() + 10000;
        while (!shadowOf(job).getIsJobFinished() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // While still offline the job asks to be rescheduled and leaves both calls queued.
        assertTrue(shadowOf(job).getIsRescheduleNeeded());
        assertEquals(2, queue.getAllPendingCalls().toBlocking().first().size());

        // Back online: the retried job sends the queued calls as they were saved, and they leave the queue.
        System.setProperty("brirario.backend", server.url());
        // A fresh job instance stands for the retry.
        Robolectric.buildService(ServerConfirmationService.class).create().get().onStartJob(null);
        end = System.currentTimeMillis() + 10000;
        // Polls until the queue is empty or 10 s have passed; the assertions below tell which.
        while (!queue.getAllPendingCalls().toBlocking().first().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        String uploads = server.dumpForTest(BackendServer.DEMO_EMAIL, "fmcsa_uploads");
        // The backend must hold both reports, so neither call was lost or merged.
        assertTrue(uploads, uploads.contains("weekly report") && uploads.contains("second report"));
        assertTrue(queue.getAllPendingCalls().toBlocking().first().isEmpty());
    }

    @Test
    public void aQueuedHeadCallIsSentAgain() throws Exception {
        RequestCall call = new RequestCall();
        // A HEAD call with no headers and an empty body, sent without a token.
        call.setMethod("HEAD");
        call.setUrl("https://server.example/");
        call.setHeaders(new RealmList<>());
        call.setBody("");
        TestSubscriber<ResponseBody> sent = await(new RemoteEndPointQueueRepository(
                ServiceFactory.createServiceWithNoToken(EndPointQueueService.class)).makeCall(call));
        sent.assertNoErrors();
        // The test expects it to complete without error even though a HEAD reply has no body.
        sent.assertCompleted();
    }

    /**
     * Builds a sign-in request for the demo driver with the given password.
     */
    private static LoginRequest loginRequest(String password) {
        LoginRequest request = new LoginRequest();
        request.getUser().setEmail(BackendServer.DEMO_EMAIL);
        request.getUser().setPassword(password);
        return request;
    }

    /**
     * Subscribes and runs the main looper until the stream ends (results of the data sources
     * arrive on the main thread).
     */
    private static <T> TestSubscriber<T> await(Observable<T> observable) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        long end = System.currentTimeMillis() + 10000;
        // It never asserts; after 10 s it returns as it stands, so callers check the events
        // themselves. A stream that emits but never completes always runs to the timeout.
        while (subscriber.getOnErrorEvents().isEmpty() && subscriber.getCompletions() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return subscriber;
    }
}
