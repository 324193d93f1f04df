package com.pridatra;

import com.pridatra.model.Location;

/**
 * A source of location fixes. Fixes and debug travel notes go to the listener set through
 * setListener.
 */
public abstract class LocationProvider {

    protected LocationListener listener;

    public abstract void start();

    public abstract void stop();

    /**
     * Stops the provider for good. Providers that hold nothing beyond their updates just stop.
     */
    public void close() {
        stop();
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the engine's four "cfgls" values. Providers that cannot be tuned ignore them.
     */
    public void ConfigureLocationService(double value1, double value2, double value3, double value4) {
    }

    public interface LocationListener {
        void onLocationChange(Location location);

        void notifyDebugTravelEvent(String eventType, String note);
    }
}
