/*
 * Declares the log endpoints as a Retrofit interface: each method is one HTTP call whose body,
 * when present, is turned into JSON by the converter of the Retrofit that creates the service, and
 * the call runs only once the returned Observable is subscribed.
 */
package com.brirario.my20.network.api;

import com.brirario.my20.network.requests.FMCSAUploadRequest;
import com.brirario.my20.network.requests.UnidentifiedLogsRequest;
import com.brirario.my20.network.requests.UpdateStatusRequest;
import com.brirario.my20.network.responses.BaseResponse;
import com.brirario.my20.utils.Constants.EndpointVersion;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface LogsService {

    /**
     * The version prefix is joined to the path inside an annotation, so EndpointVersion.v1 must be
     * a compile-time constant string.
     */
    @POST(EndpointVersion.v1 + "fmcsa_upload")
    Observable<BaseResponse> fmcsaUpload(@Body FMCSAUploadRequest request);

    @POST(EndpointVersion.v1 + "unidentified_logs")
    Observable<BaseResponse> saveUnidentifiedLogs(@Body UnidentifiedLogsRequest request);

    @PUT(EndpointVersion.v1 + "eld_logs/status")
    Observable<BaseResponse> updateStatus(@Body UpdateStatusRequest request);

    /**
     * date is in epoch seconds.
     */
    @DELETE(EndpointVersion.v1 + "violations")
    Observable<BaseResponse> deleteViolationsAfter(@Query("after") long date);
}
