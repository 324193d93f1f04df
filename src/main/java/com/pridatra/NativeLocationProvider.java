/*
 * Feeds real GPS fixes to the provider's listener. start() checks the fine-location permission,
 * then registers one location listener for the GPS provider and a GPS status listener; stop()
 * removes both. Each fix is copied into the app's own Location model. Provider and GPS status
 * changes become short text messages sent as debug travel events. _locationManager is only set by
 * start(), so the status callback and stop() rely on start() having run.
 */
package com.pridatra;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pridatra.internal.Log;

class NativeLocationProvider extends LocationProvider implements GpsStatus.Listener {

    public static final String EVENT_LOG_TRAVEL = "LogTravel";

    /*
     * GPS Update Constraints
     */
    // minimum time between location updates, in ms
    private static final int GEO_CHECK_MIN_TIME = 0;
    // minimum distance between location updates, in meters
    private static final int GEO_CHECK_MIN_DISTANCE = 0;

    private static final String TAG = "NativeLocationUpdates";

    private Context _context;
    /**
     * Assigned in start() after the permission check. It stays null if permission was missing,
     * which makes stop() do nothing.
     */
    private LocationManager _locationManager;
    private GpsStatus _status;
    /**
     * Remembers whether addGpsStatusListener succeeded, so stop() removes the status listener only
     * if it was added, and only once.
     */
    private boolean _gpsStatusListenerAdded;

    @Nullable
    private final android.location.LocationListener _locationListener
            = new android.location.LocationListener() {

        // The message joins the provider, the satellite count (0 when extras lack the key), the
        // numeric status and, for the two non-available states, the state's name.
        @Override
        public void onStatusChanged(String provider,
                                    int status,
                                    @Nullable Bundle extras) {

            // AVAILABLE status changes are not logged
            if (android.location.LocationProvider.AVAILABLE == status) {
                return;
            }

            String logMessage = "NativeLocationProvider.onStatusChanged" + ":provider=" + provider;

            if (null != extras) {
                int satellites
                        = extras.getInt("satellites", 0);

                logMessage += ";satellites=" + satellites;
            }

            logMessage += ";status=" + status;

            if (android.location.LocationProvider.OUT_OF_SERVICE == status)
                logMessage += ";statusDesc=OUT_OF_SERVICE";
            else if (android.location.LocationProvider.TEMPORARILY_UNAVAILABLE ==  status)
                logMessage += ";statusDesc=TEMPORARILY_UNAVAILABLE";

            listener.notifyDebugTravelEvent(EVENT_LOG_TRAVEL, logMessage);
        }

        @Override
        public void onProviderEnabled(String provider) {

            String logMessage = "NativeLocationProvider.onProviderEnabled"
                    + ":provider=" + provider;

            listener.notifyDebugTravelEvent(EVENT_LOG_TRAVEL, logMessage);
        }

        @Override
        public void onProviderDisabled(String provider) {

            String logMessage = "NativeLocationProvider.onProviderDisabled"
                    + ":provider=" + provider;

            listener.notifyDebugTravelEvent(EVENT_LOG_TRAVEL, logMessage);
        }

        @Override
        public void onLocationChanged(Location location) {
            // The fix's time, position, speed, bearing and accuracy are copied unchanged into the
            // model object.
            if (listener != null) {

                listener.onLocationChange(new com.pridatra.model.Location(
                        location.getTime(),
                        location.getLatitude(),
                        location.getLongitude(),
                        location.getSpeed(),
                        location.getBearing(),
                        location.getAccuracy(),
                        0));

            } else {
                Log.exception(TAG,"Listener is null!");
            }
        }
    };

    /**
     * @param context context
     */
    public NativeLocationProvider(Context context)
    {
        _context = context;
    }

    @Override
    public void onGpsStatusChanged(int event)
    {
        if (listener == null) {
            return;
        }

        // The permission is checked again here because getGpsStatus requires ACCESS_FINE_LOCATION.
        if (ContextCompat.checkSelfPermission(_context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.warn(TAG, "Application does not have Access Fine Location Permission");
            return;
        }

        // Passing the previous _status lets the manager refill the same object instead of
        // allocating a new one for each event.
        _status = _locationManager.getGpsStatus(_status);

        String logMessage = "";

        switch (event) {
            case GpsStatus.GPS_EVENT_STARTED:
                logMessage = "GPS started";
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                logMessage = "GPS stopped";
                break;
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                int timeToFirstFix = _status.getTimeToFirstFix();
                logMessage = "Time to first fix: " + timeToFirstFix + "ms";
                break;
            // Satellite-status events and any other event types are dropped without a message.
            default:
                return;
        }

        listener.notifyDebugTravelEvent(EVENT_LOG_TRAVEL, logMessage);
    }

    @Override
    public void start() {
        if (ContextCompat.checkSelfPermission(_context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.warn(TAG, "Application does not have Access Fine Location Permission");
            return;
        }

        Log.debug(TAG, "Requesting location updates from location manager");
        _locationManager
                = (LocationManager)
                _context.getSystemService(Context.LOCATION_SERVICE);

        Log.trace(TAG, "Removing all updates for this listener");
        // Removing first means repeated start() calls leave only a single registration of the same
        // listener.
        _locationManager.removeUpdates(_locationListener);

        Log.trace(TAG, "Adding one listener");
        // Zero minimum time and distance request every fix the GPS provider produces.
        _locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER,
                GEO_CHECK_MIN_TIME, GEO_CHECK_MIN_DISTANCE, _locationListener);

        // The return value records whether the status listener was accepted, so stop() knows
        // whether to remove it.
        _gpsStatusListenerAdded = _locationManager.addGpsStatusListener(this);
    }

    @Override
    public void stop() {
        // Does nothing if start() never got as far as fetching the location manager.
        if (_locationManager != null) {
            _locationManager.removeUpdates(_locationListener);
            if (_gpsStatusListenerAdded) {
                _locationManager.removeGpsStatusListener(this);
                _gpsStatusListenerAdded = false;
            }
        }
    }

}
