/*
 * Passes user updates to the wrapped HOSDataSource and returns its Observable of the updated user,
 * which HOSPresenter saves to the session.
 */
package com.brirario.my20.features.settings.hos_notification;

import com.brirario.my20.models.User;
import com.brirario.my20.repositories.hosNotification.HOSDataSource;
import com.brirario.timeclockgraphapi.model.HOSAlerts;

import rx.Observable;

public class HOSRepository{

    private HOSDataSource hosDataSource;

    public HOSRepository(HOSDataSource hosDataSource) {
        this.hosDataSource = hosDataSource;
    }

    public Observable<User> updateUserInfo(User user){
        return hosDataSource.updateUserInfo(user);
    }

    public void setHOSAlerts(HOSAlerts hosAlerts){
    }
}
