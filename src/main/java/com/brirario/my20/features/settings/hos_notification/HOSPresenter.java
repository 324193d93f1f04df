/*
 * Saves a chosen HOS alert setting. The new duration is written onto the session user, the user is
 * sent through the repository, and on success the session is updated and the view is told to
 * refresh its label. Pending requests are kept in one composite subscription so that clean() can
 * cancel them.
 */
package com.brirario.my20.features.settings.hos_notification;

import com.brirario.my20.app.Session;
import com.brirario.my20.models.User;
import com.brirario.my20.models.settings.Notification;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class HOSPresenter implements HOSNotificationContract.Presenter {

    private Session session;
    private HOSNotificationContract.View view;
    private HOSRepository hosRepository;
    private CompositeSubscription compositeSubscription;

    public HOSPresenter(Session session, HOSNotificationContract.View view, HOSRepository hosRepository) {
        this.session = session;
        this.view = view;
        this.hosRepository = hosRepository;
        compositeSubscription = new CompositeSubscription();
    }

    @Override
    public void setNotification(Notification notification) {
        // The session must hold a user here; its duration is set before the request, from the
        // chosen notification's minutes.
        User user = session.getUser();
        user.setHosAlertsDuration(notification.getHosAlerts().getTimeMinutes());

        compositeSubscription.add(hosRepository.updateUserInfo(user)
                .subscribe(user1 -> {
                    hosRepository.setHOSAlerts(notification.getHosAlerts());
                    session.setNotification(notification);
                    session.saveUser(user1);
                    view.updateLabel();
                }, Timber::e));
    }

    @Override
    public void clean() {
        if(compositeSubscription.hasSubscriptions()){
            // An unsubscribed CompositeSubscription cancels anything added later, so
            // setNotification has no effect after clean().
            compositeSubscription.unsubscribe();
        }
    }
}
