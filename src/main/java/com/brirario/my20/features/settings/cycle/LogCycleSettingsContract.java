/*
 * Pairs the cycle settings screen with its presenter. The presenter saves the session's cycle and
 * reports back through the view's progress, error and finish calls.
 */
package com.brirario.my20.features.settings.cycle;

public interface LogCycleSettingsContract {
    interface View {
        void finishActivity();

        void showProgress();

        void hideProgress();

        void showError();
    }

    interface Presenter {
        void saveCycle();

        void init(LogCycleSettingsContract.View activity);

        void onPause();
    }
}
