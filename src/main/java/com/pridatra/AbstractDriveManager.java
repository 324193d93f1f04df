/*
 * Wraps the process-wide JDrive engine (reached through JDrive.instance()) for an Android host and
 * runs its event loop. The constructor stores paths and registers a local broadcast receiver, and
 * initialize() then sets up the engine, options, event handlers, location listener, default
 * providers and the engine's external callbacks, in that order. start logs in and starts a
 * WorkerThread that repeatedly calls work(): the engine processes its work, each EventHandler
 * drains its EventQueue subscription into execute(), and events queued by emitEvent are emitted.
 * Results produced on other threads (getData requests, replicator HTTP responses, HOS task
 * results) are put in queues and reach the engine only from the worker thread. close stops
 * driving, joins the worker thread and shuts the engine down, after which most public methods
 * throw.
 */
package com.pridatra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pridatra.entities.CredentialEntity;
import com.pridatra.entities.EntityInfo;
import com.pridatra.internal.EventQueue;
import com.pridatra.internal.JDrive;
import com.pridatra.internal.Log;
import com.pridatra.model.GetDataCallback;
import com.pridatra.model.Location;
import com.pridatra.model.Response;
import com.pridatra.providers.ExceptionReceiver;
import com.pridatra.providers.HosProvider;
import com.pridatra.providers.NetworkProvider;
import com.pridatra.providers.PropertyChangedObserver;
import com.pridatra.providers.UiProvider;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Responsible for initializing and holding on to the JDrive (events library) instance.
 * Also starts and stops event processing.
 */
@SuppressWarnings({"SameParameterValue", "WeakerAccess", "unused"})
public abstract class AbstractDriveManager {
    private static final String TAG = "Drive.MGR";

    // Local broadcast action whose "uiEvent" string extra is queued as an engine event by
    // uiBroadcastReceiver.
    public static final String UI_UPDATE_INTENT = "com.pridatra.manager.ui.update";
    // Local broadcast action whose "screen" extra names a frame; the receiver replays the last UI
    // event stored for that frame to the UI provider's updateScreen.
    public static final String REQUEST_UI_UPDATE_INTENT = "com.pridatra.manager.ui.requestUpdate";

    private final Context context;
    private final LocalBroadcastManager localBroadcastManager;

    // Null or empty when passed in, this is replaced by getDefaultDynamicResourcesPath() during
    // initialize(); the same holds for the three paths below.
    public String dynamicResourcesPath;
    // Endpoint given to ReplicatorEventHandler for every replicate POST and to the MemoryMonitor.
    private String apiUrl;
    private String configFilesPath;
    private String logFilesPath;
    private String resourcesPath;

    // Null when disableNativeGps is "true", in which case the host must feed positions through
    // setLocation.
    protected LocationProvider locationProvider;
    // Created by initializeLocationListener() and attached to whichever provider
    // setLocationProvider installs, so it must exist before initializeProviders runs.
    private LocationProvider.LocationListener locationListener;
    protected NetworkProvider networkProvider;
    protected UiProvider uiProvider;
    protected HosProvider hosProvider;

    // These handlers are created in initializeEventHandlers(); the provider setters dereference
    // them, so setNetworkProvider, setUiProvider and setHosProvider need initialize() to have run
    // first.
    private ReplicatorEventHandler replicatorEventHandler;
    private UiEventHandler uiEventHandler;
    private DataResponseEventHandler dataResponseEventHandler;
    private HosEventHandler hosEventHandler;

    private MemoryMonitor memoryMonitor;

    // Null until startDriving creates it, and set back to null after close() or a restart joins a
    // stopped thread.
    private WorkerThread workerThread;
    private boolean closed = false;
    // Iterated once per worker cycle in list order: replicator, UI, data-response, HOS, then the
    // debug handler when setOption("debugEvents") adds one.
    private ArrayList<EventHandler> handlers = new ArrayList<>();
    // Kept outside handlers; work() drains it before the other handlers whenever a receiver is
    // set.
    private DriveExceptionHandler exceptionHandler = null;
    private PropertyChangedObserver propertyChangedObserver = null;
    // Created and released together with udpClient by AddDebugEventHandler and
    // RemoveDebugEventHandler.
    private DebugEventHandler debugEventHandler;
    private UDPClient udpClient = null;
    // Pending getData callbacks keyed by data type; the same map instance is handed to
    // DataResponseEventHandler, and both sides lock on the map itself.
    private HashMap<String, ArrayList<GetDataCallback>> dataResponseCallbacks = new HashMap<>();
    // Only created when "ready" turns true and the evtloop.workerThread.logState attribute is set.
    private WorkerThreadStateLoggerThread stateLoggerThread = null;

    // Registered for both actions in the constructor and unregistered in close().
    private BroadcastReceiver uiBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case UI_UPDATE_INTENT:
                    // The event goes through newEventQueue, so it reaches the engine on the worker
                    // thread's next cycle rather than on the broadcast thread.
                    emitEvent(intent.getStringExtra("uiEvent"));
                    break;

                case REQUEST_UI_UPDATE_INTENT:
                    UiProvider uiProvider = getUiProvider();
                    // getLastEvent returns whatever UiEventHandler last stored with setLastEvent
                    // for that frame name.
                    uiProvider.updateScreen(uiProvider.getLastEvent(intent.getStringExtra("screen")));
                    break;
            }
        }
    };

    // Filled by emitEvent from any thread and drained only in work() on the worker thread, which
    // is why a lock-free queue is used.
    private ConcurrentLinkedQueue<String> newEventQueue = new ConcurrentLinkedQueue<>();
    // Static, so one lock is shared by every instance; it guards each
    // ReplicatorEventHandler.responses queue between network callback threads and the worker's
    // drain.
    private static Object replResponseSync = new Object();

    // Only stores the arguments and registers the receiver; the engine is not touched until
    // initialize() runs, and null or empty paths stay that way until then.
    protected AbstractDriveManager(String apiUrl,
                                   String configFilesPath,
                                   String logFilesPath,
                                   String resourcesPath,
                                   String dynamicResourcesPath,
                                   Context context) {
        this.apiUrl = apiUrl;
        this.configFilesPath = configFilesPath;
        this.logFilesPath = logFilesPath;
        this.resourcesPath = resourcesPath;
        this.dynamicResourcesPath = dynamicResourcesPath;
        this.context = context;
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(uiBroadcastReceiver, new IntentFilter(UI_UPDATE_INTENT));
        // Two registrations of the same receiver with separate filters let one onReceive handle
        // both actions.
        localBroadcastManager.registerReceiver(uiBroadcastReceiver, new IntentFilter(REQUEST_UI_UPDATE_INTENT));
    }

    /* *****************************************************************************************
    ** Public
    * ***************************************************************************************** */

    // JDrive option helper
    public String getOption(String key) {
        // Every key reads a string option except disableNativeGps, which is read as a boolean and
        // rendered as "true" or "false"; computeLocationProvider compares against that exact text.
        assertNotClosed();
        switch (key) {
            case "lang":
            case "audible":
            case "gpxFilePath":
                return JDrive.instance().getStringOption(key);
            case "disableNativeGps":
                return Boolean.valueOf(JDrive.instance().getBoolOption(key)).toString();
            default:
                return JDrive.instance().getStringOption(key);
        }
    }
    // Set DriveEvents Options
    public void setOption(String key, String value) {
        // Invalid values are ignored without error for disableNativeGps, audible, wifiCost (out of
        // range) and spokenAlertsOn; null is stored as an empty string for lang, gpxFilePath and
        // unknown keys.
        assertNotClosed();
        switch (key) {
            case "lang":
                value = value != null ? value : "";
                JDrive.instance().setStringOption(key, value);
                break;
            case "disableNativeGps":
                // The guard is case-sensitive, so "TRUE" is ignored even though Boolean.valueOf
                // would accept it.
                if ("true".equals(value) || "false".equals(value)) {
                    boolean newValue = Boolean.valueOf(value);
                    // The provider is rebuilt only on a real change. Example: setting "true" while
                    // it is false makes computeLocationProvider return null, so the current
                    // provider is closed and the host must supply positions through setLocation.
                    if (newValue != JDrive.instance().getBoolOption(key)) {
                        JDrive.instance().setBoolOption(key, newValue);
                        setLocationProvider(computeLocationProvider());
                    }
                }
                break;
            case "gpxFilePath":
                value = value != null ? value : "";
                // A non-empty path selects a GpxLocationProvider (unless native GPS is disabled);
                // setting "" switches back to createDefaultLocationProvider().
                if (!value.equals(JDrive.instance().getStringOption(key))) {
                    JDrive.instance().setStringOption(key, value);
                    setLocationProvider(computeLocationProvider());
                }
                break;
            case "audible":
                // Only these three upper-case values are accepted; anything else leaves the option
                // unchanged.
                if ("TONE".equals(value) ||"VOICE".equals(value) ||"NONE".equals(value)) {
                    JDrive.instance().setStringOption(key, value);
                }
                break;
            case "wifiCost":
                // A non-numeric or null value throws NumberFormatException out of setOption; a
                // numeric value outside 0..100, such as 150, is ignored.
                int percent = Integer.parseInt(value);
                if (percent >= 0 && percent <= 100){
                    JDrive.instance().setIntOption(key, percent);
                }
                break;
            case "debugEvents":
                // The previous debug handler is always removed first, so each call replaces it and
                // a null value only turns forwarding off.
                RemoveDebugEventHandler();
                if (value != null) {
                    AddDebugEventHandler(value);
                }
                break;
            case "spokenAlertsOn":
                if ("true".equals(value) || "false".equals(value)) {
                    boolean newValue = Boolean.valueOf(value);
                    JDrive.instance().setBoolOption(key, newValue);
                }
                break;
            default:
                // Unknown keys are written through as string options with no validation.
                value = value != null ? value : "";
                JDrive.instance().setStringOption(key, value);
                break;
        }
    }

    // Unlike setOption("audible"), this skips assertNotClosed; the enum constant's toString
    // becomes the stored value.
    public void setAudibleType(UiProvider.AUDIBLE_TYPE audibleType) {
        JDrive.instance().setStringOption("audible", audibleType.toString());
    }

    // Writes the option directly, without the closed check or the "true"/"false" string validation
    // that setOption applies.
    public void enableSpokenAlerts(boolean enabled) {
        JDrive.instance().setBoolOption("spokenAlertsOn", enabled);
    }

    // Forwards every event to a UDP listener given as "host:port"
    private void AddDebugEventHandler(String debugEventUrl) {
        if (debugEventUrl != null) {
            try {
                // The value is split at ':' into host and port, so "h:9000" gives host "h" and
                // port 9000. Only socket errors are caught here; a value with no colon or a
                // non-numeric port throws out of setOption.
                String[] params = debugEventUrl.split(":");
                // The UDPClient constructor only opens a socket; the host name is resolved on the
                // first send, so an unknown host surfaces there rather than here.
                udpClient = new UDPClient(params[0], Integer.parseInt(params[1]));
                debugEventHandler = new DebugEventHandler(udpClient);
                handlers.add(debugEventHandler);
            } catch (SocketException | UnknownHostException e) {
                Log.debug("DebugEventHandler", "Failed to open socket: " + e.toString());
            }
        }
    }

    private void RemoveDebugEventHandler() {
        // Both fields are reset so a later AddDebugEventHandler starts fresh; calling this when
        // nothing is set does nothing.
        if (debugEventHandler != null) {
            handlers.remove(debugEventHandler);
            debugEventHandler = null;
        }
        if (udpClient != null) {
            udpClient.close();
            udpClient = null;
        }
    }

    public LocationProvider getLocationProvider() {
        return locationProvider;
    }
    // Passing the current instance does nothing. Otherwise the old provider is closed and
    // detached, and the new one gets the shared listener; it is started here only if the engine's
    // "started" property is "true", and otherwise startDriving starts it.
    public void setLocationProvider(LocationProvider locationProvider) {
        assertNotClosed();
        if (locationProvider != this.locationProvider) {
            if (this.locationProvider != null) {
                this.locationProvider.close();
                this.locationProvider.setListener(null);
            }
            this.locationProvider = locationProvider;
            if (this.locationProvider != null) {
                this.locationProvider.setListener(this.locationListener);
                // getProperty returns a string, and parseBoolean treats null or anything other
                // than "true" (ignoring case) as false.
                if (Boolean.parseBoolean(JDrive.instance().getProperty("started"))) {
                    this.locationProvider.start();
                }
            }
        }
    }

    public NetworkProvider getNetworkProvider() {
        return networkProvider;
    }
    public void setNetworkProvider(NetworkProvider networkProvider) {
        assertNotClosed();
        // A null argument installs a fresh default provider, so the replicator handler always
        // receives a non-null provider.
        this.networkProvider = networkProvider != null ? networkProvider : createDefaultNetworkProvider();
        replicatorEventHandler.setNetworkProvider(this.networkProvider);
    }

    public UiProvider getUiProvider() {
        return uiProvider;
    }
    public void setUiProvider(UiProvider uiProvider) {
        assertNotClosed();
        // As with the network provider, null falls back to a newly created default before it is
        // handed to the UI handler.
        this.uiProvider = uiProvider != null ? uiProvider : createDefaultUiProvider();
        uiEventHandler.setUiProvider(this.uiProvider);
    }

    public HosProvider getHosProvider() {
        return hosProvider;
    }
    public void setHosProvider(HosProvider hosProvider) {
        assertNotClosed();
        // Only the handler receives the provider; with null, HosEventHandler.execute declines
        // every e-inspection request by returning false.
        hosEventHandler.setProvider(hosProvider);
    }

    public void setExceptionReceiver(ExceptionReceiver exceptionReceiver) {
        // Null with an active handler stops and drops it; a receiver with no handler creates one.
        // A second non-null receiver while one is active leaves the first in place, so pass null
        // first to switch receivers.
        if (exceptionReceiver == null && exceptionHandler != null) {
            exceptionHandler.stop();
            exceptionHandler = null;
        } else if (exceptionReceiver != null && exceptionHandler == null) {
            exceptionHandler = new DriveExceptionHandler();
            exceptionHandler.setReceiver(exceptionReceiver);
        }
    }

    public String getProperty(String property) {
        // Passes straight through to the engine; there is no closed check.
        return JDrive.instance().getProperty(property);
    }
    protected void propertyChanged(String propertyName, String propertyValue) {
        // The result of the array form is always null and is ignored here.
        propertyChanged(new String[]{propertyName, propertyValue});
    }

    @Nullable
    protected String propertyChanged(String[] args) {
        String propertyName;
        String propertyValue;
        String oldValue;

        if (args.length < 2) {
            return null;
        }

        propertyName = args[0];
        propertyValue = args[1];
        // The old value is read before the write so the observer can be given both the old and the
        // new value.
        oldValue = getProperty(propertyName);

        if (!propertyValue.equals(oldValue)) {

            // The logger starts on the change of "ready" to "true" (any case); because unchanged
            // values return early, a repeated "true" does not start a second logger.
            if (propertyName.equalsIgnoreCase("ready") && propertyValue.equalsIgnoreCase("true")){
                if (LogWorkerThreadState()) {
                    Log.debug(TAG, "Initializing the worker thread state logger.");
                    // The logger watches whatever worker thread exists at this moment.
                    stateLoggerThread = new WorkerThreadStateLoggerThread(workerThread);
                    stateLoggerThread.period = getLogStatePeriod();
                    stateLoggerThread.start();
                }
            }

            // The engine is updated before the observer runs, so an observer that calls
            // getProperty sees the new value.
            JDrive.instance().setProperty(propertyName, propertyValue);
            if (propertyChangedObserver != null) {
                propertyChangedObserver.PropertyChanged(propertyName, oldValue, propertyValue);
            }
        }
        return null;
    }
    public void setPropertyChangedObserver(PropertyChangedObserver observer) {
        propertyChangedObserver = observer;
    }
    /* *****************************************************************************************
    ** get/showScreen
    * ***************************************************************************************** */
    public void getData(String dataType, GetDataCallback callback) {
        // There is no timeout; the callback waits until a data-response with the same dataType
        // arrives, and nothing removes it otherwise.
        assertNotClosed();

        try {
            JSONObject getDataEvent = new JSONObject();
            getDataEvent.put("eventType", "data-request");
            getDataEvent.put("dataType", dataType);

            // Callbacks are grouped by data type, so several requests made before a response are
            // all answered by the first matching response.
            // Guarded by the map itself: the worker thread takes the callbacks of a response.
            synchronized (dataResponseCallbacks) {
                ArrayList<GetDataCallback> callbacks = dataResponseCallbacks.get(dataType);
                if (callbacks == null) {
                    callbacks = new ArrayList<>();
                    dataResponseCallbacks.put(dataType, callbacks);
                }
                // The same callback added twice is called twice when the response arrives.
                callbacks.add(callback);
            }

            // The callback is stored before the request is queued, so the response can never be
            // processed before the callback is registered.
            emitEvent(getDataEvent.toString());

        } catch (JSONException e) {

        }
    }

    public void showScreen(String screenName, String frameName) {
        // Queued like any emitEvent call, so the request reaches the engine on the next worker
        // cycle.
        assertNotClosed();
        try {
            JSONObject showScreenEvent = new JSONObject();
            showScreenEvent.put("eventType", "showScreen");
            showScreenEvent.put("screenName", screenName);
            showScreenEvent.put("frameName", frameName);
            emitEvent(showScreenEvent.toString());
        } catch (JSONException e) {
        }
    }
    /* *****************************************************************************************
    ** Login/Start/Stop
    * ***************************************************************************************** */

    // Set drivers entity info, then start pridatra
    public void start(String entityInfoJSON) throws Exception {
        assertNotClosed();
        // A parse error in the JSON is thrown to the caller before anything is started.
        start(EntityInfo.parse(entityInfoJSON));
    }

    // Login with driver's entity info and start pridatra
    public void start(EntityInfo entityInfo) throws Exception {
        assertNotClosed();
        Log.info(TAG, "DriveManager.Start");
        // Login runs first: a missing credential throws here and the worker thread is never
        // started.
        login(entityInfo);
        startDriving();
    }

    public void stop() {
        assertNotClosed();
        Log.info(TAG, "DriveManager.Stop");
        // Only the worker thread and location provider stop; handlers, providers and engine state
        // remain, so start can be called again.
        stopDriving();
    }


    /* *****************************************************************************************
    ** Update location for events
    * *************************************************************************************** */

    public void setLocation(Location location) {
        try {
            // The closed check is inside the try, so a location delivered after close() is written
            // to the Android log instead of being thrown back to the location provider.
            assertNotClosed();
            JDrive.instance().gps(
                    location.getTime(),
                    location.getLatitude(),
                    location.getLongitude(),
                    location.getBearing(),
                    location.getSpeed(),
                    location.getAccuracy(),
                    1
            );
        }
        catch (RuntimeException e)
        {
            // This uses android.util.Log directly rather than the library's Log wrapper.
            android.util.Log.e(TAG, "setLocation: " + e.getMessage());
        }
    }

    /* *****************************************************************************************
    ** Lifecycle
    * ***************************************************************************************** */

    public void close() {
        // Repeat calls do nothing. closed is set after stopDriving, then the worker thread is
        // joined, so any other call made during the wait fails at assertNotClosed.
        if (!this.closed) {
            try {
                Log.info(TAG, "Closing Drive Manager");
                stopDriving();
                this.closed = true;

                if (this.workerThread != null) {
                    Log.info(TAG, "Waiting for worker thread to stop");
                    // The worker loop checks its flag only between sleeps, so this join can wait
                    // up to one configured sleep period (1000 ms by default).
                    this.workerThread.join();
                    Log.info(TAG, "Worker thread stopped");
                    this.workerThread = null;
                } else {
                    Log.info(TAG, "Worker thread was already null.");
                }
            } catch (InterruptedException e) {
                // On interruption workerThread stays non-null, but the finally block still runs.
                Log.debug(TAG, e.getMessage());
            }
            finally {
                // Runs even if the join was interrupted: the observer is told "ready" is "false"
                // before the engine shuts down and the receiver is removed.
                propertyChanged("ready", "false");
                JDrive.instance().shutdown();
                this.localBroadcastManager.unregisterReceiver(uiBroadcastReceiver);
            }
        }
    }

    public void emitEvent(String eventJson) {
        // There is no closed check; after close() events can still be queued, but no worker thread
        // drains them.
        newEventQueue.add(eventJson);
    }

    @Override
    protected void finalize() throws Throwable {
        // Makes garbage collection go through the same idempotent close().
        this.close();
    }


    /* *****************************************************************************************
    ** Private
    * ***************************************************************************************** */

    private void assertNotClosed() {
        // Every guarded public method calls this first, so after close() they throw a
        // RuntimeException.
        if (closed) {
            throw new RuntimeException("This operation cannot be performed because the drive manager instance has already been closed.");
        }
    }

    /**
     * Initialize the DriveManager.
     */
    protected void initialize() {
        // Order matters: paths are resolved before the engine is initialized, handlers are built
        // before the providers because the provider setters reach into them, and the listener
        // exists before the first location provider gets it.
        initializePaths();
        JDrive.instance().initialize(this.configFilesPath, this.logFilesPath, this.resourcesPath, this.dynamicResourcesPath);
        setVersion();

        initializeOptions();
        initializeEventHandlers();
        initializeLocationListener();
        initializeProviders();
        addExternalFunctions();

        Log.info(TAG, "DriveManager initialized");
    }

    private void initializePaths() {
        // Each path that is null or empty is replaced with the subclass's default; a non-empty
        // path passed to the constructor is kept.
        if (this.configFilesPath == null || this.configFilesPath.length() == 0) this.configFilesPath = getDefaultConfigFilesPath();
        if (this.logFilesPath == null || this.logFilesPath.length() == 0) this.logFilesPath = getDefaultLogFilesPath();
        if (this.resourcesPath == null || this.resourcesPath.length() == 0) this.resourcesPath = getDefaultResourcesPath();
        if (this.dynamicResourcesPath == null || this.dynamicResourcesPath.length() == 0) this.dynamicResourcesPath = getDefaultDynamicResourcesPath();
    }

    private void initializeOptions() {
        // Every initialize() resets these options; with disableNativeGps false and an empty
        // gpxFilePath, computeLocationProvider picks the subclass's default provider.
        JDrive.instance().setStringOption("lang", getDefaultLanguage());

        JDrive.instance().setBoolOption("disableNativeGps", false);
        JDrive.instance().setStringOption("gpxFilePath", "");
        JDrive.instance().setStringOption("audible", "TONE");
        JDrive.instance().setStringOption("popupType", "WEB");

        // The platform option is read back in login and sent in the identity payload.
        JDrive.instance().setDefaultStringOption("platform", "android");
    }

    private void initializeEventHandlers() {
        // The order added here is the dispatch order in work().
        replicatorEventHandler = new ReplicatorEventHandler(apiUrl);
        uiEventHandler = new UiEventHandler();
        // The map is shared by reference, so callbacks registered by getData are visible to this
        // handler.
        dataResponseEventHandler = new DataResponseEventHandler(dataResponseCallbacks);
        hosEventHandler = new HosEventHandler();

        handlers.add(replicatorEventHandler);
        handlers.add(uiEventHandler);
        handlers.add(dataResponseEventHandler);
        handlers.add(hosEventHandler);
    }

    protected void initializeLocationListener() {
        // Protected so a subclass can override it; the default listener forwards every location to
        // setLocation.
        locationListener = new InternalLocationListener(this);
    }

    private void initializeProviders() {
        // The "started" property is not yet true, so the chosen provider is attached but not
        // started here.
        setLocationProvider(computeLocationProvider());
        setNetworkProvider(createDefaultNetworkProvider());
        setUiProvider(createDefaultUiProvider());
    }

    // Inject an external function into the scheme system
    private void addExternalFunctions() {
        // Each binding gives the engine a function name ("cfgls", "pchg") that calls the named
        // method on the given object; both methods here take a String array and return a String.
        JDrive.instance().bindExternalFunction("cfgls", "com/pridatra/DriveManager", "ConfigureLocationService", this, true);
        JDrive.instance().bindExternalFunction("pchg",  "com/pridatra/DriveManager", "propertyChanged", this, true);

        // Built here because it needs apiUrl and the log path that initializePaths has already
        // resolved.
        memoryMonitor = new MemoryMonitor(this, this.context, this.apiUrl, this.logFilesPath);
        JDrive.instance().bindExternalFunction("memtotal", "com/pridatra/MemoryMonitor", "getTotalMemoryKilobytes", memoryMonitor, false);
        JDrive.instance().bindExternalFunction("memstats", "com/pridatra/MemoryMonitor", "getMemoryStats",           memoryMonitor, false);
        JDrive.instance().bindExternalFunction("memdump",  "com/pridatra/MemoryMonitor", "transmitHeapDump",        memoryMonitor, true);
        JDrive.instance().bindExternalFunction("memlow", "com/pridatra/MemoryMonitor", "isSystemMemoryLow", memoryMonitor, false);
    }

    /**
     * {@link ReplicatorEventHandler} will use this to emit "ReplResponse" events.
     */
    public interface AddReplResponse {
        void addReplResponse(Response response);
    }

    /**
     * This is passed to NetworkProvider.postAsync(), since the callbacks will happen asynchronously
     * and we can't call back into JDrive directly to add the events (this can only be done from the
     * main event loop thread).
     */
    public static class AddReplResponseImpl implements AddReplResponse {
        /**
         * The owning ReplicatorEventHandler's queue, shared by every AddReplResponseImpl that
         * handler creates.
         */
        ConcurrentLinkedQueue<Response> responses;

        public AddReplResponseImpl(ConcurrentLinkedQueue<Response> responses) {
            this.responses = responses;
        }

        @Override
        public void addReplResponse(Response response) {
            // Takes the same static lock the replicator's handleEvents holds while draining, so a
            // response added mid-drain is not removed by the clear() there before it has been
            // emitted.
            synchronized (replResponseSync) {
                responses.add(response);
            }
        }
    }

    /**
     * Event handlers "handle" events by listening to a subscription provided by the JDrive object.
     */
    private static abstract class EventHandler {
        /**
         * Left null when the query is empty; stop() checks for that. Every handler in this file
         * passes a non-empty query.
         */
        protected EventQueue evtQ;
        private String name;

        public EventHandler(String name, String query) {
            if (!query.isEmpty()) {
                evtQ = new EventQueue(query);
            }
            this.name = name;
        }

        public EventHandler(String name, String query, boolean isBroadcast, boolean isUnicast) {
            if (!query.isEmpty()) {
                evtQ = new EventQueue(query, isBroadcast, isUnicast);
            }
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public void stop() {
            if (evtQ != null) {
                evtQ.close();
            }
        }

        public void handleEvents() {
            // Drains the subscription until getEvent returns null or an empty string, passing each
            // event and its timestamp to execute; the boolean that execute returns is not used.
            String event = evtQ.getEvent();
            while (event != null && !TextUtils.isEmpty(event)) {
                execute(event, evtQ.getEventTS(event));
                event = evtQ.getEvent();
            }
        }

        public abstract boolean execute(String evt, String timestamp);
    }

    /**
     * Default location listener implementation. This simply passes the location along to the
     * JDrive object so that the JDrive event processor can utilize it.
     */
    private class InternalLocationListener implements LocationProvider.LocationListener {
        AbstractDriveManager driveManager;

        InternalLocationListener(AbstractDriveManager manager) {
            this.driveManager = manager;
        }

        @Override
        public void onLocationChange(Location location) {
            // Goes through setLocation, so a location delivered after close() is logged rather
            // than thrown.
            driveManager.setLocation(location);
        }

        @Override
        public void notifyDebugTravelEvent(String eventType, String note) {
            // The message is built but not sent anywhere.
            String debugMsg = "systemTime:" + System.currentTimeMillis() + ";note:" + note;
        }
    }

    /**
     * The {@link WorkerThread} "Event Loop" thread calls this method to process pending work,
     * dispatch events to the handlers and emit queued events.
     */
    private void work() {
        try {
            // In each cycle the engine runs its pending work first, then the exception handler,
            // the subscription handlers and finally the host-queued events.
            JDrive.instance().processWork();

            if (exceptionHandler != null) {
                exceptionHandler.handleEvents();
            }

            for (EventHandler evtHandler : handlers) {
                evtHandler.handleEvents();
            }

            // poll() also picks up events added while the loop runs, so the queue is empty when
            // the loop exits.
            while (!newEventQueue.isEmpty()) {
                JDrive.instance().emit(newEventQueue.poll());
            }
        } catch (Exception e) {
            Log.exception(TAG, e.getMessage());
        }
    }

    /**
     * The DW Events code runs on its own worker thread. This thread cycles through the work,
     * sleeping as specified by {@link #getWorkerThreadSleepTime()}.
     */
    private class WorkerThread extends Thread {
        private final static String TAG = "WorkerThread";
        private AbstractDriveManager driveManager;
        /**
         * Volatile so that terminate() called from another thread is seen by the loop.
         */
        private volatile boolean active = true;

        public WorkerThread(AbstractDriveManager driveManager) {
            this.driveManager = driveManager;
        }

        private boolean isActive() {
            return active;
        }

        public void terminate() {
            this.active = false;
        }

        @Override
        public void run() {
            Log.debug(TAG, "Worker thread started.");
            // The sleep time is read once before the loop and, from then on, refreshed each cycle
            // only after the engine reports "ready".
            int iSleepTime = driveManager.getWorkerThreadSleepTime();
            long startTime = System.currentTimeMillis();
            while (this.active) {
                try {
                    // Re-read on every cycle; 0 or a missing attribute disables pings. Example: a
                    // pinglog of 30000 with a 1000 ms sleep logs "Ping" about every 30 cycles.
                    int nPingLogTime = driveManager.getWorkerThreadPingLogTime();
                    if (nPingLogTime > 0) {
                        if ((System.currentTimeMillis() - startTime) >= (long) nPingLogTime) {
                            Log.debug("EvtLoop.Ping", "Ping");
                            startTime = System.currentTimeMillis();
                        }
                    }

                    // only refresh the sleep time once the engine is ready.
                    if (Boolean.parseBoolean(JDrive.instance().getProperty("ready"))) {
                        iSleepTime = driveManager.getWorkerThreadSleepTime();
                    }

                    driveManager.work();
                    // The sleep follows the work, so after terminate() the loop ends only when the
                    // current sleep finishes.
                    Thread.sleep(iSleepTime);
                } catch (InterruptedException e) {
                    // An interrupt is logged and the loop continues; only terminate() ends it.
                    Log.exception(TAG, "Event Loop Interrupted: " + e.getMessage());
                } catch (Exception e) {
                    Log.exception(TAG, e.getMessage());
                }
            }
            Log.debug(TAG, "Worker thread stopped.");
        }
    }

    // Logs the watched thread's state every period milliseconds until stop is set, then logs it
    // once more.
    private class WorkerThreadStateLoggerThread extends Thread{
        private Thread threadToWatch;
        public volatile boolean stop = false;
        public int period = 60000;

        public WorkerThreadStateLoggerThread(Thread t) {
            this.threadToWatch = t;
        }

        @Override
        public void run() {
            try {
                // stop is checked only between sleeps, so with the default 60000 ms period, the
                // join in startDriving can block for up to a minute.
                while (!stop) {
                    Log.debug("EvtLoop", "State: " + this.threadToWatch.getState().toString());
                    Thread.sleep(period);
                }
            }  catch (Exception e) {

            }
            Log.debug("EvtLoop", "State: " + this.threadToWatch.getState().toString());
        }
    }

    // Turns each 'replicate' engine event into an asynchronous POST; replies come back on other
    // threads through AddReplResponseImpl and are emitted as 'ReplResponse' events on the next
    // worker cycle.
    private static class ReplicatorEventHandler extends EventHandler {
        private NetworkProvider provider;
        private String apiUrl;
        private ConcurrentLinkedQueue<Response> responses = new ConcurrentLinkedQueue<>();

        public ReplicatorEventHandler(String apiUrl) {
            super("replicatorEventHandler", "((eq argv.eventType 'replicate'))");
            this.apiUrl = apiUrl;
        }

        public void setNetworkProvider(NetworkProvider provider) {
            this.provider = provider;
        }

        @Override
        public void handleEvents() {
            // Replies from earlier requests are emitted before new replicate events from the
            // subscription are handled.
            synchronized (replResponseSync) {
                for (Response response : responses) {
                    try {
                        JSONObject jsonResponse = new JSONObject();
                        jsonResponse.put("eventType", "ReplResponse");
                        jsonResponse.put("body", response.body);
                        jsonResponse.put("status", response.status);
                        JDrive.instance().emit(jsonResponse.toString());
                    } catch (JSONException e) {
                        // nothing to do
                    }
                }
                // Clearing inside the same lock as the iteration means no response added by a
                // callback is lost between the loop and the clear.
                responses.clear();
            }
            super.handleEvents();
        }

        @Override
        public boolean execute(String evt, String timestamp) {
            try {
                JSONObject event = new JSONObject(evt);
                // A missing body or credential id or token throws JSONException; the event is
                // dropped and execute still returns true.
                String body = event.getString("body");
                String entityId = event.getJSONObject("credential").getString("id");
                String deviceToken = event.getJSONObject("credential").getString("token");

                // The provider is the one most recently passed to setNetworkProvider; each request
                // gets its own AddReplResponseImpl, but all of them feed the same responses queue.
                provider.postAsync(this.apiUrl, body, entityId, deviceToken, new AddReplResponseImpl(responses));
            } catch (JSONException e) {

            }
            return true;
        }
    }

    // Routes 'UI2' engine events to the UI provider by their "action" field and remembers the last
    // event for each frame.
    private static class UiEventHandler extends EventHandler {
        private UiProvider provider;

        public UiEventHandler() {
            super("UI", "((eq argv.eventType 'UI2'))");
        }

        public void setUiProvider(UiProvider provider) {
            this.provider = provider;
        }

        @Override
        public boolean execute(String evt, String timestamp) {
            // Starts as "" so an event that cannot be parsed matches no case in the switch below.
            String action = "";
            String frameName = null;

            try {
                JSONObject event = new JSONObject(evt);
                action = event.getString("action");
                frameName = event.getString("frameName");
            } catch (JSONException e) {
                // If "action" was read but "frameName" is missing, the action is kept. Example:
                // {"action":"show"} is still shown but not stored for replay.
                frameName = null;
            }

            if (frameName != null){
                // Stored per frame so a REQUEST_UI_UPDATE_INTENT broadcast can replay the latest
                // event for that frame.
                this.provider.setLastEvent(frameName, evt);
            }

            // Actions other than show, update and hide are ignored.
            switch (action) {
                case "show":    this.provider.showScreen(evt);      break;
                case "update":  this.provider.updateScreen(evt);    break;
                case "hide":    this.provider.hideScreen(evt);      break;
            }
            return true;
        }
    }

    /**
     * Dispatches data-response events to the callbacks registered through getData().
     */
    private static class DataResponseEventHandler extends EventHandler {
        private HashMap<String, ArrayList<GetDataCallback>> dataResponseCallbacks;

        public DataResponseEventHandler(HashMap<String, ArrayList<GetDataCallback>> dataResponseCallbacks) {
            super("data-response", "((eq argv.eventType 'data-response'))");
            this.dataResponseCallbacks = dataResponseCallbacks;
        }

        /**
         * All callbacks waiting on a data type are taken out and then run once, so each getData
         * callback fires at most once. A response nobody asked for is ignored. A missing dataType
         * or dataPayload returns false.
         */
        @Override
        public boolean execute(String evt, String timestamp) {
            try {
                JSONObject dataResponse = new JSONObject(evt);
                String dataType = dataResponse.getString("dataType");
                String dataPayload = dataResponse.getString("dataPayload");

                ArrayList<GetDataCallback> callbacks;
                synchronized (dataResponseCallbacks) {
                    // The callbacks are run after the lock is released, so a callback that calls
                    // getData again does not block on the map, and its new request waits for the
                    // next response.
                    callbacks = dataResponseCallbacks.remove(dataType);
                }
                if (callbacks != null) {
                    for (GetDataCallback cb : callbacks) {
                        cb.onDataReady(dataType, dataPayload);
                    }
                }

                return true;
            } catch (JSONException e) {
                return false;
            }
        }
    }

    /**
     * Handles e-inspection requests through the HOS provider.
     */
    private static class HosEventHandler extends EventHandler {
        private static final String EVENT_TYPE = "EINS";
        private static final String RESPONSE_TRIGGER = "dataReady";

        private HosProvider provider;
        /**
         * Filled by the HOS task threads and emitted only from the worker thread in handleEvents.
         */
        private ConcurrentLinkedQueue<String> pendingEvents = new ConcurrentLinkedQueue<>();

        public HosEventHandler() {
            // Only events whose trigger is 'request' match; responses carry the trigger
            // "dataReady", so they are not picked up by this subscription again.
            super(EVENT_TYPE, "((and (eq argv.eventType '" + EVENT_TYPE + "') (eq argv.trigger 'request')))");
        }

        public void setProvider(HosProvider provider) {
            this.provider = provider;
        }

        @Override
        public void handleEvents() {
            // Finished HOS results are emitted before new requests are read.
            String event = pendingEvents.poll();

            while (event != null) {
                JDrive.instance().emit(event);
                event = pendingEvents.poll();
            }

            super.handleEvents();
        }

        @Override
        public boolean execute(String eventJson, String timestamp) {
            // With no HOS provider set, the request is declined and no response event is produced.
            if (provider != null) {
                // To simplify success/error response logic, build the partial response event object
                // immediately up here, then fill in the data and add it to the pending events queue
                // within the task thread.
                final JSONObject responseEvent = new JSONObject();
                final JSONObject eventObject;
                try {
                    eventObject = new JSONObject(eventJson);
                    responseEvent.putOpt("eventType", EVENT_TYPE);
                    responseEvent.putOpt("trigger", RESPONSE_TRIGGER);
                    // contextData is copied from the request so the response can be matched to it;
                    // with org.json, putting null removes the key, so a missing contextData is
                    // simply left out.
                    responseEvent.put("contextData", eventObject.optJSONObject("contextData"));
                } catch (JSONException e) {
                    Log.exception(TAG, "Unable to initialize the e-inspection response event, giving up: " + e.getMessage());
                    return false;
                }

                // Run actual HOS provider interaction in a separate thread so as to not block the event loop.
                Thread hosTaskThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Send ELD file
                        if (eventObject.optBoolean("sendEldFile")) {
                            String guid = "";
                            try {
                                Log.info(TAG, "Sending ELD file");
                                guid = provider.sendEldFile(
                                        eventObject.optString("fmcsaComment"),
                                        eventObject.optString("dwSubmissionId")
                                );

                                Log.debug(TAG, String.format("Sent ELD file. Received GUID: %s", guid));

                                // A missing GUID is sent as an empty string.
                                responseEvent.put("guid", guid == null ? "" : guid);
                            } catch (Exception e) {
                                Log.exception(TAG, "Failure trying to trigger send ELD file to FMCSA through HOS provider: " + e.getMessage());
                                try {
                                    // After a failure the guid is sent as an empty string so the
                                    // response still has the field.
                                    responseEvent.put("guid", "");
                                } catch (JSONException guidE) {
                                    Log.exception(TAG, "Couldn't add default FMCSA GUID value to event: " + guidE.getMessage());
                                }
                            }
                        } else {
                            Log.debug(TAG, "Skipping 'sendEldFile'");
                        }

                        // Get HOS data
                        if (eventObject.optBoolean("getHosData")) {
                            String hosDataStr = "";
                            try {
                                Log.info(TAG, "Retrieving HOS data");
                                hosDataStr = provider.getHosData(eventObject.optString("getHosDataType"));

                                Log.debug(TAG, String.format("Got HOS data. HOS_DATA: %s", hosDataStr));

                                // HOS_DATA is a JSON string, so it is put into the event as a JSONObject;
                                // a missing value becomes an empty string.
                                responseEvent.put("hosData", hosDataStr == null ? "" : new JSONObject(hosDataStr));
                            } catch (Exception e) {
                                Log.exception(TAG, "Failure trying to retrieve or parse HOS data from HOS provider: " + e.getMessage());
                                try {
                                    // Text from the provider that is not valid JSON also ends
                                    // here, so hosData becomes "".
                                    responseEvent.put("hosData", "");
                                } catch (JSONException hosDataE) {
                                    Log.exception(TAG, "Couldn't add default hosData value to event: " + hosDataE.getMessage());
                                }
                            }
                        } else {
                            Log.debug(TAG, "Skipping 'getHosData'");
                        }

                        // A response is always queued; when both steps are skipped it carries only
                        // eventType, trigger and contextData.
                        pendingEvents.add(responseEvent.toString());
                        Log.info(TAG, "HOS task completed.");
                    }
                });
                hosTaskThread.start();

                return true;
            } else {
                return false;
            }
        }
    }

    // Hands each 'exception' engine event, wrapped in a DriveException, to the host's
    // ExceptionReceiver away from the worker thread.
    private static class DriveExceptionHandler extends EventHandler {
        private ExceptionReceiver receiver;

        public DriveExceptionHandler() {
            super("EXCEPTION", "((eq argv.eventType 'exception'))");
        }

        public void setReceiver(ExceptionReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public boolean execute(String eventJson, String timestamp) {
            if (receiver != null ) {
                ExceptionCallable c = new ExceptionCallable(this.receiver, new DriveException(eventJson));
                FutureTask futureTask = new FutureTask<>(c);

                // A new one-thread pool per event; shutdown() lets the submitted task finish and
                // then ends the thread, so receivers for different events may run in any order.
                ExecutorService executor = Executors.newFixedThreadPool(1);
                executor.execute(futureTask);
                executor.shutdown();
            }

            return true;
        }

        public class ExceptionCallable implements Callable<String> {
            ExceptionReceiver receiver;
            DriveException exception;

            ExceptionCallable(ExceptionReceiver receiver, DriveException exception) {
                this.receiver = receiver;
                this.exception = exception;
            }

            @Override
            public String call()  {
                // The returned "" is never read; the FutureTask is only used to run the call.
                this.receiver.receiveException(this.exception);
                return "";
            }
        }
    }

    protected abstract NetworkProvider createDefaultNetworkProvider();

    protected abstract UiProvider createDefaultUiProvider();

    // Used by computeLocationProvider when native GPS is enabled and no GPX file is set.
    protected abstract LocationProvider createDefaultLocationProvider();

    protected abstract String getDefaultLanguage();

    // The getDefault*Path methods are only consulted by initializePaths when the matching
    // constructor argument is null or empty.
    protected abstract String getDefaultConfigFilesPath();

    protected abstract String getDefaultLogFilesPath();

    protected abstract String getDefaultResourcesPath();

    protected abstract String getDefaultDynamicResourcesPath();

    // These device and SDK values are only read in login, where they go into the identity
    // payload's internalInfo.
    protected abstract String getOsVersion();

    protected abstract String getPhoneType();

    protected abstract String getCarrier();

    protected abstract String getInstallationId();

    protected abstract String getDriveSdkVersion();

    protected abstract String getDriveSdkBuildNumber();

    // Called from the scheme system through the "cfgls" external function
    @Nullable
    protected String ConfigureLocationService(String[] requestParams) {
        // Bound as the engine's "cfgls" function; it does nothing when no location provider is
        // set. The first four entries are parsed as doubles, so fewer entries or non-numeric text
        // throws.
        if (locationProvider != null) {
            assertNotClosed();
            locationProvider.ConfigureLocationService(
                    Double.parseDouble(requestParams[0]),
                    Double.parseDouble(requestParams[1]),
                    Double.parseDouble(requestParams[2]),
                    Double.parseDouble(requestParams[3])
            );
        }
        return null;
    }

    // Called right after the engine is initialized in initialize().
    protected abstract void setVersion();

    private void login(EntityInfo entityInfo) throws JSONException {
        if (entityInfo == null) {
            throw new RuntimeException("The entity information was not provided.");
        }

        // The copy is made through a JSON round trip so that masking the token for the log line
        // does not change the caller's object.
        EntityInfo sanatizedEntityInfo = EntityInfo.parse(entityInfo.toString());
        CredentialEntity sanatizedCredentle = sanatizedEntityInfo.getCredential();
        sanatizedCredentle.setToken("*****");
        sanatizedEntityInfo.setCredential(sanatizedCredentle);
        Log.info(TAG, "Logging in: " + sanatizedEntityInfo.toString());

        try {
            // check for credentials
            CredentialEntity credential = entityInfo.getCredential();
            // Both the credential id and the token must be non-null and non-empty.
            if (credential == null || credential.getId() == null || credential.getId().length() == 0 || credential.getToken() == null || credential.getToken().length() == 0)
                throw new RuntimeException("No authorization credentials were found. You must specify them before you can login.");
        } catch (JSONException e) {
            Log.exception(TAG, e.getMessage());
            throw new RuntimeException("Unable to extract the authorization credentials.", e);
        }

        try {
            Log.trace(TAG, "persisting the IDENT data");

            // "identityReady" is forced to "false" before the engine login, and the observer hears
            // of the change if it was not already "false".
            propertyChanged("identityReady", "false");

            JSONObject internalInfo = new JSONObject();
            internalInfo.put("driveSdkVersion", getDriveSdkVersion());
            internalInfo.put("driveSdkBuildNumber", getDriveSdkBuildNumber());
            internalInfo.put("osVersion", getOsVersion());
            internalInfo.put("phoneType", getPhoneType());
            internalInfo.put("carrier", getCarrier());
            internalInfo.put("installId", getInstallationId());
            internalInfo.put("platform", JDrive.instance().getStringOption("platform"));

            JSONObject identFilePayload = new JSONObject();
            identFilePayload.put("entityInfo", entityInfo);
            identFilePayload.put("internalInfo", internalInfo);
            // A millisecond epoch timestamp of when the payload was built.
            identFilePayload.put("TS", System.currentTimeMillis());

            // The full payload and the credential JSON are passed to the engine as separate
            // strings.
            JDrive.instance().login(identFilePayload.toString(), entityInfo.getCredential().toString());
        } catch (JSONException e) {
            Log.exception(TAG, e.getMessage());
            throw new RuntimeException("Unable to persist the IDENT data.", e);
        }
    }

    // There are three outcomes: native GPS disabled gives null (host supplies positions), a
    // non-empty GPX path gives a GpxLocationProvider, and otherwise the subclass's default
    // provider. getOption makes this throw once the manager is closed.
    private LocationProvider computeLocationProvider() {
        String disableNativeGps = getOption("disableNativeGps");
        // getOption renders the boolean as "true" or "false", so "false" here means native GPS is
        // allowed.
        if ("false".equals(disableNativeGps)) {
            String gpxPath = getOption("gpxFilePath");
            if (gpxPath != null && gpxPath.length() != 0) {
                Log.info(TAG, String.format("GPS points will be provided by the GPX file '%s'.", gpxPath));
                return new GpxLocationProvider(gpxPath);
            } else {
                Log.info(TAG, String.format("GPS points will be provided by the native GPS service.", gpxPath));
                return createDefaultLocationProvider();
            }
        } else {
            Log.info(TAG, "GPS points will be provided by the host application.");
            return null;
        }
    }

    private void startDriving() throws Exception {
        // A terminated thread from an earlier stop is joined and discarded; a thread that is still
        // active is kept, so calling start twice does not spawn a second loop.
        if (this.workerThread != null && !this.workerThread.isActive()) {
            Log.debug(TAG, "Waiting for previous worker thread to stop.");
            this.workerThread.join();
            this.workerThread = null;
        }

        // The state logger is stopped and joined, which can take up to one of its periods.
        if (this.stateLoggerThread != null) {
            this.stateLoggerThread.stop = true;
            this.stateLoggerThread.join();
        }

        if (this.workerThread == null) {
            Log.debug(TAG, "Starting the worker thread.");
            this.workerThread = new WorkerThread(this);
            this.workerThread.start();
        }

        if (this.locationProvider != null) {
            // The engine's GPS configuration is reset before the location provider starts; when
            // the host supplies positions, neither step runs.
            JDrive.instance().execute("(resetGPSConfig)", null);

            Log.debug(TAG, "Starting the location provider.");
            this.locationProvider.start();
        }

        // "started" is "true" only if the manager is open and the worker thread is active;
        // setLocationProvider reads this to decide whether to start a new provider.
        propertyChanged("started", String.valueOf(!closed && this.workerThread != null && this.workerThread.isActive()));
    }

    private void stopDriving() {
        // The location provider is stopped only when a worker thread exists, and the thread is
        // only flagged, not joined; it finishes after its current sleep.
        if (this.workerThread != null) {
            if (this.locationProvider != null) {
                Log.debug(TAG, "Stopping the location provider");
                this.locationProvider.stop();
            }

            this.workerThread.terminate();
        }

        if (this.stateLoggerThread != null) {
            this.stateLoggerThread.stop = true;
            this.stateLoggerThread = null;
        }

        // The thread was just flagged inactive, so this reports "false" whenever a worker thread
        // exists.
        propertyChanged("started", String.valueOf(!closed && this.workerThread != null && this.workerThread.isActive()));
    }

    // Reads the evtloop.workerThread.sleepTime attribute in milliseconds; missing or empty gives
    // 1000, "250" gives 250, and non-numeric text throws NumberFormatException.
    private int getWorkerThreadSleepTime() {
        int ms = 1000;
        String sleepTime = JDrive.instance().stringAttr("evtloop.workerThread.sleepTime");
        if (sleepTime == null || sleepTime.length() == 0) {
            Log.warn(TAG, "couldn't find worker thread sleep value. Defaulting to 1 second");
        } else {
            ms = Integer.parseInt(sleepTime);
            Log.trace(TAG, "Setting worker thread sleep time to " + ms + " ms");
        }
        return ms;
    }

    // Missing or empty gives 0, which the worker loop treats as pinging disabled.
    private int getWorkerThreadPingLogTime() {
        int pingLogTime = 0;
        String pingLogTimeStr = JDrive.instance().stringAttr("evtloop.workerThread.pinglog");
        if (pingLogTimeStr == null || pingLogTimeStr.length() == 0) {
            return 0;
        }
        else
        {
            pingLogTime = Integer.parseInt(pingLogTimeStr);
        }

        return pingLogTime;
    }

    private boolean LogWorkerThreadState() {
        // Defaults to false when the attribute is absent, so the state logger is off unless it is
        // configured.
        boolean logWorkerThreadState = JDrive.instance().booleanAttr("evtloop.workerThread.logState", false);
        Log.debug(TAG, "STATELOG flag is: " + logWorkerThreadState );
        return logWorkerThreadState;
    }

    // Period in milliseconds between state log lines: 60000 unless the attribute holds a number.
    private int getLogStatePeriod() {
        int logStatePeriod = 60000;
        String logStatePeriodStr = JDrive.instance().stringAttr("evtloop.workerThread.logStatePeriod");
        if (logStatePeriodStr != null && logStatePeriodStr.length() > 0) {
            logStatePeriod = Integer.parseInt(logStatePeriodStr);
        }

        return  logStatePeriod;
    }

    /**
     * Facilitates debugging by forwarding every event to a UDP listener.
     */
    public class DebugEventHandler extends EventHandler {
        private UDPClient _udpClient;

        public DebugEventHandler(UDPClient udpClient) {
            // The query "(true)" matches every event, so each event the handler receives is
            // forwarded over UDP.
            super("DebugEventHandler", "(true)", true, true);
            this._udpClient = udpClient;
        }

        @Override
        public boolean execute(String event, String timestamp) {
            // Sent on an AsyncTask so that socket I/O never runs on the worker thread.
            this._udpClient.sendAsync(event);
            return true;
        }
    }
    // Sends each string as one UDP datagram to a fixed host and port, using one socket opened in
    // the constructor.
    @SuppressWarnings("unused")
    public class UDPClient {
        private DatagramSocket socket;
        private InetAddress address;
        private byte[] buf;
        private String _udpServerAddress;
        private Integer _udpServerPort;

        public UDPClient(String udpServerAddress, Integer udpServerPort) throws SocketException, UnknownHostException {
            socket = new DatagramSocket();
            _udpServerAddress = udpServerAddress;
            _udpServerPort = udpServerPort;
        }

        public String send(String msg) {
            // The host is resolved on the first send and cached; if resolving fails, the message
            // is dropped and resolving is tried again on the next send.
            if (address == null) {
                try {
                    address = InetAddress.getByName(_udpServerAddress);
                } catch (UnknownHostException e) {
                    Log.exception("DebugEventHandler", "Failed to send event.");
                    return "Sent!";
                }
            }
            // String.getBytes uses the platform default charset, which is UTF-8 on Android.
            buf = msg.getBytes();
            DatagramPacket packet = new DatagramPacket(buf, buf.length, address, _udpServerPort);
            try {
                socket.send(packet);
            } catch (IOException e) {
                Log.exception("DebugEventHandler", "Failed to send event.");
            }
            return "Sent!";
        }

        public void sendAsync(String msg) {
            // Each message is a new AsyncTask; on current Android, execute() runs these tasks one
            // at a time on a shared background executor.
            new RequestTask().execute(msg);
        }

        public void close() {
            // Tasks still pending after close fail in socket.send, and the IOException is logged.
            socket.close();
        }

        private class RequestTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... uri) {
                return send(uri[0]);
            }

            @Override
            protected void onPostExecute(String result) {

            }
        }
    }
}
