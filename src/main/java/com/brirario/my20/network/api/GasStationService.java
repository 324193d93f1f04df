/*
 * Fetches gas stations near a point, passing latitude and longitude as text under the lat and lon
 * query keys.
 */
package com.brirario.my20.network.api;

import com.brirario.my20.models.FuelLocation;
import com.brirario.my20.utils.Constants.EndpointVersion;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GasStationService {

    @GET(EndpointVersion.v1 + "gas_stations")
    Observable<ArrayList<FuelLocation>> getGasStations(@Query("lat") String lat, @Query("lon") String lon);
}
