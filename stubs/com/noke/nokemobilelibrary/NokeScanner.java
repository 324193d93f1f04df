// Stand-in for the Nokē lock library's scanning side (com.noke.nokemobilelibrary), written from the app's calls: while
// started, it reports to its listener, on the main thread, each lock that wakes in range and what the lock does.
// The lock in range is the stand-in backend's demo lock; touch() (a control surface, not a library member) wakes it.
package com.noke.nokemobilelibrary;

import android.os.Handler;
import android.os.Looper;

import com.brirario.backend.BackendServer;

import java.util.function.Consumer;

public final class NokeScanner {

    public interface Listener {
        /** A lock woke in range and is connected; commands can be sent to it. */
        void onConnected(NokeDevice lock);
        void onUnlocked(NokeDevice lock);
        void onLocked(NokeDevice lock);
        /** The lock went to sleep; it is found again when it wakes. */
        void onDisconnected(NokeDevice lock);
    }

    private static final NokeDevice LOCK = new NokeDevice(BackendServer.DEMO_LOCK_MAC);
    private static Listener listener;

    private NokeScanner() {}

    public static void start(Listener scanListener) { listener = scanListener; }

    /** Stops the scan started with that listener; a later start elsewhere stays. */
    public static void stop(Listener scanListener) {
        if (listener == scanListener) listener = null;
    }

    /** Control surface: the lock's shackle is touched, which wakes it. */
    public static void touch() { LOCK.wake(); }

    static void report(Consumer<Listener> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) call.accept(listener);
        });
    }
}
