/*
 * Declares one Observable-returning update that takes a User and yields a User.
 */
package com.brirario.my20.repositories.hosNotification;

import com.brirario.my20.models.User;

import rx.Observable;

public interface HOSDataSource {
    Observable<User> updateUserInfo(User user);
}
