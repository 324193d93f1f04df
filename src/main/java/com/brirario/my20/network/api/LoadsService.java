/*
 * Declares the load endpoints. It covers paged lists of loads, dispatched loads and past loads,
 * and a single load read either for acceptance or for execution. It also covers accepting or
 * rejecting a load and updating its status, ETA, documents and notes. Most calls that change a
 * load answer with the updated Load.
 */
package com.brirario.my20.network.api;

import com.brirario.my20.models.goload.AddLoadDocRequest;
import com.brirario.my20.models.goload.AddLoadNoteRequest;
import com.brirario.my20.models.goload.BasicLoad;
import com.brirario.my20.models.goload.Load;
import com.brirario.my20.models.goload.UpdateLoadETA;
import com.brirario.my20.models.goload.UpdateLoadStatus;
import com.brirario.my20.network.responses.BaseResponse;
import com.brirario.my20.utils.Constants.EndpointVersion;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Pages start at 0. A null lat or lon leaves that query parameter out.
 */
public interface LoadsService {

    /**
     * available is a primitive, so it is always sent, as true or false. minRate, sortBy and
     * sortDirection, like lat and lon, drop out when null. For example, page 0, no position,
     * available true and the rest null gives loads?page=0&available=true.
     */
    @GET(EndpointVersion.v1 + "loads")
    Observable<List<BasicLoad>> getLoads(@Query("page") int page,
                                         @Query("lat") Float lat,
                                         @Query("lon") Float lon,
                                         @Query("available") boolean available,
                                         @Query("min_rate") Double minRate,
                                         @Query("sort_by") String sortBy,
                                         @Query("sort_direction") String sortDirection);

    @GET(EndpointVersion.v1 + "loads/dispatched")
    Observable<List<BasicLoad>> getDispatchedLoads(@Query("page") int page,
                                                   @Query("lat") Float lat,
                                                   @Query("lon") Float lon);

    @GET(EndpointVersion.v1 + "loads/history")
    Observable<List<BasicLoad>> getHistoryLoads(@Query("page") int page,
                                                @Query("lat") Float lat,
                                                @Query("lon") Float lon);

    /**
     * Reads a load through its acceptance path; accept and reject below take the same id and
     * return the load as changed.
     */
    @GET(EndpointVersion.v1 + "loads/{id}/acceptance")
    Observable<Load> fetchLoadForAcceptance(@Path("id") int loadId);

    @POST(EndpointVersion.v1 + "loads/{id}/accept")
    Observable<Load> acceptLoad(@Path("id") int loadId);

    @POST(EndpointVersion.v1 + "loads/{id}/reject")
    Observable<Load> rejectLoad(@Path("id") int loadId);

    @GET(EndpointVersion.v1 + "loads/{id}")
    Observable<Load> fetchLoadForExecution(@Path("id") int loadId);

    @PUT(EndpointVersion.v1 + "loads/{id}/status")
    Observable<Load> updateLoadStatus(@Path("id") int loadId, @Body UpdateLoadStatus request);

    @PUT(EndpointVersion.v1 + "loads/{id}/eta")
    Observable<Load> updateLoadETA(@Path("id") int loadId, @Body UpdateLoadETA request);

    /**
     * Unlike the other changes, this answers only with a BaseResponse, not the updated Load.
     */
    @POST(EndpointVersion.v1 + "loads/{id}/documents")
    Observable<BaseResponse> attachDocumentToLoad(@Path("id") int loadId, @Body AddLoadDocRequest request);

    /**
     * Returns the created note rather than the whole load.
     */
    @POST(EndpointVersion.v1 + "loads/{id}/notes")
    Observable<Load.Note> attachNoteToLoad(@Path("id") int loadId, @Body AddLoadNoteRequest request);
}
