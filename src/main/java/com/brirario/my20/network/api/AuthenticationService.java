/*
 * Declares the account endpoints as a Retrofit interface that returns RxJava Observables. It
 * covers sign-in, sign-out, sign-up, carrier creation, reading and updating the current user, and
 * both password calls. Each path is the v1 prefix joined to a relative path, so EndpointVersion.v1
 * must be a compile-time constant for the annotations to accept it.
 */
package com.brirario.my20.network.api;

import com.brirario.my20.models.RestartRuleRequest;
import com.brirario.my20.models.User;
import com.brirario.my20.network.requests.CarrierRequest;
import com.brirario.my20.network.requests.ChangePasswordRequest;
import com.brirario.my20.network.requests.ForgotPasswordRequest;
import com.brirario.my20.network.requests.LoginRequest;
import com.brirario.my20.network.responses.CarrierResponse;
import com.brirario.my20.network.responses.LoginResponse;
import com.brirario.my20.utils.Constants.EndpointVersion;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

public interface AuthenticationService {

    /**
     * The request is sent only when the Observable is subscribed; a non-2xx reply arrives as an
     * HttpException in onError.
     */
    @POST(EndpointVersion.v1 + "users/sign_in")
    Observable<LoginResponse> login(@Body LoginRequest request);

    @DELETE(EndpointVersion.v1 + "users/sign_out")
    Observable<Void> logout();

    @POST(EndpointVersion.v1 + "users")
    Observable<User> signup(@Body User user);

    @POST(EndpointVersion.v1 + "carriers")
    Observable<CarrierResponse> createCarrier(@Body CarrierRequest request);

    @GET(EndpointVersion.v1 + "users/me")
    Observable<User> fetchUserDetails();

    @PUT(EndpointVersion.v1 + "users/me")
    Observable<User> updateUserDetails(@Body RestartRuleRequest request);

    /**
     * The Response wrapper lets the caller read the status and error body itself.
     */
    @PUT(EndpointVersion.v1 + "users/password")
    Observable<Response<Void>> changePassword(@Body ChangePasswordRequest request);

    /**
     * Uses the same path as changePassword but with POST instead of PUT, so the HTTP method alone
     * decides which call the server gets.
     */
    @POST(EndpointVersion.v1 + "users/password")
    Observable<Response<Void>> forgotPassword(@Body ForgotPasswordRequest request);
}
