// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): the simulated ELD and truck behind EldManager, with a small control surface for tests and runs (not a library class).
package com.iosix.eldblelib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A simulated ELD in a simulated truck. Units: speed km/h, odometer km, engine hours h, time ms.
 * While connected it sends every interval (default 1 s) a data record, a buffer record (the
 * sequence range its memory holds, when not empty) and, once fuel parameters are enabled, a fuel
 * record. Its memory gets a periodic record each simulated minute and an event record on power-on
 * and on each engine on/off; RequestRecord reads them back, DeleteRecord frees them.
 * Callbacks run on one background thread ("EldSim-BLE"), or on the main looper after
 * setMainThread(true). reset() reads the system properties eldsim.devices (comma-separated ids),
 * eldsim.vin and eldsim.intervalMs.
 */
public final class EldSimulator {
    private static final double FUEL_L_PER_KM = 0.35, IDLE_L_PER_H = 3.0, TANK_L = 500;
    private static final int MSL_ALT = 180, MAX_RECORDS = 20000;
    private static final int PERIODIC = 0, ENGINE_ON = 1, ENGINE_OFF = 2, POWER_ON = 3;

    private static List<String> devices;
    private static String vin, firmware, dtcJson;
    private static double speed, lat, lon, heading, odometer, engineHours, fuelUsed, idleFuel, idleHours;
    private static boolean engineOn, fuelEnabled, mainThread;
    private static long clock, nextPeriodic, intervalMs;
    private static int nextSeq;
    private static final LinkedHashMap<Integer, EldCachedDataRecord> memory = new LinkedHashMap<>();
    /** Bumped on every connect and disconnect, so deliveries of an older link are dropped. */
    private static int link;
    private static String connectedId;
    private static EldBleDataCallback dataCallback;
    private static Set<EldBroadcastTypes> types = new HashSet<>();
    private static EldBleConnectionStateChangeCallback stateCallback;
    private static EldDtcCallback dtcCallback;
    private static ScheduledExecutorService ble;

    static { reset(); }

    private EldSimulator() {}

    // ---- control surface ----

    /** Drops any link without a callback and restores the defaults: one device in range, engine on at idle. */
    public static synchronized void reset() {
        link++;
        connectedId = null; dataCallback = null; stateCallback = null; dtcCallback = null; fuelEnabled = false;
        devices = new ArrayList<>(Arrays.asList(System.getProperty("eldsim.devices", "C0FFEE000001").split(",")));
        vin = System.getProperty("eldsim.vin", "1XKYDP9X5LJ000001");
        intervalMs = Long.getLong("eldsim.intervalMs", 1000L);
        firmware = "226"; dtcJson = null;
        speed = 0; lat = 32.7767; lon = -96.7970; heading = 45; odometer = 150000; engineHours = 5000;
        fuelUsed = idleFuel = idleHours = 0;
        clock = System.currentTimeMillis(); nextPeriodic = (clock / 60000 + 1) * 60000;
        memory.clear(); nextSeq = 0;
        engineOn = true;
        store(POWER_ON);
        store(ENGINE_ON);
    }

    /** Device ids a scan finds (MAC without colons). */
    public static synchronized void setDevices(String... ids) { devices = new ArrayList<>(Arrays.asList(ids)); }

    public static synchronized void setVin(String value) { vin = value; }

    /** A speed above 0 starts a stopped engine. */
    public static synchronized void setSpeed(double kmh) {
        if (kmh > 0 && !engineOn) setEngineOn(true);
        speed = Math.max(0, kmh);
    }

    /** Stores an engine-on or engine-off record; turning it off stops the truck. */
    public static synchronized void setEngineOn(boolean on) {
        if (on == engineOn) return;
        if (!on) speed = 0;
        engineOn = on;
        store(on ? ENGINE_ON : ENGINE_OFF);
    }

    /** 0,0 reads as no GPS fix. */
    public static synchronized void setPosition(double latitude, double longitude) { lat = latitude; lon = longitude; }

    /** Direction of travel in degrees (0 north, 90 east). */
    public static synchronized void setHeading(double degrees) { heading = degrees; }

    public static synchronized void setFirmwareVersion(String digits) { firmware = digits; }

    /** JSON given to the DTC callback (null: no trouble codes); sent at once if one is registered. */
    public static void setDtcJson(String json) {
        int l;
        synchronized (EldSimulator.class) { dtcJson = json; l = link; }
        post(() -> sendDtc(l), 0);
    }

    /** Period of the automatic sends; 0 stops them, leaving step() to move the clock. */
    public static synchronized void setIntervalMs(long ms) {
        boolean restart = intervalMs <= 0 && ms > 0 && connectedId != null;
        intervalMs = ms;
        if (restart) scheduleTick(link);
    }

    /** Deliver callbacks on the main looper (e.g. paused under Robolectric) instead of a background thread. */
    public static synchronized void setMainThread(boolean on) { mainThread = on; }

    /** Moves the clock and the truck on by that many seconds, then sends the live records once. */
    public static void step(int seconds) {
        int l;
        synchronized (EldSimulator.class) { advance(seconds * 1000L); l = link; }
        post(() -> sendLive(l), 0);
    }

    /** The link drops (e.g. out of range); the state callback gets 0. */
    public static void dropConnection() { disconnect(); }

    public static synchronized boolean isConnected() { return connectedId != null; }

    public static synchronized double getOdometer() { return odometer; }

    public static synchronized double getEngineHours() { return engineHours; }

    /** Number of records held in the ELD's memory. */
    public static synchronized int getStoredRecords() { return memory.size(); }

    /** The simulated clock (ms), which the GPS time and record times follow. */
    public static synchronized long getTime() { return clock; }

    // ---- the device, used by EldManager ----

    static synchronized boolean connected() { return connectedId != null; }

    static synchronized String firmware() { return firmware; }

    static EldBleError scan(EldBleScanCallback callback) {
        ArrayList<EldScanObject> found = new ArrayList<>();
        synchronized (EldSimulator.class) {
            for (String id : devices) if (!id.trim().isEmpty()) found.add(new EldScanObject(id.trim()));
        }
        post(() -> callback.onScanResult(found), 500);
        return EldBleError.SUCCESS;
    }

    static EldBleError connect(EldBleDataCallback data, Set<EldBroadcastTypes> subscribed,
            EldBleConnectionStateChangeCallback state, String deviceId) {
        int l;
        synchronized (EldSimulator.class) {
            l = ++link;
            connectedId = null; dtcCallback = null; fuelEnabled = false;
            dataCallback = data; stateCallback = state;
            types = subscribed == null ? new HashSet<>() : new HashSet<>(subscribed);
        }
        post(() -> {
            boolean ok = false;
            synchronized (EldSimulator.class) {
                if (l != link) return;
                for (String id : devices) ok |= id.trim().equalsIgnoreCase(deviceId);
                if (ok) {
                    connectedId = deviceId;
                    // The truck stood still while no app was connected.
                    if (clock < System.currentTimeMillis()) {
                        clock = System.currentTimeMillis();
                        nextPeriodic = (clock / 60000 + 1) * 60000;
                    }
                } else {
                    dataCallback = null; stateCallback = null;
                }
            }
            state.onConnectionStateChange(ok ? 2 : 0);
            if (ok) {
                sendLive(l);
                scheduleTick(l);
            }
        }, 300);
        return EldBleError.SUCCESS;
    }

    static void disconnect() {
        EldBleConnectionStateChangeCallback state;
        synchronized (EldSimulator.class) {
            state = stateCallback;
            link++;
            connectedId = null; dataCallback = null; stateCallback = null; dtcCallback = null; fuelEnabled = false;
        }
        if (state != null) post(() -> state.onConnectionStateChange(0), 100);
    }

    static synchronized void writeVin(String value) { if (connectedId != null) vin = value; }

    static synchronized EldBleError enableFuel() {
        if (connectedId == null) return EldBleError.ELD_NOT_CONNECTED;
        fuelEnabled = true;
        return EldBleError.SUCCESS;
    }

    static EldBleError enableDtc(EldDtcCallback callback) {
        int l;
        synchronized (EldSimulator.class) {
            if (connectedId == null) return EldBleError.ELD_NOT_CONNECTED;
            dtcCallback = callback;
            l = link;
        }
        post(() -> sendDtc(l), 200);
        return EldBleError.SUCCESS;
    }

    static EldBleError request(int seq) {
        EldCachedDataRecord record;
        int l;
        synchronized (EldSimulator.class) {
            if (connectedId == null) return EldBleError.ELD_NOT_CONNECTED;
            record = types.contains(EldBroadcastTypes.ELD_CACHED_RECORD) ? memory.get(seq) : null;
            l = link;
        }
        if (record != null) post(() -> deliver(l, record, EldBroadcastTypes.ELD_CACHED_RECORD), 20);
        return EldBleError.SUCCESS;
    }

    static synchronized EldBleError delete(int start, int end) {
        if (connectedId == null) return EldBleError.ELD_NOT_CONNECTED;
        memory.keySet().removeIf(k -> start <= end ? k >= start && k <= end : k >= start || k <= end);
        return EldBleError.SUCCESS;
    }

    /** Reports "Firmware Bytes Uploaded N percent" for N = 0, 25 .. 100, then "Update completed, firmware F". */
    static EldBleError update(EldFirmwareUpdateCallback callback, String version) {
        int l;
        synchronized (EldSimulator.class) {
            if (connectedId == null) return EldBleError.ELD_NOT_CONNECTED;
            l = link;
        }
        for (int i = 0; i <= 4; i++) {
            int percent = i * 25;
            post(() -> { if (alive(l)) callback.onUpdateNotification("Firmware Bytes Uploaded " + percent + " percent"); },
                    300L * (i + 1));
        }
        post(() -> {
            boolean ok;
            String now;
            synchronized (EldSimulator.class) {
                ok = alive(l);
                String digits = version == null ? "" : version.replaceAll("\\D", "");
                if (ok && !digits.isEmpty()) firmware = digits;
                now = firmware;
            }
            callback.onUpdateNotification(ok ? "Update completed, firmware " + now : "Error processing update: ELD disconnected");
        }, 1800);
        return EldBleError.SUCCESS;
    }

    // ---- simulation ----

    private static synchronized boolean alive(int l) { return l == link && connectedId != null; }

    private static void scheduleTick(int l) {
        long ms;
        synchronized (EldSimulator.class) { ms = intervalMs; }
        if (ms <= 0) return;
        post(() -> {
            synchronized (EldSimulator.class) {
                if (!alive(l)) return;
                advance(ms);
            }
            scheduleTick(l);
            sendLive(l);
        }, ms);
    }

    private static void advance(long ms) {
        while (ms > 0) {
            long d = Math.min(ms, 1000);
            ms -= d;
            double h = d / 3600000.0, v = engineOn ? speed : 0, km = v * h, rad = Math.toRadians(heading);
            odometer += km;
            if (engineOn) {
                engineHours += h;
                if (v > 0) {
                    fuelUsed += km * FUEL_L_PER_KM;
                } else {
                    fuelUsed += IDLE_L_PER_H * h;
                    idleFuel += IDLE_L_PER_H * h;
                    idleHours += h;
                }
            }
            lat += km * Math.cos(rad) / 111.32;
            lon += km * Math.sin(rad) / (111.32 * Math.cos(Math.toRadians(lat)));
            clock += d;
            while (clock >= nextPeriodic) {
                store(PERIODIC);
                nextPeriodic += 60000;
            }
        }
    }

    private static void store(int kind) {
        int s = nextSeq;
        nextSeq = (nextSeq + 1) % 65536;
        long t = clock / 1000;
        double v = engineOn ? speed : 0;
        EldCachedDataRecord r;
        if (kind == PERIODIC) r = new EldCachedPeriodicRecord(s, t, lat, lon, odometer, engineHours, v);
        else if (kind == ENGINE_ON) r = new EldCachedEngineonRecord(s, t, lat, lon, odometer, engineHours, v);
        else if (kind == ENGINE_OFF) r = new EldCachedEngineoffRecord(s, t, lat, lon, odometer, engineHours, v);
        else r = new EldCachedPoweronRecord(s, t, lat, lon, odometer, engineHours, v);
        memory.remove(s);
        memory.put(s, r);
        if (memory.size() > MAX_RECORDS) memory.remove(memory.keySet().iterator().next());
    }

    private static void sendLive(int l) {
        List<EldBroadcast> records = new ArrayList<>();
        List<EldBroadcastTypes> kinds = new ArrayList<>();
        synchronized (EldSimulator.class) {
            if (!alive(l)) return;
            double v = engineOn ? speed : 0;
            if (types.contains(EldBroadcastTypes.ELD_DATA_RECORD)) {
                double rpm = engineOn ? 650 + v * 14 : 0;
                records.add(new EldDataRecord(firmware, vin, v, new Date(clock), engineHours, odometer, lat, lon, rpm,
                        engineOn ? EldEngineStates.ENGINE_ON : EldEngineStates.ENGINE_OFF, MSL_ALT));
                kinds.add(EldBroadcastTypes.ELD_DATA_RECORD);
            }
            if (!memory.isEmpty() && types.contains(EldBroadcastTypes.ELD_BUFFER_RECORD)) {
                Iterator<Integer> keys = memory.keySet().iterator();
                int first = keys.next(), last = first;
                while (keys.hasNext()) last = keys.next();
                records.add(new EldBufferRecord(first, last));
                kinds.add(EldBroadcastTypes.ELD_BUFFER_RECORD);
            }
            if (fuelEnabled && types.contains(EldBroadcastTypes.ELD_FUEL_RECORD)) {
                double rate = !engineOn ? 0 : v > 0 ? v * FUEL_L_PER_KM : IDLE_L_PER_H;
                records.add(new EldFuelRecord(fuelUsed, idleFuel, idleHours, Math.max(0, 80 - fuelUsed / TANK_L * 100),
                        fuelUsed, rate, 0));
                kinds.add(EldBroadcastTypes.ELD_FUEL_RECORD);
            }
        }
        for (int i = 0; i < records.size(); i++) deliver(l, records.get(i), kinds.get(i));
    }

    private static void deliver(int l, EldBroadcast record, EldBroadcastTypes type) {
        EldBleDataCallback callback;
        synchronized (EldSimulator.class) {
            if (!alive(l)) return;
            callback = dataCallback;
        }
        callback.OnDataRecord(record, type);
    }

    private static void sendDtc(int l) {
        EldDtcCallback callback;
        String json;
        synchronized (EldSimulator.class) {
            if (l != link || dtcCallback == null) return;
            callback = dtcCallback;
            json = dtcJson != null ? dtcJson : "{\"mil\":\"0\",\"vin\":\"" + vin + "\"}";
        }
        callback.onDtcDetected("OK", json);
    }

    private static void post(Runnable task, long delayMs) {
        boolean main;
        synchronized (EldSimulator.class) {
            main = mainThread;
            if (!main && ble == null) {
                ble = Executors.newSingleThreadScheduledExecutor(r -> {
                    Thread t = new Thread(r, "EldSim-BLE");
                    t.setDaemon(true);
                    return t;
                });
            }
        }
        if (main) {
            new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
        } else {
            // A scheduled task's exception would vanish silently; print it as a crash would show.
            ble.schedule(() -> {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }, delayMs, TimeUnit.MILLISECONDS);
        }
    }
}
