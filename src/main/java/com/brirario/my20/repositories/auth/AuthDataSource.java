package com.brirario.my20.repositories.auth;

import com.brirario.my20.models.User;
import com.brirario.my20.network.requests.LoginRequest;
import com.brirario.my20.network.responses.LoginResponse;

import rx.Observable;

/**
 * Defines authentication data that we can interact with.
 */
public interface AuthDataSource {

  /**
   * Interacts with server to validate if passed parameters matched
   * a valid user.
   *
   * @param request contains user and password.
   * @return the login response of the server.
   */
  Observable<LoginResponse> login(LoginRequest request);

  /**
   * Terminates session.
   */
  Observable<Void> logout();

  /**
   * Registers an user into the application.
   *
   * @param newUser holds the user data to be registered.
   * @return the registered user.
   */
  Observable<User> signUp(User newUser);
}
