/*
 * Source of the latest user details for the splash flow.
 */
package com.brirario.my20.features.splash.repository;

import com.brirario.my20.models.User;

import rx.Observable;

public interface SplashDataSource {
    Observable<User> fetchUpdatedUserDetails();
}
