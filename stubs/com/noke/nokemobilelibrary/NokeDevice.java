// Stand-in for the Nokē lock SDK's NokeDevice (com.noke.nokemobilelibrary): a lock in range of the phone, no Bluetooth.
// Woken by a touch, it takes a new session; it opens on unlock commands (whole hex bytes, as its server issues them),
// closes again a while later and, left closed, goes back to sleep. NokeScanner reports each of these.
package com.noke.nokemobilelibrary;

import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class NokeDevice {
    /** How long the lock stays open, and then awake, after its last action. */
    private static final long REST_MS = 10_000;
    private static final Random RANDOM = new Random();

    private final String mac;
    private String session;
    /** Millivolts; each opening draws on it. */
    private int battery = 3000;
    private int lockState = 1;
    /** Bumped on each action, so the rest timer of an earlier one does nothing. */
    private int actions;

    NokeDevice(String mac) { this.mac = mac; }

    public String getMac() { return mac; }
    /** The lock's hardware address without separators. */
    public String getSerial() { return mac.replace(":", ""); }
    /** Taken anew each time the lock wakes; null while it sleeps. */
    public String getSession() { return session; }
    /** Battery in millivolts. */
    public int getBattery() { return battery; }
    /** 0 = unlocked. */
    public int getLockState() { return lockState; }

    /** Opens on a command string of whole hex bytes; other strings, or any while asleep, are ignored. */
    public void sendCommands(String commands) {
        if (session == null || commands == null || !commands.matches("([0-9a-fA-F]{2})+")) return;
        lockState = 0;
        battery -= 5;
        NokeScanner.report(listener -> listener.onUnlocked(this));
        rest();
    }

    void wake() {
        if (session == null) {
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 20; i++) hex.append(String.format("%02x", RANDOM.nextInt(256)));
            session = hex.toString();
        }
        NokeScanner.report(listener -> listener.onConnected(this));
        rest();
    }

    /** After a while without action an open lock closes, and a closed one sleeps. */
    private void rest() {
        int at = ++actions;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (at != actions) return;
            if (lockState == 0) {
                lockState = 1;
                NokeScanner.report(listener -> listener.onLocked(this));
                rest();
            } else {
                session = null;
                NokeScanner.report(listener -> listener.onDisconnected(this));
            }
        }, REST_MS);
    }
}
