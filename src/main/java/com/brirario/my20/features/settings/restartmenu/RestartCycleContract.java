/*
 * Defines both sides of the restart-cycle screen. The view shows the list, dialogs and progress
 * and navigates home, while the presenter loads the cycle and turns the restart rule on or off.
 */
package com.brirario.my20.features.settings.restartmenu;

import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;
import com.brirario.my20.models.User;
import com.brirario.timeclockgraphapi.model.Cycle;

public interface RestartCycleContract {

    interface View extends BaseView {

        void goToHome(int hoursRestartCycle, int msg);

        void setRecyclerView(Cycle currentCycle);

        void desactivateRestartRuleDialog(Cycle cycleChild);

        void schedulerJob();

        void showProgress();

        void hideProgress();

        void showDialogErrStatus(int messageContent);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * Checks the driver's current status before changing the rule; the two-argument overload
         * makes the change directly.
         */
        void updateRestartRule(Cycle cycle);

        void updateRestartRule(User user, Cycle cycle);

        void setRecyclerData();
    }
}
