/*
 * Lists co-drivers one page at a time and saves a new one, answering with the saved record as a
 * CoDriver.
 */
package com.brirario.my20.network.api;

import com.brirario.my20.models.logs.CoDriver;
import com.brirario.my20.network.requests.CoDriverSaveBody;
import com.brirario.my20.network.responses.CoDriverResponse;
import com.brirario.my20.utils.Constants.EndpointVersion;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CoDriversService {

    /**
     * The page number goes into the query as given; for example, 2 gives co_drivers?page=2.
     */
    @GET(EndpointVersion.v1 + "co_drivers")
    Observable<CoDriverResponse> getCoDriversPage(@Query("page") int page);

    @POST(EndpointVersion.v1 + "co_drivers")
    Observable<CoDriver> saveCoDriver(@Body CoDriverSaveBody body);
}
