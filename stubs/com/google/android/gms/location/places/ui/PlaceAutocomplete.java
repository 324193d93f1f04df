// Stand-in for legacy Places PlaceAutocomplete (com.google.android.gms.location.places.ui): reads the picked place or the error status from the result intent (extras named below).
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {
    public static final int RESULT_ERROR = 2;
    public static final String EXTRA_PLACE_NAME = "place_name", EXTRA_PLACE_LAT_LNG = "place_lat_lng", EXTRA_STATUS = "status";

    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PLACE_LAT_LNG)) return null;
        return new Place(intent.getCharSequenceExtra(EXTRA_PLACE_NAME), (LatLng) intent.getParcelableExtra(EXTRA_PLACE_LAT_LNG));
    }

    public static Status getStatus(Context context, Intent intent) {
        Status status = intent == null ? null : (Status) intent.getParcelableExtra(EXTRA_STATUS);
        return status != null ? status : new Status(8, "Place picking failed.");
    }
}
