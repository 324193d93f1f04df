// Stand-in for the app's backend (REST API, user service, its two websockets, and the geocoding,
// fuel and truck-POI services): the real servers can't be had, so this server on 127.0.0.1 does
// their work in memory. Served by okhttp3 mockwebserver 3.14.9 with a Dispatcher.
package com.brirario.backend;

import com.brirario.backend.BackendData.Account;
import com.brirario.backend.BackendData.Carrier;
import com.brirario.backend.BackendData.Channel;
import com.brirario.backend.BackendData.Document;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Paths: the app's API under /api/v1/..., the user service under /v1/..., the truck-POI service
 * under /v1/pois and /v1/users, the geocoder under /6.2/..., uploaded files under /files/..., and
 * the websockets at /mobile_messaging and /live_view_source. Point the app at it with the system
 * property brirario.backend=http://127.0.0.1:PORT. Subscriptions are never active ("1"); only
 * code among the tests may change that.
 */
public final class BackendServer {

    public static final String DEMO_EMAIL = "driver@demo.example";
    public static final String DEMO_PASSWORD = "demo1234";
    public static final String DEMO_DISPATCHER_EMAIL = "dispatch@demo.example";
    public static final String DEMO_VIN = "1XKYDP9X5LJ000001";
    /** The demo truck's ELD in the backend's form; the simulated ELD reports it as C0FFEE000001. */
    public static final String DEMO_ELD_MAC = "C0:FF:EE:00:00:01";
    public static final String DEMO_LOCK_MAC = "AA:BB:CC:DD:EE:01";

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    /** Chat message times, to the millisecond. */
    static final DateTimeFormatter ISO_MILLIS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneId.systemDefault());
    private static final Gson GSON = new Gson();
    private static final int PAGE_SIZE = 20;
    private static final Pattern ISO_PATTERN = Pattern.compile("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d(\\.\\d+)?Z");
    private static final Pattern LOCAL_PATTERN = Pattern.compile("\\d{4}-\\d\\d-\\d\\d[T ]\\d\\d:\\d\\d:\\d\\d.*");

    final BackendData data = new BackendData();
    private final MockWebServer server = new MockWebServer();
    private final BackendSockets sockets = new BackendSockets(this);
    private String baseUrl;

    private BackendServer() {
    }

    /**
     * Starts on 127.0.0.1; port 0 takes any free port.
     */
    public static BackendServer start(int port) throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        BackendServer backend = new BackendServer();
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Recorded requests are not kept; the server may run for long.
                while (backend.server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
                    // drained
                }
                return backend.handle(request);
            }
        });
        backend.server.start(InetAddress.getByName("127.0.0.1"), port);
        backend.baseUrl = "http://127.0.0.1:" + backend.server.getPort();
        return backend;
    }

    /**
     * Starts the server: {@code BackendServer [port] [--seed-demo] [--url-file FILE]}. The port
     * defaults to 0 (any free port); the URL to give as brirario.backend is printed and, with
     * --url-file, written to FILE.
     */
    public static void main(String[] args) throws Exception {
        int port = 0;
        boolean seed = false;
        String urlFile = null;
        for (int i = 0; i < args.length; i++) {
            if ("--seed-demo".equals(args[i])) {
                seed = true;
            } else if ("--url-file".equals(args[i]) && i + 1 < args.length) {
                urlFile = args[++i];
            } else {
                port = Integer.parseInt(args[i]);
            }
        }
        BackendServer backend = start(port);
        if (seed) {
            backend.seedDemoAccount();
        }
        if (urlFile != null) {
            Files.write(Paths.get(urlFile), backend.url().getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("Backend stand-in listening on " + backend.url()
                + " (start the app with -Dbrirario.backend=" + backend.url() + ")");
        if (seed) {
            System.out.println("Demo account: " + DEMO_EMAIL + " / " + DEMO_PASSWORD);
        }
        Thread.currentThread().join();
    }

    public String url() {
        return baseUrl;
    }

    public int port() {
        return server.getPort();
    }

    public void shutdown() throws IOException {
        sockets.closeAll();
        server.shutdown();
    }

    /**
     * The demo carrier with one driver (one truck, one smart lock, ids for the in-cab driver
     * screens) and one dispatcher to chat with, plus a few loads on the board.
     */
    public void seedDemoAccount() {
        synchronized (data) {
            if (data.accountByEmail(DEMO_EMAIL) != null) {
                return;
            }
            Carrier carrier = newCarrier("Demo Carrier");
            JsonObject driver = new JsonObject();
            driver.addProperty("email", DEMO_EMAIL);
            driver.addProperty("first_name", "Demo");
            driver.addProperty("last_name", "Driver");
            driver.addProperty("phone", "5550100001");
            driver.addProperty("license_number", "D1234567");
            driver.addProperty("license_state", "TX");
            driver.addProperty("home_terminal_address", "100 Main St, Dallas, TX 75201");
            driver.addProperty("role", "driver");
            Account account = createAccount(driver, DEMO_PASSWORD, carrier);
            JsonObject vehicle = new JsonObject();
            vehicle.addProperty("vin", DEMO_VIN);
            vehicle.addProperty("mac_address", DEMO_ELD_MAC);
            vehicle.addProperty("truck_number", "101");
            vehicle.addProperty("long_check_for_driving", false);
            vehicle.addProperty("pridatra_id", "vehicle-" + DEMO_VIN);
            vehicle.add("eld_id", JsonNull.INSTANCE);
            vehicle.addProperty("approved_firmware_version", "227");
            vehicle.addProperty("fw_release_date", "2021-11-15T00:00:00");
            account.user.getAsJsonArray("power_units").add(vehicle);
            account.user.addProperty("noke_lock_assigned", true);
            account.user.addProperty("pridatra_enabled", true);
            account.user.addProperty("pridatra_id", "driver-" + account.id);

            JsonObject dispatcher = new JsonObject();
            dispatcher.addProperty("email", DEMO_DISPATCHER_EMAIL);
            dispatcher.addProperty("first_name", "Dana");
            dispatcher.addProperty("last_name", "Dispatch");
            dispatcher.addProperty("role", "dispatcher");
            createAccount(dispatcher, DEMO_PASSWORD, carrier);

            int lockId = data.nextId();
            JsonObject lock = new JsonObject();
            lock.addProperty("id", lockId);
            lock.addProperty("name", "Trailer lock 1");
            lock.addProperty("serial_number", "NL-0001");
            lock.addProperty("mac_address", DEMO_LOCK_MAC);
            lock.addProperty("carrier_id", carrier.id);
            lock.addProperty("carrier_name", carrier.name);
            lock.add("hierarchy_item_id", JsonNull.INSTANCE);
            lock.addProperty("lat", 32.7767);
            lock.addProperty("lng", -96.7970);
            carrier.locks.put(lockId, lock);
        }
    }

    /**
     * Test hook: hands every unassigned unidentified record of the account's carrier to it, as a
     * carrier's office would.
     */
    public void assignUnidentifiedLogsForTest(String email) {
        synchronized (data) {
            Account account = data.accountByEmail(email);
            if (account != null) {
                for (JsonObject log : account.carrier.unidentifiedLogs.values()) {
                    if (log.get("assigned_to").getAsInt() == 0) {
                        log.addProperty("assigned_to", account.id);
                    }
                }
            }
        }
    }

    /**
     * The account's stored data of one kind ("logs", "trips", "exemptions", "annotations",
     * "violations", "signatures", "dvirs", "fmcsa_uploads", "live_view"), as JSON text; for tests
     * and checks.
     */
    public String dumpForTest(String email, String kind) {
        synchronized (data) {
            Account a = data.accountByEmail(email);
            if (a == null) {
                return null;
            }
            switch (kind) {
                case "logs": return BackendData.array(a.logs.values()).toString();
                case "trips": return BackendData.array(a.trips.values()).toString();
                case "exemptions": return BackendData.array(a.exemptions.values()).toString();
                case "annotations": return BackendData.array(a.annotations.values()).toString();
                case "violations": return BackendData.array(a.violations.values()).toString();
                case "signatures": return BackendData.array(a.signatures.values()).toString();
                case "dvirs": return BackendData.array(a.dvirs).toString();
                case "fmcsa_uploads": return BackendData.array(a.fmcsaUploads).toString();
                case "live_view": return GSON.toJson(a.liveView);
                default: return null;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Dispatch

    private MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String method = request.getMethod();
        try {
            synchronized (data) {
                if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                    return sockets.upgrade(path, auth(request));
                }
                if (path.startsWith("/api/")) {
                    return api(method, path.substring(4), url, request);
                }
                if (path.startsWith("/6.2/")) {
                    return geocoder(path, url);
                }
                if (path.startsWith("/files/")) {
                    return file(path);
                }
                if ("/".equals(path)) {
                    return new MockResponse().setBody("ok");
                }
                return userService(method, path, url, request);
            }
        } catch (RuntimeException e) {
            return error(400, "Bad request: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------------------------------------
    // The app's API (https://service.example/api/)

    private MockResponse api(String method, String path, HttpUrl url, RecordedRequest request) {
        String[] g;
        if (is(method, "POST") && path.equals("/v1/users/sign_in")) {
            return login(body(request));
        }
        if (is(method, "POST") && path.equals("/v1/users")) {
            return signUp(unwrap(body(request), "user"));
        }
        if (is(method, "POST") && path.equals("/v1/users/password")) {
            return forgotPassword(body(request));
        }
        if (is(method, "POST") && path.equals("/v1/carriers")) {
            return createCarrier(unwrap(body(request), "carrier"));
        }
        Account account = auth(request);
        if (account == null) {
            return error(401, "You need to sign in before continuing.");
        }
        if (path.equals("/v1/gas_stations")) {
            return json(200, BackendPlaces.gasStations(number(url.queryParameter("lat")), number(url.queryParameter("lon"))));
        }
        if (is(method, "DELETE") && path.equals("/v1/users/sign_out")) {
            data.tokens.values().removeIf(a -> a == account);
            return json(200, new JsonObject());
        }
        if (path.equals("/v1/users/me") || path.equals("/v1/drivers/me")) {
            if (is(method, "PUT")) {
                updateUser(account, unwrap(body(request), "user"));
            }
            return json(200, account.user);
        }
        if (is(method, "PUT") && path.equals("/v1/users/password")) {
            return changePassword(account, unwrap(body(request), "user"));
        }
        if (is(method, "POST") && path.equals("/v1/drivers/pridatra_auth")) {
            JsonObject credentials = new JsonObject();
            String pridatraId = BackendData.string(account.user, "pridatra_id");
            credentials.addProperty("id", pridatraId.isEmpty() ? String.valueOf(account.id) : pridatraId);
            credentials.addProperty("token", UUID.randomUUID().toString());
            return json(200, credentials);
        }
        if ((g = match(path, "/v1/locks/([^/]+)")) != null && is(method, "GET")) {
            for (JsonObject lock : account.carrier.locks.values()) {
                if (BackendData.string(lock, "mac_address").equalsIgnoreCase(url.pathSegments().get(url.pathSize() - 1))) {
                    return json(200, lock);
                }
            }
            return error(404, "Lock not found");
        }
        if ((g = match(path, "/v1/locks/(\\d+)/unlock")) != null && is(method, "POST")) {
            JsonObject lock = account.carrier.locks.get(Integer.parseInt(g[0]));
            if (lock == null) {
                return error(404, "Lock not found");
            }
            String session = BackendData.string(body(request), "session");
            JsonObject commands = new JsonObject();
            commands.addProperty("commands", unlockCommands(session, lock));
            JsonObject answer = new JsonObject();
            answer.addProperty("result", "success");
            answer.addProperty("message", "Unlock authorized");
            answer.addProperty("error_code", 0);
            answer.addProperty("token", UUID.randomUUID().toString());
            answer.add("data", commands);
            answer.addProperty("request", "unlock");
            return json(200, answer);
        }
        if ((g = match(path, "/v1/locks/(\\d+)/unlock_confirmation")) != null && is(method, "POST")) {
            JsonObject lock = account.carrier.locks.get(Integer.parseInt(g[0]));
            if (lock == null) {
                return error(404, "Lock not found");
            }
            JsonObject confirmation = body(request);
            lock.add("last_unlock", confirmation);
            return ok();
        }
        if (is(method, "POST") && path.equals("/v1/devices")) {
            JsonObject device = new JsonObject();
            device.addProperty("id", data.nextId());
            device.addProperty("token", BackendData.string(body(request), "token"));
            account.devices.put(device.get("token").getAsString(), device);
            JsonObject answer = new JsonObject();
            answer.addProperty("error", false);
            answer.add("device", device);
            return json(200, answer);
        }
        if ((g = match(path, "/v1/devices/([^/]+)")) != null && is(method, "DELETE")) {
            account.devices.remove(url.pathSegments().get(url.pathSize() - 1));
            return ok();
        }
        if (is(method, "PUT") && path.equals("/v1/duty_limit")) {
            JsonObject limit = unwrap(body(request), "duty_limit");
            if (limit.has("duty_cycle_period")) {
                account.user.add("duty_cycle_days", limit.get("duty_cycle_period"));
            }
            if (limit.has("duty_cycle_limit")) {
                account.user.add("duty_cycle_limit", limit.get("duty_cycle_limit"));
            }
            if (limit.has("rule_set")) {
                account.user.add("hos_rule", limit.get("rule_set"));
            }
            return ok();
        }
        if (is(method, "POST") && path.equals("/v1/fmcsa_upload")) {
            JsonObject upload = body(request);
            upload.addProperty("created_at", ISO.format(Instant.now()));
            account.fmcsaUploads.add(upload);
            return ok();
        }
        if (is(method, "POST") && path.equals("/v1/unidentified_logs")) {
            JsonObject body = body(request);
            if (body.has("eld_logs") && body.get("eld_logs").isJsonArray()) {
                for (JsonElement log : body.getAsJsonArray("eld_logs")) {
                    addUnidentified(account.carrier, log.getAsJsonObject());
                }
            }
            return ok();
        }
        if (is(method, "PUT") && path.equals("/v1/eld_logs/status")) {
            return updateStatus(account, body(request));
        }
        if (is(method, "DELETE") && path.equals("/v1/violations")) {
            long after = (long) number(url.queryParameter("after")) * 1000L;
            account.violations.values().removeIf(v -> {
                Long time = time(v.get("violation_time"));
                return time != null && time >= after;
            });
            return ok();
        }
        if (path.equals("/v1/co_drivers")) {
            return is(method, "POST") ? saveCoDriver(account, unwrap(body(request), "co_driver"))
                    : coDrivers(account, (int) number(url.queryParameter("page")));
        }
        if (path.startsWith("/v1/loads")) {
            return loads(method, path, url, request, account);
        }
        return error(404, "Not found");
    }

    private MockResponse login(JsonObject body) {
        JsonObject user = unwrap(body, "user");
        Account account = data.accountByEmail(BackendData.string(user, "email"));
        if (account == null || !account.password.equals(BackendData.string(user, "password"))) {
            return error(401, "Invalid email or password.");
        }
        if (user.has("device_token")) {
            account.user.add("device_token", user.get("device_token"));
        }
        String token = newSession(account);
        JsonObject answer = new JsonObject();
        answer.addProperty("error", false);
        answer.add("user", account.user);
        answer.addProperty("auth_token", token);
        return json(200, answer);
    }

    private MockResponse signUp(JsonObject user) {
        String email = BackendData.string(user, "email").trim();
        String password = BackendData.string(user, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return error(422, "Email is invalid");
        }
        if (password.length() < 6) {
            return error(422, "Password is too short (minimum is 6 characters)");
        }
        if (data.accountByEmail(email) != null) {
            return error(422, "Email has already been taken");
        }
        int carrierId = user.has("carrier_id") && !user.get("carrier_id").isJsonNull() ? user.get("carrier_id").getAsInt() : 0;
        Carrier carrier = data.carriers.get(carrierId);
        if (carrier == null) {
            carrier = newCarrier(BackendData.string(user, "company_name").isEmpty()
                    ? BackendData.string(user, "first_name") + " " + BackendData.string(user, "last_name")
                    : BackendData.string(user, "company_name"));
        }
        JsonObject profile = new JsonObject();
        for (String key : new String[]{"email", "first_name", "last_name", "phone", "license_number", "license_state",
                "home_terminal_address", "time_zone", "role"}) {
            if (user.has(key) && !user.get(key).isJsonNull()) {
                profile.add(key, user.get(key));
            }
        }
        Account account = createAccount(profile, password, carrier);
        newSession(account);
        return json(200, account.user);
    }

    /**
     * A new carrier with the details given; a sign-up with its id joins it.
     */
    private MockResponse createCarrier(JsonObject given) {
        Carrier carrier = newCarrier(BackendData.string(given, "name"));
        for (String key : new String[]{"office_terminal_address", "city", "state", "zip", "time_zone"}) {
            if (given.has(key) && !given.get(key).isJsonNull()) {
                carrier.details.add(key, given.get(key));
            }
        }
        carrier.details.addProperty("id", carrier.id);
        carrier.details.addProperty("name", carrier.name);
        JsonObject answer = new JsonObject();
        answer.addProperty("error", false);
        answer.add("carrier", carrier.details);
        return json(200, answer);
    }

    private MockResponse forgotPassword(JsonObject body) {
        Account account = data.accountByEmail(BackendData.string(unwrap(body, "user"), "email"));
        if (account == null) {
            return error(404, "Email not found");
        }
        account.passwordResetToken = UUID.randomUUID().toString();
        return json(200, new JsonObject());
    }

    private MockResponse changePassword(Account account, JsonObject user) {
        String password = BackendData.string(user, "password");
        if (password.length() < 6) {
            return error(422, "Password is too short (minimum is 6 characters)");
        }
        if (!password.equals(BackendData.string(user, "password_confirmation"))) {
            return error(422, "Password confirmation doesn't match Password");
        }
        account.password = password;
        return json(200, new JsonObject());
    }

    /**
     * Only keys present (and, for display_sleep_time, above 0) change the profile.
     */
    private void updateUser(Account account, JsonObject changes) {
        for (String key : new String[]{"restart_rule", "hos_alerts_duration", "device_type", "device_app_version",
                "device_os", "display_sleep_time", "odometer_unit"}) {
            if (!changes.has(key) || changes.get(key).isJsonNull()) {
                continue;
            }
            if (key.equals("display_sleep_time") && changes.get(key).getAsInt() <= 0) {
                continue;
            }
            account.user.add(key, changes.get(key));
        }
    }

    private MockResponse updateStatus(Account account, JsonObject body) {
        String start = BackendData.string(body, "start_timestamp");
        String end = BackendData.string(body, "end_timestamp");
        String state = BackendData.string(body, "state");
        Long from = time(new JsonPrimitive(start));
        Long to = time(new JsonPrimitive(end));
        if (from == null || to == null || state.isEmpty()) {
            return error(422, "start_timestamp, end_timestamp and state are required");
        }
        boolean startCovered = false;
        for (JsonObject log : account.logs.values()) {
            Long at = time(log.get("from_timestamp"));
            if (at != null && at >= from && at <= to) {
                log.addProperty("state", state);
                startCovered |= at.equals(from);
            }
        }
        if (!startCovered) {
            JsonObject log = new JsonObject();
            log.addProperty("from_timestamp", ISO.format(Instant.ofEpochMilli(from)));
            log.addProperty("state", state);
            log.addProperty("is_status_change", true);
            storeLog(account, log);
        }
        return ok();
    }

    private MockResponse coDrivers(Account account, int page) {
        List<JsonObject> all = new ArrayList<>();
        for (Account other : data.accounts.values()) {
            if (other != account && other.carrier == account.carrier && "driver".equals(BackendData.string(other.user, "role"))) {
                JsonObject coDriver = new JsonObject();
                coDriver.addProperty("id", other.id);
                coDriver.addProperty("first_name", BackendData.string(other.user, "first_name"));
                coDriver.addProperty("last_name", BackendData.string(other.user, "last_name"));
                coDriver.addProperty("email", other.email);
                all.add(coDriver);
            }
        }
        all.addAll(account.coDrivers);
        JsonObject answer = new JsonObject();
        answer.addProperty("pages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        answer.add("co_drivers", BackendData.array(page(all, page)));
        return json(200, answer);
    }

    private MockResponse saveCoDriver(Account account, JsonObject coDriver) {
        String email = BackendData.string(coDriver, "email").trim();
        JsonArray errors = new JsonArray();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add("Email is invalid");
        }
        for (JsonObject existing : account.coDrivers) {
            if (BackendData.string(existing, "email").equalsIgnoreCase(email)) {
                errors.add("Email has already been taken");
            }
        }
        if (errors.size() > 0) {
            JsonObject answer = new JsonObject();
            answer.add("errors", errors);
            return json(422, answer);
        }
        JsonObject saved = new JsonObject();
        saved.addProperty("id", data.nextId());
        saved.addProperty("first_name", BackendData.string(coDriver, "first_name"));
        saved.addProperty("last_name", BackendData.string(coDriver, "last_name"));
        saved.addProperty("email", email);
        account.coDrivers.add(saved);
        return json(200, saved);
    }

    // Loads: the board holds loads with no driver; a driver's accepted loads are dispatched until
    // their status reaches Complete, then they are history.
    private MockResponse loads(String method, String path, HttpUrl url, RecordedRequest request, Account account) {
        String[] g;
        if (path.equals("/v1/loads") || path.equals("/v1/loads/dispatched") || path.equals("/v1/loads/history")) {
            Double lat = url.queryParameter("lat") == null ? null : number(url.queryParameter("lat"));
            Double lon = url.queryParameter("lon") == null ? null : number(url.queryParameter("lon"));
            Set<Integer> rejected = data.rejectedLoads.getOrDefault(account.id, Collections.emptySet());
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject load : data.loads.values()) {
                int driver = load.get("driver_id").getAsInt();
                boolean complete = "Complete".equals(BackendData.string(load, "status"));
                boolean wanted;
                if (path.endsWith("/dispatched")) {
                    wanted = driver == account.id && !complete;
                } else if (path.endsWith("/history")) {
                    wanted = driver == account.id && complete;
                } else {
                    wanted = driver == 0 && !rejected.contains(load.get("id").getAsInt())
                            && load.get("min_rate_per_mile").getAsDouble() >= number(url.queryParameter("min_rate"));
                }
                if (wanted) {
                    found.add(basicLoad(load, lat, lon));
                }
            }
            if (path.equals("/v1/loads")) {
                sortLoads(found, url.queryParameter("sort_by"), "DESC".equalsIgnoreCase(url.queryParameter("sort_direction")));
            }
            return json(200, BackendData.array(page(found, (int) number(url.queryParameter("page")))));
        }
        if ((g = match(path, "/v1/loads/(\\d+)(/[a-z_]+)?")) == null) {
            return error(404, "Not found");
        }
        JsonObject load = data.loads.get(Integer.parseInt(g[0]));
        String action = g[1] == null ? "" : g[1];
        int driver = load == null ? -1 : load.get("driver_id").getAsInt();
        if (load == null || (driver != 0 && driver != account.id)) {
            return error(404, "The load is no longer available");
        }
        switch (method + " " + action) {
            case "GET /acceptance":
                return driver == 0 ? json(200, fullLoad(load)) : error(404, "The load is no longer available");
            case "POST /accept":
                if (driver != 0) {
                    return error(404, "The load is no longer available");
                }
                load.addProperty("driver_id", account.id);
                load.addProperty("offer", "accepted");
                return json(200, fullLoad(load));
            case "POST /reject":
                data.rejectedLoads.computeIfAbsent(account.id, k -> new HashSet<>()).add(load.get("id").getAsInt());
                return json(200, fullLoad(load));
            case "GET ":
                return driver == account.id ? json(200, fullLoad(load)) : error(404, "The load is no longer available");
            default:
                break;
        }
        if (driver != account.id) {
            return error(404, "The load is no longer available");
        }
        JsonObject body = body(request);
        switch (method + " " + action) {
            case "PUT /status":
                load.add("status", body.get("status"));
                if (body.has("image_id") && !body.get("image_id").isJsonNull()) {
                    load.getAsJsonArray("documents").add(body.get("image_id"));
                }
                return json(200, fullLoad(load));
            case "PUT /eta":
                for (String key : new String[]{"estimated_pickup_date", "estimated_delivery_date"}) {
                    if (body.has(key) && !body.get(key).isJsonNull()) {
                        load.add(key, body.get(key));
                    }
                }
                return json(200, fullLoad(load));
            case "POST /documents":
                if (!data.documents.containsKey(body.get("image_id").getAsInt())) {
                    return error(422, "Document not found");
                }
                load.getAsJsonArray("documents").add(body.get("image_id"));
                return ok();
            case "POST /notes":
                JsonObject note = new JsonObject();
                note.addProperty("id", data.nextId());
                note.add("note", body.get("note"));
                note.add("is_private", body.has("is_private") ? body.get("is_private") : new JsonPrimitive(false));
                note.addProperty("created_by_user_id", account.id);
                note.addProperty("created_at", LOCAL.format(Instant.now()));
                note.add("deleted_at", JsonNull.INSTANCE);
                load.getAsJsonArray("notes").add(note);
                return json(200, note);
            default:
                return error(404, "Not found");
        }
    }

    private JsonObject basicLoad(JsonObject load, Double lat, Double lon) {
        JsonObject basic = new JsonObject();
        for (String key : new String[]{"id", "customer_id", "estimated_delivery_date", "estimated_pickup_date", "bid_total",
                "distance_miles", "offer", "is_read", "min_rate_per_mile"}) {
            basic.add(key, load.get(key));
        }
        JsonObject origin = load.getAsJsonObject("origin_address");
        double deadHead = lat == null || lon == null ? 0 : BackendPlaces.miles(lat, lon,
                origin.get("lat").getAsDouble(), origin.get("lon").getAsDouble());
        basic.addProperty("dead_head", Math.round(deadHead * 10) / 10.0);
        basic.add("origin", origin);
        basic.add("destination", load.get("destination_address"));
        return basic;
    }

    private JsonObject fullLoad(JsonObject load) {
        JsonObject full = load.deepCopy();
        full.remove("driver_id");
        full.remove("documents");
        return full;
    }

    private void sortLoads(List<JsonObject> loads, String sortBy, boolean descending) {
        Comparator<JsonObject> order;
        if ("Deadhead".equals(sortBy)) {
            order = Comparator.comparingDouble(l -> l.get("dead_head").getAsDouble());
        } else if ("Length of Haul".equals(sortBy)) {
            order = Comparator.comparingDouble(l -> l.get("distance_miles").getAsDouble());
        } else if ("Pickup Date".equals(sortBy) || "Last Chance".equals(sortBy)) {
            order = Comparator.comparing(l -> BackendData.string(l, "estimated_pickup_date"));
        } else {
            order = Comparator.comparingInt(l -> l.get("id").getAsInt());
        }
        loads.sort(descending ? order.reversed() : order);
    }

    // ---------------------------------------------------------------------------------------------
    // The user service (https://user-service.example/) and the truck-POI service

    private MockResponse userService(String method, String path, HttpUrl url, RecordedRequest request) {
        if (path.equals("/v1/users") && is(method, "POST")) {
            String reference = BackendData.string(body(request), "source_reference_id");
            String token = data.d411Users.computeIfAbsent(reference, r -> UUID.randomUUID().toString());
            JsonObject answer = new JsonObject();
            answer.addProperty("id", "D411-" + reference);
            answer.addProperty("bonus_points", 0);
            return json(200, answer).setHeader("X-Authorization", "Bearer " + token);
        }
        if (path.equals("/v1/pois")) {
            JsonObject answer = new JsonObject();
            answer.add("pois_and_hazards", BackendPlaces.pois(number(url.queryParameter("lat")), number(url.queryParameter("lng")),
                    number(url.queryParameter("within")), (int) number(url.queryParameter("limit"))));
            return json(200, answer);
        }
        Account account = auth(request);
        if (account == null) {
            return error(401, "You need to sign in before continuing.");
        }
        String[] g;
        if (path.equals("/v1/master_sync")) {
            return is(method, "POST") ? masterSync(account, body(request))
                    : masterSyncData(account, url.queryParameter("start_date"), url.queryParameter("end_date"));
        }
        if (path.equals("/v1/eld_logs/assigned_udr")) {
            JsonArray assigned = new JsonArray();
            for (JsonObject log : account.carrier.unidentifiedLogs.values()) {
                if (log.get("assigned_to").getAsInt() == account.id) {
                    assigned.add(logForApp(log, false));
                }
            }
            return json(200, assigned);
        }
        if (is(method, "POST") && (path.equals("/v1/documents") || path.equals("/v1/messaging/files"))) {
            return document(request, path.equals("/v1/messaging/files") ? "chat" : null);
        }
        if (is(method, "POST") && path.equals("/v1/signature_record/update")) {
            return signDailyLog(account, body(request));
        }
        if (path.equals("/v1/contacts")) {
            return contacts(account, url.queryParameter("term"), (int) number(url.queryParameter("page")));
        }
        if (path.equals("/v1/channels/restore")) {
            Long since = time(new JsonPrimitive(url.queryParameter("last_sync_date") == null ? "" : url.queryParameter("last_sync_date")));
            JsonArray channels = new JsonArray();
            for (Channel channel : data.channels.values()) {
                if (channel.members.contains(account.id)) {
                    JsonObject json = channelJson(channel, account, since == null ? 0 : since);
                    if (json.getAsJsonArray("messages").size() > 0 || channel.createdAt >= (since == null ? 0 : since)) {
                        channels.add(json);
                    }
                }
            }
            return json(200, channels);
        }
        if (path.equals("/v1/channels") && is(method, "POST")) {
            return createChannel(account, body(request));
        }
        if ((g = match(path, "/v1/channels/(\\d+)")) != null) {
            Channel channel = data.channels.get(Integer.parseInt(g[0]));
            if (channel == null || !channel.members.contains(account.id)) {
                return error(404, "Channel not found");
            }
            // Asked for when a message comes for a channel the app lacks; the app adds that
            // message itself, so the channel comes without its messages.
            return json(200, channelJson(channel, account, Long.MAX_VALUE));
        }
        return error(404, "Not found");
    }

    /**
     * Stores everything the app sends in one sync; records are matched by their own keys, so a
     * record sent twice is updated, not doubled. The app's own "synced" flags are not kept.
     */
    private MockResponse masterSync(Account account, JsonObject body) {
        for (JsonObject log : objects(body, "logs")) {
            storeLog(account, log);
        }
        for (JsonObject trip : objects(body, "trips")) {
            account.trips.put(BackendData.string(trip, "id"), trip);
        }
        for (JsonObject trip : objects(body, "trips_to_delete")) {
            account.trips.remove(BackendData.string(trip, "id"));
        }
        for (JsonObject exemption : objects(body, "exceptions")) {
            exemption.remove("synced");
            account.exemptions.put(BackendData.string(exemption, "uuid"), exemption);
        }
        for (JsonObject annotation : objects(body, "annotations")) {
            annotation.remove("synced");
            account.annotations.put(BackendData.string(annotation, "guid"), annotation);
        }
        for (JsonObject annotation : objects(body, "annotations_to_delete")) {
            account.annotations.remove(BackendData.string(annotation, "guid"));
        }
        for (JsonObject violation : objects(body, "violations")) {
            violation.remove("synced");
            account.violations.put(BackendData.string(violation, "uuid"), violation);
        }
        for (JsonObject dvir : objects(body, "dvirs")) {
            dvir.addProperty("id", data.nextId());
            account.dvirs.add(dvir);
        }
        for (JsonObject log : objects(body, "unidentified_logs")) {
            addUnidentified(account.carrier, log);
        }
        decideUnidentified(account, body, "udr_guids_approved", true);
        decideUnidentified(account, body, "udr_guids_rejected", false);
        account.drivingEvents.addAll(objects(body, "driving_events"));
        account.malfunctionReports.addAll(objects(body, "malfunction_report"));
        return ok();
    }

    private void decideUnidentified(Account account, JsonObject body, String key, boolean approved) {
        if (!body.has(key) || !body.get(key).isJsonArray()) {
            return;
        }
        for (JsonElement guid : body.getAsJsonArray(key)) {
            JsonObject log = account.carrier.unidentifiedLogs.get(guid.getAsString());
            if (log == null || log.get("assigned_to").getAsInt() != account.id) {
                continue;
            }
            if (approved) {
                account.carrier.unidentifiedLogs.remove(guid.getAsString());
                log.remove("assigned_to");
                log.addProperty("driver_identified", "true");
                storeLog(account, log);
            } else {
                log.addProperty("assigned_to", 0);
            }
        }
    }

    private MockResponse masterSyncData(Account account, String startDate, String endDate) {
        long from = startDate == null ? 0 : LocalDate.parse(startDate).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long to = endDate == null ? Long.MAX_VALUE : LocalDate.parse(endDate).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        JsonObject answer = new JsonObject();
        JsonArray signatures = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : account.signatures.entrySet()) {
            long day = LocalDate.parse(entry.getKey()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            if (day >= from && day < to) {
                signatures.add(entry.getValue());
            }
        }
        // Every day asked for has its daily log; one not signed carries only its date.
        for (LocalDate day = startDate == null ? null : LocalDate.parse(startDate); day != null && endDate != null
                && !day.isAfter(LocalDate.parse(endDate)); day = day.plusDays(1)) {
            if (!account.signatures.containsKey(day.toString())) {
                JsonObject dailyLog = new JsonObject();
                dailyLog.addProperty("date", day + "T12:00:00Z");
                signatures.add(dailyLog);
            }
        }
        answer.add("signatures", signatures);
        JsonArray logs = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>(account.logs.values());
        sorted.sort(Comparator.comparing(l -> BackendData.string(l, "from_timestamp")));
        for (JsonObject log : sorted) {
            if (within(log.get("from_timestamp"), from, to)) {
                logs.add(logForApp(log, true));
            }
        }
        answer.add("logs", logs);
        JsonArray trips = new JsonArray();
        for (JsonObject trip : account.trips.values()) {
            if (within(trip.get("start_time"), from, to)) {
                trips.add(tripForApp(account, trip));
            }
        }
        answer.add("trips", trips);
        JsonArray exemptions = new JsonArray();
        for (JsonObject exemption : account.exemptions.values()) {
            Long start = time(exemption.get("from_timestamp"));
            Long end = time(exemption.get("to_timestamp"));
            if ((start == null || start < to) && (end == null || end >= from)) {
                exemptions.add(exemption);
            }
        }
        answer.add("exceptions", exemptions);
        JsonArray annotations = new JsonArray();
        for (JsonObject annotation : account.annotations.values()) {
            if (within(annotation.get("from_timestamp"), from, to)) {
                annotations.add(annotation);
            }
        }
        answer.add("annotations", annotations);
        JsonArray violations = new JsonArray();
        for (JsonObject violation : account.violations.values()) {
            if (within(violation.get("violation_time"), from, to)) {
                violations.add(violation);
            }
        }
        answer.add("violations", violations);
        return json(200, answer);
    }

    private MockResponse signDailyLog(Account account, JsonObject body) {
        Document document = data.documents.get((int) number(BackendData.string(body, "signature_file_id")));
        Long date = time(body.get("date"));
        if (document == null || date == null) {
            return error(422, "signature_file_id and date are required");
        }
        String day = Instant.ofEpochMilli(date).atZone(ZoneId.systemDefault()).toLocalDate().toString();
        JsonObject signature = new JsonObject();
        signature.addProperty("id", document.id);
        signature.addProperty("file", document.url);
        signature.addProperty("note", document.note);
        JsonObject dailyLog = new JsonObject();
        dailyLog.addProperty("date", day + "T12:00:00Z");
        dailyLog.add("signature", signature);
        dailyLog.addProperty("comments", BackendData.string(body, "comments"));
        account.signatures.put(day, dailyLog);
        return ok();
    }

    private MockResponse document(RecordedRequest request, String defaultType) {
        Map<String, Part> parts = multipart(request);
        Part file = parts.get("file");
        String type = defaultType != null ? defaultType : jsonText(parts.get("file_type"));
        String note = jsonText(parts.get("notes"));
        Document document = new Document(data.nextId(), type, note,
                file == null ? null : file.fileName, file == null ? null : file.contentType,
                file == null ? null : file.bytes);
        document.url = file == null ? "" : baseUrl + "/files/" + document.id + "/" + (file.fileName == null ? "file" : file.fileName);
        data.documents.put(document.id, document);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", document.id);
        answer.addProperty("file", document.url);
        answer.addProperty("note", note);
        return json(200, answer);
    }

    private MockResponse contacts(Account account, String term, int page) {
        List<JsonObject> found = new ArrayList<>();
        String query = term == null ? "" : term.toLowerCase(Locale.US);
        for (Account other : data.accounts.values()) {
            if (other != account && other.carrier == account.carrier
                    && (other.fullName() + " " + other.email).toLowerCase(Locale.US).contains(query)) {
                found.add(other.contact());
            }
        }
        return json(200, BackendData.array(page(found, page)));
    }

    private MockResponse createChannel(Account account, JsonObject body) {
        Set<Integer> members = new HashSet<>();
        members.add(account.id);
        if (body.has("user_ids")) {
            for (JsonElement id : body.getAsJsonArray("user_ids")) {
                Account member = data.accounts.get(id.getAsInt());
                if (member == null || member.carrier != account.carrier) {
                    return error(422, "Unknown user " + id);
                }
                members.add(member.id);
            }
        }
        String type = BackendData.string(body, "channel_type");
        if ("Contact".equals(type)) {
            for (Channel existing : data.channels.values()) {
                if ("Contact".equals(existing.type) && existing.members.equals(members)) {
                    return json(200, channelJson(existing, account, 0));
                }
            }
        }
        Channel channel = new Channel(data.nextId(), BackendData.string(body, "name"), type, account.carrier.id,
                System.currentTimeMillis());
        channel.members.addAll(members);
        data.channels.put(channel.id, channel);
        return json(200, channelJson(channel, account, 0));
    }

    /**
     * A channel as the given member sees it: messages since the given time, a contact channel
     * named after the other member.
     */
    JsonObject channelJson(Channel channel, Account viewer, long since) {
        JsonObject json = new JsonObject();
        json.addProperty("id", channel.id);
        String name = channel.name;
        JsonArray members = new JsonArray();
        for (int id : channel.members) {
            Account member = data.accounts.get(id);
            members.add(member.contact());
            if ("Contact".equals(channel.type) && member != viewer) {
                name = member.fullName();
            }
        }
        json.addProperty("name", name);
        json.add("members", members);
        JsonArray messages = new JsonArray();
        int unread = 0;
        for (JsonObject message : channel.messages) {
            Long created = time(message.get("created_at"));
            if (created == null || created >= since) {
                messages.add(message);
                if (message.get("user_id").getAsInt() != viewer.id && !"Read".equals(BackendData.string(message, "status"))) {
                    unread++;
                }
            }
        }
        json.add("messages", messages);
        json.add("last_message", channel.messages.isEmpty() ? JsonNull.INSTANCE : channel.messages.get(channel.messages.size() - 1));
        json.addProperty("unread_count", unread);
        json.addProperty("profile_pic", "");
        return json;
    }

    // ---------------------------------------------------------------------------------------------
    // Geocoder and files

    private MockResponse geocoder(String path, HttpUrl url) {
        if (path.endsWith("/reversegeocode.json")) {
            String[] position = String.valueOf(url.queryParameter("prox")).split(",");
            if (position.length < 2) {
                return error(400, "prox must be lat,lon");
            }
            // A position more than 60 miles from every fixed city gets an empty View array, so the
            // app sees no address there. A real reverse geocoder answers with an address for
            // positions anywhere in its map data.
            BackendPlaces.City city = BackendPlaces.nearest(number(position[0]), number(position[1]), 60);
            return json(200, BackendPlaces.geocodeAnswer(city == null ? null : new BackendPlaces.Place(city)));
        }
        if (path.endsWith("/geocode.json")) {
            return json(200, BackendPlaces.geocodeAnswer(BackendPlaces.find(url.queryParameter("searchtext"))));
        }
        return error(404, "Not found");
    }

    private MockResponse file(String path) {
        String[] g = match(path, "/files/(\\d+)(/.*)?");
        Document document = g == null ? null : data.documents.get(Integer.parseInt(g[0]));
        if (document == null || document.bytes == null) {
            return error(404, "Not found");
        }
        return new MockResponse()
                .setHeader("Content-Type", document.contentType == null ? "application/octet-stream" : document.contentType)
                .setBody(new Buffer().write(document.bytes));
    }

    // ---------------------------------------------------------------------------------------------
    // Accounts and records

    private Carrier newCarrier(String name) {
        Carrier carrier = new Carrier(data.nextId(), name);
        data.carriers.put(carrier.id, carrier);
        seedLoads();
        return carrier;
    }

    /**
     * A new account's profile: what the sign-up gave, plus the defaults of a new driver. The
     * subscription is not active.
     */
    private Account createAccount(JsonObject given, String password, Carrier carrier) {
        int id = data.nextId();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("login", BackendData.string(given, "email"));
        user.addProperty("role", "driver");
        user.addProperty("time_zone", "Central Time (US & Canada)");
        user.addProperty("gofuel_enabled", true);
        user.addProperty("noke_lock_assigned", false);
        user.addProperty("refresh_needed", false);
        user.addProperty("master_app_version", "152");
        user.addProperty("force_update_app", false);
        user.addProperty("device_os", "android");
        user.addProperty("speed_event_default", 70.0);
        user.addProperty("speed_max_default", 80.0);
        user.addProperty("braking_event_default", 9.0);
        user.addProperty("accel_event_default", 7.0);
        user.addProperty("reward_points", 0.0);
        user.addProperty("duty_cycle_days", 8);
        user.addProperty("duty_cycle_limit", 70);
        user.addProperty("hos_alerts_duration", 15);
        user.addProperty("carrier_id", carrier.id);
        user.addProperty("carrier_name", carrier.name);
        user.addProperty("company_name", carrier.name);
        user.addProperty("scac", "DEMO");
        user.addProperty("usdot", String.valueOf(1000000 + carrier.id));
        user.addProperty("office_terminal_address", carrier.details.has("office_terminal_address")
                ? BackendData.string(carrier.details, "office_terminal_address") : "100 Main St, Dallas, TX 75201");
        JsonObject restartRule = new JsonObject();
        restartRule.add("timestamp", JsonNull.INSTANCE);
        restartRule.addProperty("type", "34h");
        restartRule.addProperty("active", false);
        user.add("restart_rule", restartRule);
        user.add("power_units", new JsonArray());
        user.addProperty("broadcast_user", false);
        JsonObject subscription = new JsonObject();
        subscription.addProperty("status", "1");
        subscription.addProperty("expires_at", LocalDate.now().plusYears(1).toString());
        user.add("subscription_details", subscription);
        user.addProperty("udr_geofence_enabled", false);
        user.addProperty("display_sleep_time", 0);
        user.addProperty("pridatra_enabled", false);
        for (Map.Entry<String, JsonElement> entry : given.entrySet()) {
            user.add(entry.getKey(), entry.getValue());
        }
        user.addProperty("email", BackendData.string(given, "email").trim());
        Account account = new Account(id, user.get("email").getAsString(), password, carrier, user);
        data.accounts.put(id, account);
        return account;
    }

    /**
     * One session per account: a new login ends the earlier one, whose calls then get 401.
     */
    private String newSession(Account account) {
        data.tokens.values().removeIf(a -> a == account);
        String token = UUID.randomUUID().toString();
        data.tokens.put(token, account);
        account.user.addProperty("authentication_token", token);
        return token;
    }

    Account auth(RecordedRequest request) {
        String authorization = request.getHeader("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ")
                ? authorization.substring(7).trim() : request.getHeader("X-Auth-Token");
        return token == null ? null : data.tokens.get(token);
    }

    private void storeLog(Account account, JsonObject log) {
        String key = BackendData.string(log, "from_timestamp");
        JsonObject existing = account.logs.get(key);
        if (existing != null) {
            for (Map.Entry<String, JsonElement> entry : log.entrySet()) {
                existing.add(entry.getKey(), entry.getValue());
            }
        } else {
            if (!log.has("guid") || log.get("guid").isJsonNull()) {
                log.addProperty("guid", UUID.randomUUID().toString());
            }
            account.logs.put(key, log);
        }
    }

    private void addUnidentified(Carrier carrier, JsonObject log) {
        for (JsonObject existing : carrier.unidentifiedLogs.values()) {
            if (BackendData.string(existing, "from_timestamp").equals(BackendData.string(log, "from_timestamp"))
                    && BackendData.string(existing, "mac_address").equals(BackendData.string(log, "mac_address"))) {
                return;
            }
        }
        String guid = UUID.randomUUID().toString();
        log.addProperty("guid", guid);
        log.addProperty("assigned_to", 0);
        carrier.unidentifiedLogs.put(guid, log);
    }

    /**
     * A stored log with the keys the app reads back: raw_data, eld_connected, driver_identified.
     */
    private JsonObject logForApp(JsonObject log, boolean identified) {
        JsonObject out = log.deepCopy();
        out.remove("assigned_to");
        if (log.has("raw")) {
            out.add("raw_data", log.get("raw"));
        }
        if (log.has("device_connected") && !log.get("device_connected").isJsonNull()) {
            out.addProperty("eld_connected", log.get("device_connected").getAsString());
        }
        if (!log.has("driver_identified")) {
            out.addProperty("driver_identified", String.valueOf(identified));
        }
        return out;
    }

    /**
     * A stored trip as the app reads it: the co-driver and shipping documents filled in.
     */
    private JsonObject tripForApp(Account account, JsonObject trip) {
        JsonObject out = trip.deepCopy();
        int coDriverId = trip.has("co_driver_id") && !trip.get("co_driver_id").isJsonNull() ? trip.get("co_driver_id").getAsInt() : -1;
        JsonObject coDriver = null;
        for (JsonObject candidate : account.coDrivers) {
            if (candidate.get("id").getAsInt() == coDriverId) {
                coDriver = candidate;
            }
        }
        Account other = data.accounts.get(coDriverId);
        if (coDriver == null && other != null) {
            coDriver = new JsonObject();
            coDriver.addProperty("id", other.id);
            coDriver.addProperty("first_name", BackendData.string(other.user, "first_name"));
            coDriver.addProperty("last_name", BackendData.string(other.user, "last_name"));
            coDriver.addProperty("email", other.email);
        }
        out.add("co_driver", coDriver == null ? JsonNull.INSTANCE : coDriver);
        JsonArray documents = new JsonArray();
        for (JsonObject reference : objects(trip, "shipping_documents")) {
            Document document = reference.has("id") && !reference.get("id").isJsonNull()
                    ? data.documents.get(reference.get("id").getAsInt()) : null;
            JsonObject doc = new JsonObject();
            doc.add("id", reference.get("id"));
            doc.add("text", reference.get("text"));
            doc.addProperty("file", document == null ? "" : document.url);
            doc.addProperty("image", document == null ? "" : document.url);
            documents.add(doc);
        }
        out.add("shipping_documents", documents);
        return out;
    }

    private void seedLoads() {
        if (!data.loads.isEmpty()) {
            return;
        }
        int[][] routes = {{0, 7}, {1, 3}, {8, 10}, {11, 16}, {12, 13}, {5, 6}, {17, 18}, {4, 9}};
        String[] commodities = {"Produce", "Paper goods", "Steel coils", "Furniture", "Electronics", "Auto parts", "Beverages", "Grain"};
        for (int i = 0; i < routes.length; i++) {
            BackendPlaces.City origin = BackendPlaces.CITIES.get(routes[i][0]);
            BackendPlaces.City destination = BackendPlaces.CITIES.get(routes[i][1]);
            double miles = Math.round(BackendPlaces.miles(origin.lat, origin.lon, destination.lat, destination.lon) * 1.15);
            double rate = 2.10 + 0.15 * i;
            Instant pickup = Instant.now().plusSeconds(86400L * (1 + i % 4));
            long gallons = Math.round(miles / 6.5);
            double fuelPrice = 3.45;
            JsonObject load = new JsonObject();
            int id = data.nextId();
            load.addProperty("id", id);
            load.addProperty("customer_id", "CUST-" + (100 + i));
            load.addProperty("origin_location_id", "L" + routes[i][0]);
            load.addProperty("destination_location_id", "L" + routes[i][1]);
            load.addProperty("length", 53.0);
            load.addProperty("length_unit", "ft");
            load.addProperty("weight", 30000.0 + 1000 * i);
            load.addProperty("weight_unit", "lb");
            load.addProperty("equipment_type", i % 2 == 0 ? "Dry Van" : "Reefer");
            load.addProperty("equipment_group", "Van");
            load.addProperty("created_by_company_id", 1);
            load.add("is_max_temperature", JsonNull.INSTANCE);
            load.add("status", JsonNull.INSTANCE);
            load.addProperty("timing", "Full truckload");
            load.addProperty("created_at", LOCAL.format(Instant.now()));
            load.add("notes", new JsonArray());
            // The offer adds the fuel to the bid: total_load_price is what the fuel costs.
            load.addProperty("bid_total", Math.round(miles * rate));
            load.addProperty("created_by_user_id", 1);
            load.addProperty("distance_miles", miles);
            load.addProperty("total_load_price", Math.round(gallons * fuelPrice * 100) / 100.0);
            load.addProperty("estimated_pickup_date", LOCAL.format(pickup));
            load.addProperty("estimated_delivery_date", LOCAL.format(pickup.plusSeconds((long) (miles / 50 * 3600))));
            load.add("temperature", JsonNull.INSTANCE);
            load.add("temperature_unit", JsonNull.INSTANCE);
            load.addProperty("fuel_gallons", gallons);
            load.addProperty("fuel_price", fuelPrice);
            load.addProperty("commodity", commodities[i]);
            load.add("origin_address", location(origin, i));
            load.add("destination_address", location(destination, i + 1));
            load.addProperty("offer", "new");
            load.addProperty("is_read", false);
            load.addProperty("min_rate_per_mile", Math.round(rate * 100) / 100.0);
            load.addProperty("driver_id", 0);
            load.add("documents", new JsonArray());
            data.loads.put(id, load);
        }
    }

    private JsonObject location(BackendPlaces.City city, int n) {
        JsonObject location = new JsonObject();
        location.addProperty("geohash", BackendPlaces.geohash(city.lat, city.lon));
        location.addProperty("street1", (200 + 10 * n) + " Commerce St");
        location.addProperty("street2", "");
        location.addProperty("city", city.name);
        location.addProperty("state", city.state);
        location.addProperty("label", city.name + " DC");
        location.addProperty("zipcode", "00000");
        location.add("house_number", JsonNull.INSTANCE);
        location.addProperty("lat", city.lat);
        location.addProperty("lon", city.lon);
        return location;
    }

    private static String unlockCommands(String session, JsonObject lock) {
        String seed = session + "|" + BackendData.string(lock, "mac_address");
        StringBuilder commands = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            commands.append(String.format("%02x", (seed.hashCode() >>> (i % 24)) & 0xff ^ i));
        }
        return commands.toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private static boolean is(String method, String expected) {
        return expected.equals(method);
    }

    private static String[] match(String path, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(path);
        if (!matcher.matches()) {
            return null;
        }
        String[] groups = new String[matcher.groupCount()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = matcher.group(i + 1);
        }
        return groups;
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static <T> List<T> page(List<T> items, int page) {
        int from = Math.max(0, page) * PAGE_SIZE;
        return from >= items.size() ? new ArrayList<>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + PAGE_SIZE)));
    }

    private static JsonObject body(RecordedRequest request) {
        String text = request.getBody().clone().readUtf8();
        if (text.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject unwrap(JsonObject body, String key) {
        return body.has(key) && body.get(key).isJsonObject() ? body.getAsJsonObject(key) : body;
    }

    private static List<JsonObject> objects(JsonObject body, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (body.has(key) && body.get(key).isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray(key)) {
                if (element.isJsonObject()) {
                    list.add(element.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private static boolean within(JsonElement value, long from, long to) {
        Long time = time(value);
        return time == null || (time >= from && time < to);
    }

    /**
     * Epoch millis of a date the app sent: ISO UTC ("...Z"), local "yyyy-MM-dd'T'HH:mm:ss", or
     * Gson's default date text. Null when absent or unreadable.
     */
    static Long time(JsonElement value) {
        if (value == null || value.isJsonNull() || !value.isJsonPrimitive()) {
            return null;
        }
        if (value.getAsJsonPrimitive().isNumber()) {
            return value.getAsLong();
        }
        String text = value.getAsString().trim();
        try {
            if (ISO_PATTERN.matcher(text).matches()) {
                return Instant.parse(text).toEpochMilli();
            }
            if (LOCAL_PATTERN.matcher(text).matches()) {
                return LocalDateTime.parse(text.substring(0, 19).replace(' ', 'T'))
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
            if (!text.isEmpty()) {
                Date date = GSON.fromJson(new JsonPrimitive(text), Date.class);
                return date == null ? null : date.getTime();
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    static MockResponse json(int code, JsonElement body) {
        return new MockResponse()
                .setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    static MockResponse error(int code, String reason) {
        JsonObject body = new JsonObject();
        body.addProperty("error", true);
        body.addProperty("reason", reason);
        return json(code, body);
    }

    private static MockResponse ok() {
        JsonObject body = new JsonObject();
        body.addProperty("error", false);
        return json(200, body);
    }

    // Multipart bodies (documents and chat files)

    private static final class Part {
        String fileName;
        String contentType;
        byte[] bytes;
    }

    private static String jsonText(Part part) {
        if (part == null) {
            return "";
        }
        String text = new String(part.bytes, StandardCharsets.UTF_8).trim();
        if (text.startsWith("\"")) {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonPrimitive() ? element.getAsString() : text;
        }
        return text;
    }

    private static Map<String, Part> multipart(RecordedRequest request) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String contentType = request.getHeader("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").trim();
        byte[] bytes = request.getBody().clone().readByteArray();
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headerStart = start + boundary.length();
            if (text.startsWith("--", headerStart)) {
                break;
            }
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            int next = text.indexOf("\r\n" + boundary, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(headerStart, headerEnd);
            Part part = new Part();
            String name = headerValue(headers, "name");
            part.fileName = headerValue(headers, "filename");
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.US).startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            part.bytes = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (name != null) {
                parts.put(name, part);
            }
            start = next + 2;
        }
        return parts;
    }

    private static String headerValue(String headers, String key) {
        Matcher matcher = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }
}
