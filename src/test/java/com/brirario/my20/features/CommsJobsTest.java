/*
 * Exercises chat, the load board, load execution, exemptions and push handling as the signed-in
 * demo driver. Before each test it starts a BackendServer, logs in through AuthRemoteDataSource,
 * and stores the user and token in Session and in the logging device's preferences. It then
 * initialises the device with those values; after each test it stops the server, and AppReset
 * clears what the app left behind. Screens are built with Robolectric, clicked, and their results
 * handed back with receiveResult. All waiting goes through waitFor, which idles the main looper
 * and sleeps in 20 ms steps until a check holds, failing after 10 s; await and idle are built on
 * top of it.
 */
package com.brirario.my20.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirario.backend.BackendServer;
import com.brirario.my20.DemoBackend;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.eldlogapi.config.BrirarioClientUserService;
import com.brirario.eldlogapi.config.ConfigLocalDataSource;
import com.brirario.eldlogapi.config.LogModuleConfiguration;
import com.brirario.eldlogapi.logsource.ChatPersistentLayer;
import com.brirario.eldlogapi.logsource.api.model.ChatChannel;
import com.brirario.eldlogapi.model.ExemptionNote;
import com.brirario.eldlogapi.model.ExemptionType;
import com.brirario.eldlogapi.model.LogExemption;
import com.brirario.eldlogapi.model.SessionEvents;
import com.brirario.eldlogapi.service.ChatService;
import com.brirario.my20.AppReset;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.home.HomeActivity;
import com.brirario.my20.features.home.fuel.FuelFragment;
import com.brirario.my20.features.home.loads.LoadsFragment;
import com.brirario.my20.features.home.loads.loadExecution.LoadAcceptance;
import com.brirario.my20.features.home.loads.loadExecution.LoadExecution;
import com.brirario.my20.features.home.time.exceptions.ExceptionsActivity;
import com.brirario.my20.features.home.time.exceptions.ExceptionsAdapter;
import com.brirario.my20.features.mapPinSelection.MapPinSelectionActivity;
import com.brirario.my20.features.messages.ChannelActivity;
import com.brirario.my20.features.messages.CustomMessageInputComponent;
import com.brirario.my20.features.messages.MessageActivity;
import com.brirario.my20.features.messages.contacts.ChatContactsActivity;
import com.brirario.my20.models.User;
import com.brirario.my20.models.messages.Message;
import com.brirario.my20.network.api.LoadsService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.requests.LoginRequest;
import com.brirario.my20.network.responses.LoginResponse;
import com.brirario.my20.repositories.auth.AuthRemoteDataSource;
import com.brirario.my20.services.BrirarioFirebaseMessaging;
import com.brirario.my20.services.LocationService;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.json.JSONObject;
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
import java.time.Instant;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * Chat, loads, exemptions and push messages, each through its screen or service, signed in
 * against the backend stand-in the way SignInPresenter does it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommsJobsTest {

    @Rule
    public final AppReset reset = new AppReset();

    private BackendServer server;
    /**
     * Set by onSessionEvent while the test is registered on the default event bus.
     */
    private SessionEvents sessionEvent;
    /**
     * The signed-in driver, whose id is later put into the dispatcher's channel.
     */
    private User user;

    @Before
    public void signIn() throws Exception {
        server = DemoBackend.start();
        // As on the splash screen, the logging device is built on the main thread first.
        ElectronicLoggingDevice device = ElectronicDeviceManager.instance.getLoggingDevice();
        LoginRequest request = new LoginRequest();
        request.getUser().setEmail(BackendServer.DEMO_EMAIL);
        request.getUser().setPassword(BackendServer.DEMO_PASSWORD);
        LoginResponse login = await(new AuthRemoteDataSource().login(request));
        user = login.getUser();
        Session.getInstance().saveDataFromSignIn(user, login.getAuthToken());
        // The logging device outlives a test's application; its settings go to this one's too.
        new ConfigLocalDataSource(ElectronicDeviceManager.instance.getPreferences()).save(user.getEmail(), login.getAuthToken(), null, user.getCarrierId());
        // Waits for init to complete, so every test body runs after the device has been given the
        // demo user's email, token and carrier.
        await(device.init(new LogModuleConfiguration(null, user.getEmail(),
                login.getAuthToken(), user.getCarrierId(), Collections.emptyList()), true).toObservable());
    }

    @After
    public void stop() throws Exception {
        DemoBackend.stop(server);
    }

    @Test
    public void chatChannelIsCreatedListedAndAMessageReachesTheServer() throws Exception {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The create button starts the contacts picker for a result.
        messages.findViewById(R.id.createChannelButton).performClick();
        Intent pick = shadowOf(messages).getNextStartedActivity();
        ChatContactsActivity contacts = Robolectric.buildActivity(ChatContactsActivity.class, pick).setup().get();
        RecyclerView list = contacts.findViewById(R.id.chatContactsRecycler);
        // Contacts come from the server; the looper keeps moving until at least one is in the
        // adapter.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Lays the list out at a fixed size so its rows exist as children that can be clicked.
        layout(list);
        list.getChildAt(0).performClick();
        // Picking a contact finishes the picker, with the choice as its result.
        waitFor(contacts::isFinishing);

        shadowOf(messages).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        // The messages screen answers the picked contact by starting the channel screen.
        Intent open = shadowOf(messages).getNextStartedActivity();
        ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class, open).setup().get();
        CustomMessageInputComponent input = channel.findViewById(R.id.input);
        input.getInputEditText().setText("Arriving at 5");
        // The send button is taken as the input component's child at position 2.
        input.getChildAt(2).performClick();

        // The channel id the channel screen was opened with; -1 would mean the extra was missing,
        // and then no server channel matches.
        int channelId = open.getIntExtra("channel_id", -1);
        // Reads the channel back from the server until it holds exactly the one sent message.
        waitFor(() -> serverChannel(channelId).getMessages().size() == 1);
        assertEquals("Arriving at 5", new Message(serverChannel(channelId).getMessages().get(0), null).getText());
        RecyclerView dialogs = messages.findViewById(R.id.dialogsList);
        // The new channel also shows as one row in the messages screen's list.
        assertEquals(1, dialogs.getAdapter().getItemCount());

        // Holding the record button on a fresh install asks for the microphone.
        View record = channel.findViewById(R.id.record_button);
        // A down event, then 600 ms of looper time, then an up event counts as holding the button.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(channel).getLastRequestedPermission().requestedPermissions[0]);
        // Refused, even for good, the microphone gets the alert.
        channel.onRequestPermissionsResult(200, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("My20 needs permission to use your microphone in order to record audio messages",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aConversationTheDispatcherStartsShowsEachMessageOnceAndTheLatestLast() throws Exception {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Gives the messages screen 2 s to connect its chat before the dispatcher writes.
        idle(2000);
        LoginRequest request = new LoginRequest();
        request.getUser().setEmail(BackendServer.DEMO_DISPATCHER_EMAIL);
        request.getUser().setPassword(BackendServer.DEMO_PASSWORD);
        // Signs in the dispatcher account, whose token authorises both the channel creation and
        // the socket below.
        LoginResponse dispatcher = await(new AuthRemoteDataSource().login(request));
        OkHttpClient client = new OkHttpClient();
        Request channelRequest = new Request.Builder().url(server.url() + "/v1/channels")
                .header("Authorization", "Bearer " + dispatcher.getAuthToken())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"name\":\"Demo Driver\",\"channel_type\":\"Contact\",\"user_ids\":[" + user.getId() + "]}"))
                .build();
        int id;
        try (Response created = client.newCall(channelRequest).execute()) {
            id = new JSONObject(created.body().string()).getInt("id");
        }
        // The dispatcher's own socket connection; its listener ignores everything, because the
        // test only sends.
        WebSocket socket = client.newWebSocket(new Request.Builder().url(server.url() + "/mobile_messaging")
                .header("Authorization", "Bearer " + dispatcher.getAuthToken()).build(), new WebSocketListener() { });
        ChatPersistentLayer chats = ChatService.Companion.getInstance().getChatPersistentLayer();
        // The start of the wall-clock second two seconds ahead, in ms. At 10.400 s, for example,
        // it is 12.000 s, so the three messages below are stamped 11.000, 12.600 and 12.100 s.
        long second = (System.currentTimeMillis() / 1000 + 2) * 1000;
        try {
            socket.send(chatText(id, dispatcher.getUser().getId(), "Load 12 is ready", second - 1000));
            // The channel appears locally once the first message arrives and is counted as unread.
            waitFor(() -> chats.channel(id) != null && chats.channel(id).getUnreadCount() > 0);
            idle(500);
            // 500 ms later there is still one message and one unread, so the message was not
            // stored twice.
            assertEquals(1, chats.channel(id).getMessages().size());
            assertEquals(1, (int) chats.channel(id).getUnreadCount());

            // Two sent within one second come out of order; the later one is restored first.
            socket.send(chatText(id, dispatcher.getUser().getId(), "Dock 4", second + 600));
            waitFor(() -> chats.channel(id).getMessages().size() == 2);
            // Restores the channels from the server between the second and the third message.
            ChatService.Companion.getInstance().restoreChannels();
            idle(1000);
            socket.send(chatText(id, dispatcher.getUser().getId(), "Running late", second + 100));
            waitFor(() -> chats.channel(id).getMessages().size() == 3);
            // "Running late" arrived last but is stamped 12.100 s, before "Dock 4" at 12.600 s, so
            // Dock 4 must stay the last message.
            assertEquals("Dock 4", new Message(chats.channel(id).getLastMessage(), null).getText());
        } finally {
            // Both sides close the chat, so the next test's chat connects afresh.
            socket.close(1000, null);
            messages.onBackPressed();
            idle(1000);
        }
    }

    @Test
    public void aLoadFromTheBoardIsAcceptedAndListedAsDispatched() throws Exception {
        // The tab extra opens home on its loads tab.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tab", HomeActivity.TAB_LOADS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        RecyclerView loads = home.findViewById(R.id.recyclerLoads);
        ((TabLayout) home.findViewById(R.id.tabBar)).getTabAt(LoadsFragment.TAB_GO_LOAD).select();
        waitFor(() -> loads.getAdapter().getItemCount() > 0);
        // A rejected load leaves the board.
        int board = loads.getAdapter().getItemCount();
        layout(loads);
        // Clicking a board row starts LoadAcceptance for that load.
        loads.getChildAt(0).performClick();
        Intent rejected = shadowOf(home).getNextStartedActivity();
        LoadAcceptance rejection = Robolectric.buildActivity(LoadAcceptance.class, rejected).setup().get();
        rejection.findViewById(R.id.reject).performClick();
        waitFor(rejection::isFinishing);
        // The rejection result goes back to home, and the board tab is selected again so that it
        // reloads.
        shadowOf(home).receiveResult(rejected, shadowOf(rejection).getResultCode(), shadowOf(rejection).getResultIntent());
        ((TabLayout) home.findViewById(R.id.tabBar)).getTabAt(LoadsFragment.TAB_GO_LOAD).select();
        waitFor(() -> loads.getAdapter().getItemCount() == board - 1);
        layout(loads);
        // The price shown on the row of the load about to be accepted, compared below with the
        // offer's bid.
        String price = ((TextView) loads.getChildAt(0).findViewById(R.id.price)).getText().toString();
        loads.getChildAt(0).performClick();

        Intent offer = shadowOf(home).getNextStartedActivity();
        LoadAcceptance acceptance = Robolectric.buildActivity(LoadAcceptance.class, offer).setup().get();
        // The offer's details become visible once they have loaded.
        waitFor(() -> acceptance.findViewById(R.id.parentView1).getVisibility() == View.VISIBLE);
        assertEquals(Color.WHITE, title(acceptance.findViewById(R.id.toolbar)).getCurrentTextColor());
        // The offer's bid is the board's price; the fuel comes on top of it.
        assertEquals(price, ((TextView) acceptance.findViewById(R.id.bid_total)).getText().toString());
        acceptance.findViewById(R.id.accept).performClick();
        // Accepting asks for confirmation; once it is given, a second dialog appears and is
        // confirmed too.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second dialog is told apart from the first by identity.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(acceptance::isFinishing);

        shadowOf(home).receiveResult(offer, shadowOf(acceptance).getResultCode(), shadowOf(acceptance).getResultIntent());
        // After acceptance the loads tab lists exactly one load and is the selected tab.
        waitFor(() -> loads.getAdapter().getItemCount() == 1);
        assertEquals(LoadsFragment.TAB_LOAD, ((TabLayout) home.findViewById(R.id.tabBar)).getSelectedTabPosition());

        // Its map button routes from the driver, near Dallas, through the load's stops.
        Location here = new Location("gps");
        here.setLatitude(32.7767);
        here.setLongitude(-96.797);
        // Feeds a location fix to LocationService as if it came from GPS.
        LocationService.instance.onLocationChanged(here);
        layout(loads);
        loads.getChildAt(0).findViewById(R.id.map_route).performClick();
        FuelFragment fuel = FuelFragment.Companion.getInstance();
        waitFor(() -> fuel.getMapRoute() != null);
        // Checks only that the southern edge of the route's bounding box lies above latitude 24.
        assertTrue(fuel.getMapRoute().getRoute().getBoundingBox().getBottomRight().getLatitude() > 24);
    }

    @Test
    public void anEtaOnTheLastDayOfTheYearShowsThatYear() throws Exception {
        LoadsService loads = ServiceFactory.createService(LoadsService.class);
        // Takes the first load of the board, sorted ascending by deadhead, and accepts it before
        // opening the execution screen for it.
        int id = await(loads.getLoads(0, null, null, true, 0.0, "Deadhead", "ASC")).get(0).getId();
        await(loads.acceptLoad(id));
        LoadExecution screen = Robolectric.buildActivity(LoadExecution.class, new Intent().putExtra("loadId", id)).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.date_origin)).length() > 0);

        int year = new DateTime().getYear();
        screen.findViewById(R.id.estimated_pickup_edit).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so 11 is December: the date is 31 December of the
        // current year.
        date.updateDate(year, 11, 31);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date opens the time picker.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(23, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The date is shown as month.day.year, so 23:00 on 31 December must read "12.31." followed
        // by the same year.
        waitFor(() -> ((TextView) screen.findViewById(R.id.date_origin)).getText().toString().equals("12.31." + year));

        // Backing out of the document screen adds no document.
        screen.findViewById(R.id.add_doc).performClick();
        // The document screen is answered with RESULT_CANCELED and no data.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle(1000);
        // No new dialog appeared after the cancel; the latest dialog is still the time picker.
        assertEquals(time, ShadowDialog.getLatestDialog());
    }

    @Test
    public void exemptionIsStartedAndStoppedFromTheClockTab() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tab", HomeActivity.TAB_TIME_CLOCK);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        // What home started before (its location permission request) is not the screen.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.exemptionsButton).performClick();
        // peek leaves the intent in the queue for the get on the next line.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ExceptionsActivity.class.getName(), open.getComponent().getClassName());
        ExceptionsActivity screen = Robolectric.buildActivity(ExceptionsActivity.class, open).setup().get();
        RecyclerView rows = exemptionRows(screen);
        int row = row(rows, ExemptionType.ADVERSE_WEATHER);
        // Clicking an exemption's row toggles it; the same click below stops it again.
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        waitFor(() -> active(ExemptionType.ADVERSE_WEATHER) && switchOn(rows, row));
        // Waits until the server's stored exemptions for the demo driver name it by its readable
        // name.
        waitFor(() -> server.dumpForTest(BackendServer.DEMO_EMAIL, "exemptions").contains(ExemptionType.ADVERSE_WEATHER.getReadableName()));

        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        waitFor(() -> !active(ExemptionType.ADVERSE_WEATHER) && !switchOn(rows, row));
    }

    @Test
    public void oilFieldAndOverweightReachTheServerByTheirLabelsAndComeBackAsThemselves() throws Exception {
        // Built without an intent, so the screen opens on its own.
        ExceptionsActivity screen = Robolectric.buildActivity(ExceptionsActivity.class).setup().get();
        RecyclerView rows = exemptionRows(screen);
        rows.findViewHolderForAdapterPosition(row(rows, ExemptionType.OIL_FIELD)).itemView.performClick();
        // The server stores the kind under its label "Oil Field", not under the enum name.
        waitFor(() -> server.dumpForTest(BackendServer.DEMO_EMAIL, "exemptions").contains("\"kind\":\"Oil Field\""));
        // Scrolls the overweight row into view and lays out again, so that its holder exists.
        rows.scrollToPosition(row(rows, ExemptionType.OVERWEIGHT));
        layout(rows);
        rows.findViewHolderForAdapterPosition(row(rows, ExemptionType.OVERWEIGHT)).itemView.performClick();
        waitFor(() -> server.dumpForTest(BackendServer.DEMO_EMAIL, "exemptions").contains("\"kind\":\"Overweight\""));

        // Reloads the daily logs from the server; both exemptions must then be active again,
        // mapped back from their labels.
        await(ElectronicDeviceManager.instance.getLoggingDevice().fetchWholeDailyLogs());
        assertTrue(active(ExemptionType.OIL_FIELD));
        assertTrue(active(ExemptionType.OVERWEIGHT));
    }

    @Test
    public void aConcreteShortHaulIsListedAsConcreteAndStopsFromItsRow() throws Exception {
        // Starts a short-haul exemption with the concrete note; the screen is expected to list it
        // under SHORT_HAUL_CONCRETE.
        await(ElectronicDeviceManager.instance.getLoggingDevice().startExemptionWithCoordinates(ExemptionType.SHORT_HAUL,
                false, 32.7767, -96.797, DateTime.now(), ExemptionNote.CONCRETE.getNote()));
        ExceptionsActivity screen = Robolectric.buildActivity(ExceptionsActivity.class).setup().get();
        RecyclerView rows = exemptionRows(screen);
        int row = row(rows, ExemptionType.SHORT_HAUL_CONCRETE);
        waitFor(() -> switchOn(rows, row));

        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Stopping it from that row ends the SHORT_HAUL exemption itself.
        waitFor(() -> !active(ExemptionType.SHORT_HAUL) && !switchOn(rows, row));
    }

    @Test
    public void agricultureIsStartedAtThePinnedLocation() throws Exception {
        ExceptionsActivity screen = Robolectric.buildActivity(ExceptionsActivity.class).setup().get();
        RecyclerView rows = exemptionRows(screen);
        // Clicking agriculture opens the pin picker instead of starting the exemption at once.
        rows.findViewHolderForAdapterPosition(row(rows, ExemptionType.AGRICULTURE)).itemView.performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent pick = shadowOf(screen).getNextStartedActivity();
        MapPinSelectionActivity map = Robolectric.buildActivity(MapPinSelectionActivity.class, pick).setup().get();
        waitFor(() -> map.getSupportFragmentManager().findFragmentByTag("MapPinSelectionBottomSheet") != null);
        DialogFragment sheet = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("MapPinSelectionBottomSheet");
        // Uses the current location as the pin, after which the map screen finishes with the pin
        // as its result.
        sheet.getDialog().findViewById(R.id.useCurrentLocationButton).performClick();
        waitFor(map::isFinishing);

        shadowOf(screen).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The returned pin is what the agriculture exemption starts with.
        waitFor(() -> active(ExemptionType.AGRICULTURE) && switchOn(rows, row(rows, ExemptionType.AGRICULTURE)));
    }

    @Test
    public void thePinSheetStillWorksAfterItsScreenIsRecreated() throws Exception {
        // The extra names the exemption to start, in the form the map screen reads it.
        ActivityController<MapPinSelectionActivity> map = Robolectric.buildActivity(MapPinSelectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapPinSelectionActivity.class).putExtra("exceptionToStart", "AGRICULTURE")).setup();
        waitFor(() -> map.get().getSupportFragmentManager().findFragmentByTag("MapPinSelectionBottomSheet") != null);
        // recreate tears the activity down and builds a new one from saved state; the sheet has to
        // come back.
        map.recreate();
        waitFor(() -> map.get().getSupportFragmentManager().findFragmentByTag("MapPinSelectionBottomSheet") != null);
        Dialog sheet = ((DialogFragment) map.get().getSupportFragmentManager().findFragmentByTag("MapPinSelectionBottomSheet")).getDialog();

        // The recreated sheet still shows the 150-mile agriculture radius.
        assertEquals("Radius: 150.0 mi", ((TextView) sheet.findViewById(R.id.radiusText)).getText().toString());
        sheet.findViewById(R.id.useCurrentLocationButton).performClick();
        waitFor(map.get()::isFinishing);
    }

    @Test
    public void refreshPushShowsItsNotificationAndAsksForARefresh() {
        Bundle push = new Bundle();
        push.putString("type", "refresh_request");
        // The gcm.n keys form the notification part of the RemoteMessage, while "type" is the
        // app's own data field.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Logs edited");
        push.putString("gcm.n.body", "Your carrier edited a log");

        // The event has to be posted while onMessageReceived runs, because the test unregisters
        // right after the call.
        EventBus.getDefault().register(this);
        Robolectric.setupService(BrirarioFirebaseMessaging.class).onMessageReceived(new RemoteMessage(push));
        EventBus.getDefault().unregister(this);

        // A refresh_request push is expected to post ForceRefresh.
        assertEquals(SessionEvents.ForceRefresh, sessionEvent);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // get(0) is the first notification posted in this test's application.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Logs edited", shadowOf(shown).getContentTitle().toString());
    }

    /** The exemption rows of the screen, once its adapter is set, laid out. */
    private static RecyclerView exemptionRows(ExceptionsActivity screen) throws Exception {
        RecyclerView rows = screen.findViewById(R.id.listExemptions);
        waitFor(() -> rows.getAdapter() != null);
        layout(rows);
        return rows;
    }

    private static int row(RecyclerView rows, ExemptionType type) {
        int i = 0;
        // Scans the adapter's children from 0 until one has the type; a type that is not listed
        // runs past the end.
        while (((ExceptionsAdapter) rows.getAdapter()).getChild(i).getExemptionType() != type) {
            i++;
        }
        return i;
    }

    private static TextView title(Toolbar bar) {
        int i = 0;
        // The title is the toolbar's first TextView child; a toolbar without one runs the scan
        // past its last child.
        while (!(bar.getChildAt(i) instanceof TextView)) {
            i++;
        }
        return (TextView) bar.getChildAt(i);
    }

    private static boolean switchOn(RecyclerView rows, int row) {
        // Lays out again so the row's holder shows the current switch state.
        layout(rows);
        return ((Switch) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.itemSwitch)).isChecked();
    }

    @Subscribe
    public void onSessionEvent(SessionEvents event) {
        sessionEvent = event;
    }

    private static boolean active(ExemptionType type) {
        for (LogExemption exemption : ElectronicDeviceManager.instance.getLoggingDevice().activeExemptions()) {
            // Active exemptions store their type as the enum's name.
            if (exemption.getType().equals(type.name())) {
                return true;
            }
        }
        return false;
    }

    private ChatChannel serverChannel(int id) throws Exception {
        for (ChatChannel channel : await(BrirarioClientUserService.Companion.create(ElectronicDeviceManager.instance.getPreferences())
                .restoreChatChannels("2000-01-01T00:00:00Z"))) {
            if (channel.getId() == id) {
                return channel;
            }
        }
        // Returns null when the server has no channel with this id.
        return null;
    }

    /** A text message as the chat socket carries it, sent at the given time. */
    private static String chatText(int channel, int user, String text, long sentAt) {
        // The text is inserted raw, so it must hold no quotes or backslashes; sent_at is written
        // as an ISO-8601 UTC instant.
        return String.format(Locale.US, "{\"uuid\":\"%s\",\"message_type\":\"text\",\"message\":\"%s\",\"extra\":\"\","
                + "\"channel_id\":%d,\"user_id\":%d,\"sent_at\":\"%s\"}", UUID.randomUUID(), text, channel, user, Instant.ofEpochMilli(sentAt));
    }

    /**
     * The last value of the stream, running the main looper meanwhile (the app delivers there).
     */
    private static <T> T await(Observable<T> observable) throws Exception {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        // Stops on completion or on error; an error then fails at assertNoErrors, and a stream
        // that does neither fails waitFor after 10 s.
        waitFor(() -> subscriber.getCompletions() > 0 || !subscriber.getOnErrorEvents().isEmpty());
        subscriber.assertNoErrors();
        // A stream that completes without values gives null.
        return subscriber.getOnNextEvents().isEmpty() ? null : subscriber.getOnNextEvents().get(subscriber.getOnNextEvents().size() - 1);
    }

    private static void layout(View view) {
        // Exactly 800 × 1600 px, whatever size the view asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1600);
    }

    /** Runs the main looper for the given time while sockets and calls go on. */
    private static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Built on waitFor with a time check, so waits beyond waitFor's 10 s limit fail the test.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static void waitFor(Check condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each step, so one that is already true returns without
        // idling.
        while (!condition.ok() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more at the end, so a condition that became true on the last step passes
        // and one that never did fails here.
        assertTrue(condition.ok());
    }

    private interface Check {
        /**
         * Unlike Runnable or Supplier, a check may throw, so checks can call await or the server.
         */
        boolean ok() throws Exception;
    }
}
