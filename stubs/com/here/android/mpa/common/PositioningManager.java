// Stand-in for HERE SDK 3.x PositioningManager (com.here.android.mpa.common): holds the current fix and tells listeners; no GPS here, fixes come through updatePosition.
package com.here.android.mpa.common;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PositioningManager {
    private static PositioningManager instance;
    private final List<WeakReference<OnPositionChangedListener>> listeners = new ArrayList<>();
    private GeoPosition position = new GeoPosition(null);
    private LocationMethod method;
    private boolean active;

    public static synchronized PositioningManager getInstance() {
        if (instance == null) instance = new PositioningManager();
        return instance;
    }

    /**
     * Always returns true and reads no sensor, whereas the HERE SDK starts its positioning sources
     * and can report failure.
     */
    public boolean start(LocationMethod method) {
        this.method = method;
        active = true;
        if (position.getCoordinate() != null) notifyListeners();
        return true;
    }
    public void stop() { active = false; }

    public GeoPosition getPosition() { return position; }

    public void addListener(WeakReference<OnPositionChangedListener> listener) {
        synchronized (listeners) { listeners.add(listener); }
    }
    public void removeListener(OnPositionChangedListener listener) {
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                OnPositionChangedListener l = listeners.get(i).get();
                if (l == null || l == listener) listeners.remove(i);
            }
        }
    }

    /** Stand-in hook: a new fix (from a test or a location source); listeners hear of it while started. */
    public void updatePosition(GeoPosition newPosition) {
        position = newPosition;
        if (active) notifyListeners();
    }

    private void notifyListeners() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!active) return;
            List<WeakReference<OnPositionChangedListener>> copy;
            synchronized (listeners) { copy = new ArrayList<>(listeners); }
            for (WeakReference<OnPositionChangedListener> ref : copy) {
                OnPositionChangedListener l = ref.get();
                if (l != null) l.onPositionUpdated(method, position, false);
            }
        });
    }

    public enum LocationMethod { GPS_NETWORK }

    public enum LocationStatus { AVAILABLE, OUT_OF_SERVICE, TEMPORARILY_UNAVAILABLE }

    public interface OnPositionChangedListener {
        void onPositionUpdated(LocationMethod method, GeoPosition position, boolean isMapMatched);
        /**
         * This stub never calls this; the HERE SDK reports changes of fix status through it.
         */
        void onPositionFixChanged(LocationMethod method, LocationStatus status);
    }
}
