/*
 * Saves a new odometer unit for the session user. It sets the lower-cased unit on the user, sends
 * the user through the repository, and on success saves the returned user in the session and tells
 * the view to refresh its label. Subscriptions are collected so that clean can cancel a pending
 * update.
 */
package com.brirario.my20.features.settings.options;

import com.brirario.my20.app.Session;
import com.brirario.my20.models.User;

import java.util.Locale;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class LogOptionsSettingsPresenter implements LogOptionsSettingsContract.Presenter {

    private LogOptionsSettingsContract.View view;
    private LogOptionsSettingsRepository repository;
    private CompositeSubscription compositeSubscription;
    private Session session;


    public LogOptionsSettingsPresenter(LogOptionsSettingsContract.View view, Session session,
                                       LogOptionsSettingsRepository repository) {
        this.session = session;
        this.view = view;
        this.repository = repository;
        this.compositeSubscription = new CompositeSubscription();
    }


    @Override
    public void clean() {
        // After unsubscribe, an RxJava CompositeSubscription unsubscribes anything added later
        // straight away, so this presenter cannot start new updates once cleaned.
        if (this.compositeSubscription.hasSubscriptions())
            this.compositeSubscription.unsubscribe();
    }

    @Override
    public void updateOdometer(String label) {
        User user = session.getUser();
        // The unit is written to the user before the request so the update carries it.
        user.setOdometerUnit(label.toLowerCase(Locale.US));

        // Errors are only logged, and the view is not refreshed in that case.
        compositeSubscription.add(repository.updateUserInfo(user)
                .subscribe(user1 -> {
                    session.saveUser(user1);
                    view.updateOdometerLabel();
                }, Timber::e));
    }
}
