/*
 * Sends a DutyLimitRequest body with PUT to duty_limit and receives the generic BaseResponse.
 */
package com.brirario.my20.network.api;

import com.brirario.my20.network.requests.DutyLimitRequest;
import com.brirario.my20.network.responses.BaseResponse;
import com.brirario.my20.utils.Constants.EndpointVersion;

import retrofit2.http.Body;
import retrofit2.http.PUT;

import rx.Observable;

public interface DutyLimitService {

    @PUT(EndpointVersion.v1 + "duty_limit")
    Observable<BaseResponse> updateLimit(@Body DutyLimitRequest request);
}
