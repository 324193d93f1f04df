/*
 * Registers a device with the backend and later removes it by the same token.
 */
package com.brirario.my20.network.api;

import com.brirario.my20.network.requests.DeviceRequest;
import com.brirario.my20.network.responses.BaseResponse;
import com.brirario.my20.network.responses.DeviceResponse;
import com.brirario.my20.utils.Constants.EndpointVersion;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface DeviceService {

    @POST(EndpointVersion.v1 + "devices")
    Observable<DeviceResponse> register(@Body DeviceRequest request);

    /**
     * The token fills one path segment and Retrofit URL-encodes it, so a "/" inside it is sent as
     * %2F instead of splitting the path.
     */
    @DELETE(EndpointVersion.v1 + "devices/{token}")
    Observable<BaseResponse> unRegister(@Path("token") String token);
}
