/*
 * A single shared LocationListener that caches the latest fix and its time and pushes each new
 * position to the ELD library and the Session. When a provider is disabled, the ELD location is
 * set to 0,0.
 */
package com.brirario.my20.services;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.brirario.eldlogapi.ElectronicDeviceManagerKt;
import com.brirario.my20.app.Session;

import kotlin.Pair;

import org.joda.time.DateTime;

public class LocationService implements LocationListener {

    public static final LocationService instance = new LocationService();

    LocationManager locationManager;
    Location lastLocation;
    DateTime lastTimeStamp;

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        // Location.getTime is epoch milliseconds, which DateTime accepts directly.
        lastTimeStamp = new DateTime(location.getTime());
        // Latitude and longitude are narrowed from double to float for the library's Pair.
        ElectronicDeviceManagerKt.setLocation(new Pair<Float, Float>(new Float(location.getLatitude()), new Float(location.getLongitude())));
        Session.getInstance().setLastKnownLocation(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        ElectronicDeviceManagerKt.setLocation(new Pair<Float, Float>(0f, 0f));
    }

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}
}
