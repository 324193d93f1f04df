/*
 * Declares the calls between the HOS notification screen and its presenter.
 */
package com.brirario.my20.features.settings.hos_notification;

import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;
import com.brirario.my20.models.settings.Notification;

interface HOSNotificationContract {

    interface View extends BaseView {

        /**
         * The presenter calls this after a new alert duration is saved.
         */
        void updateLabel();
    }

    interface Presenter extends BasePresenter<HOSNotificationContract.View> {
        void setNotification(Notification notification);
    }
}
