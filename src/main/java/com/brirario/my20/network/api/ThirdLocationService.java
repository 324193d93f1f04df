package com.brirario.my20.network.api;

import com.brirario.my20.network.responses.GeocodeResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Geocoding goes to its own hosts, so the paths are full URLs. Their host names contain
 * "hereapi", which keeps BaseHeaderInterceptor from adding the session headers.
 */
public interface ThirdLocationService {

    @GET("https://reverse.geocoder.hereapi.example/6.2/reversegeocode.json")
    Observable<GeocodeResponse> reverseGeocode(@Query("app_id") String appId,
                                               @Query("app_code") String appCode,
                                               @Query("prox") String proximity,
                                               @Query("apiKey") String apiKey,
                                               @Query("mode") String mode);

    @GET("https://geocoder.hereapi.example/6.2/geocode.json")
    Observable<GeocodeResponse> forwardGeocode(@Query("app_id") String appId,
                                               @Query("app_code") String appCode,
                                               @Query("country") String country,
                                               @Query("apiKey") String apiKey,
                                               @Query("searchtext") String searchText);
}
