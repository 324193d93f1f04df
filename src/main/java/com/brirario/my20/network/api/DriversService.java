/*
 * Declares the driver endpoints. These read and update the signed-in driver, make a separate auth
 * call, and handle locks: looking a lock up, requesting an unlock and reporting the unlock's
 * confirmation.
 */
package com.brirario.my20.network.api;

import com.brirario.my20.models.Lock;
import com.brirario.my20.models.LockConfirmationRequest;
import com.brirario.my20.models.LockUnlockRequest;
import com.brirario.my20.models.NokeLockUnlockResponse;
import com.brirario.my20.models.User;
import com.brirario.my20.network.requests.PridatraLoginRequest;
import com.brirario.my20.network.requests.UserUpdateRequest;
import com.brirario.my20.network.responses.BaseResponse;
import com.brirario.my20.network.responses.PridatraLoginResponse;
import com.brirario.my20.utils.Constants.EndpointVersion;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface DriversService {

    @GET(EndpointVersion.v1 + "drivers/me")
    Observable<User> fetchDriverInfo();

    @PUT(EndpointVersion.v1 + "drivers/me")
    Observable<User> updateDriverInfo(@Body UserUpdateRequest request);

    @POST(EndpointVersion.v1 + "drivers/pridatra_auth")
    Observable<PridatraLoginResponse> authPridatra(@Body PridatraLoginRequest request);

    /**
     * This call finds the lock by its MAC address text. The two calls below take the numeric lock
     * id instead, so they need that id rather than the MAC.
     */
    @GET(EndpointVersion.v1 + "locks/{mac}")
    Observable<Lock> getLock(@Path("mac") String macAddress);

    @POST(EndpointVersion.v1 + "locks/{id}/unlock")
    Observable<NokeLockUnlockResponse> unlockLock(@Path("id") int lockId, @Body LockUnlockRequest request);

    @POST(EndpointVersion.v1 + "locks/{id}/unlock_confirmation")
    Observable<BaseResponse> unlockConfirmation(@Path("id") int lockId, @Body LockConfirmationRequest request);
}
