/*
 * Reaches the Dock411 API to find points of interest near a position and to register a user there.
 */
package com.brirario.my20.network.api;

import com.brirario.my20.network.requests.D411POIs;
import com.brirario.my20.network.requests.D411RegisterUser;
import com.brirario.my20.network.requests.D411RegisterUserResponse;
import com.brirario.my20.utils.Constants.EndpointVersion;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Built by ServiceFactory.createD411Service; within is in miles and fields lists the POI keys to
 * return.
 */
public interface Dock411Service {

    /**
     * Each double is written in its toString form, so 25.0 goes out as 25.0 and a tiny value such
     * as 0.0001 goes out as 1.0E-4.
     */
    @GET(EndpointVersion.v1 + "pois")
    Observable<D411POIs> fetchPOIs(@Query("limit") int limit,
                                   @Query("within") double within,
                                   @Query("lat") double lat,
                                   @Query("lng") double lng,
                                   @Query("fields") String fields);

    @POST(EndpointVersion.v1 + "users")
    Observable<D411RegisterUserResponse> registerUser(@Body D411RegisterUser request);
}
