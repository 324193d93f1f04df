/*
 * Implements the authentication contract by creating a new authentication service from the service
 * factory for each call and forwarding the login, logout or sign-up request to it. Every returned
 * observable delivers its result on the Android main thread, so subscribers can update views
 * directly.
 */
package com.brirario.my20.repositories.auth;

import com.brirario.my20.models.User;
import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.requests.LoginRequest;
import com.brirario.my20.network.responses.LoginResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implementation of authentication data source that will represent
 * the remote server on the network.
 */

public class AuthRemoteDataSource implements AuthDataSource {

  @Override
  public Observable<LoginResponse> login(LoginRequest request) {

    // Create remote service.
    AuthenticationService service =
        ServiceFactory.createService(AuthenticationService.class, false);

    return service.login(request).observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public Observable<Void> logout() {

    // Logout is the only call here that passes true as the factory's second argument; login and
    // sign-up pass false.
    AuthenticationService service =
        ServiceFactory.createService(AuthenticationService.class, true);

    return service.logout().observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public Observable<User> signUp(User newUser) {
    AuthenticationService service =
        ServiceFactory.createService(AuthenticationService.class, false);

    return service.signup(newUser).observeOn(AndroidSchedulers.mainThread());
  }
}
