/*
 * Resolves the device position from two sources: the fused location provider and the coordinates
 * an ELD reports through the session. getLastLocation turns the provider's cached fix into a city
 * and state. getLastKnownLocation prefers ELD coordinates while connected. startLocationUpdate
 * streams fixes into the data source. Provider fixes are stored in the Session singleton, and
 * every path does nothing when location permissions are missing. The constructors fill different
 * fields: getLastLocation and startLocationUpdate use the data source, while getLastKnownLocation
 * and clean use the subscription set and need setSession and setLogApi called first.
 */
package com.brirario.my20.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.eld.EldInformationModel;
import com.brirario.my20.repositories.LogModuleDataSource;

import java.util.List;
import java.util.Locale;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class LocationManager {

    /**
     * Update interval in milliseconds: one fix a minute is requested, and fixes are accepted at
     * most every 30 s.
     */
    private static final int LOCATION_UPDATES = 60000;
    private Context mContext;
    private LogModuleDataSource moduleDataSource;
    private Session session;
    private ElectronicLoggingDevice logApi;
    /**
     * Holds the ELD status subscriptions made by getLastKnownLocation until clean releases them.
     */
    private CompositeSubscription subscriptions;
    /**
     * The updates startLocationUpdate asked for last, replaced by its next call.
     */
    private LocationCallback locationCallback;

    public LocationManager(Context context, LogModuleDataSource dataSource) {
        mContext = context;
        moduleDataSource = dataSource;
    }

    public LocationManager(Context context) {
        mContext = context;
        subscriptions = new CompositeSubscription();
    }

    public void setSession(Session mSession) {
        session = mSession;
    }

    public void setLogApi(ElectronicLoggingDevice mLogApi) {
        logApi = mLogApi;
    }

    @SuppressLint("MissingPermission")
    public void getLastLocation(final OnGetLastLocationListener listener) {

        // Both permissions must be held; otherwise the method returns and the listener is never
        // called.
        if (!PermissionUtils.hasAllPermissions(mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            return;
        }

        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);

        // The listener fires only for a non-null fix whose reverse geocoding yields at least one
        // address; every other outcome is silent apart from logging.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
            if (location == null) {
                return;
            }
            // Stored before geocoding, so the session keeps the fix even if the lookup below
            // throws.
            Session.getInstance().setLastKnownLocation(location);
            try {

                moduleDataSource.updateLocation(location.getLatitude(), location.getLongitude());
                Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    Timber.d("Address: %s", address);
                    // The admin area is mapped through MapLocationsMapper.states; when it has no
                    // entry, the raw admin area is passed on.
                    String state = MapLocationsMapper.states.get(address.getAdminArea());
                    if (state == null) {
                        state = address.getAdminArea();
                    }
                    listener.onSuccess(location, address.getLocality(), state);
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        });
    }

    public void getLastKnownLocation(final OnGetLastKnownLocationListener listener) {

        // The listener is answered for each status the ELD state stream emits; a stream error is
        // logged and falls back to the fused provider.
        subscriptions.add(logApi.currentEldConnectionState().subscribe(eldStatus -> checkEldStatus(eldStatus, listener), e -> {
            Timber.e(e);
            getGoogleLocation(listener);
        }));

    }

    private void checkEldStatus(EldStatus eldStatus, final OnGetLastKnownLocationListener listener) {
        // Requires setSession first; the coordinates are read whatever the status and checked
        // below.
        EldInformationModel eldInfo = session.getEldInformation();
        LatLng eldLocation = new LatLng(eldInfo.getLatitud(), eldInfo.getLongitud());

        // ELD coordinates are used only while connected and only when neither is 0 (no fix). In
        // every other case the fused provider is asked.
        if (eldStatus == EldStatus.CONNECTED && eldLocation.latitude != 0 && eldLocation.longitude != 0) {
            listener.onSuccess(eldLocation);
        } else {
            getGoogleLocation(listener);
        }
    }

    @SuppressLint("MissingPermission")
    private void getGoogleLocation(final OnGetLastKnownLocationListener listener) {
        if (!PermissionUtils.hasAllPermissions(mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            return;
        }

        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);

        // When the provider has no cached fix yet, the result is null and the listener is not
        // called.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
            if (location != null) {
                Session.getInstance().setLastKnownLocation(location);
                listener.onSuccess(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        });
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdate() {

        if (!PermissionUtils.hasAllPermissions(mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            return;
        }

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(LOCATION_UPDATES);
        mLocationRequest.setFastestInterval(LOCATION_UPDATES / 2);
        // A fresh client is built on each call, and the previous callback is removed through it,
        // so the earlier request stops delivering before it is replaced.
        FusedLocationProviderClient mFusedLocationClient = new FusedLocationProviderClient(mContext);
        if (locationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Each batch passes only its most recent fix to the data source.
                moduleDataSource.updateLocation(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());
            }

        };
        // Callbacks run on the calling thread's Looper, so this must be called from a thread that
        // has one, such as the main thread.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
    }

    public void clean() {
        // Only the subscriptions added by getLastKnownLocation are released; updates started by
        // startLocationUpdate keep running.
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
            subscriptions.clear();
        }
    }

    public interface OnGetLastLocationListener {
        void onSuccess(Location location, String city, String state);
    }

    public interface OnGetLastKnownLocationListener {
        void onSuccess(LatLng date);
    }
}
