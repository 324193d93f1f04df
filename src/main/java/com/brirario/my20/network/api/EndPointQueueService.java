/*
 * Replays stored requests by HTTP method. Each call takes a complete URL and a header map, and
 * POST, PUT and PATCH also take a raw body.
 */
package com.brirario.my20.network.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Replays a queued call to its full URL with its saved headers.
 */
public interface EndPointQueueService {

    @GET
    Observable<ResponseBody> getRequest(@HeaderMap Map<String, String> headers, @Url String url);

    @POST
    Observable<ResponseBody> postRequest(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);

    @PUT
    Observable<ResponseBody> putRequest(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);

    @PATCH
    Observable<ResponseBody> patchRequest(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);

    @DELETE
    Observable<ResponseBody> deleteRequest(@HeaderMap Map<String, String> headers, @Url String url);

    // Retrofit takes a HEAD method only with a Void response.
    @HEAD
    Observable<Void> headRequest(@HeaderMap Map<String, String> headers, @Url String url);

    /**
     * Sends only the URL, with no stored headers.
     */
    @GET
    Observable<ResponseBody> makePing(@Url String url);
}
