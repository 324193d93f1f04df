/*
 * Pairs the odometer settings screen with its presenter: the presenter takes the chosen unit
 * label, and the view refreshes its label when asked.
 */
package com.brirario.my20.features.settings.options;

import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;

interface LogOptionsSettingsContract {

    interface View extends BaseView {
        void updateOdometerLabel();
    }

    interface Presenter extends BasePresenter<View> {
        void updateOdometer(String label);
    }

}
