/*
 * Holds the logic for toggling the user's restart rule. updateRestartRule(Cycle) first fetches the
 * driver status, folding personal conveyance into off duty and yard move into on duty; only
 * off-duty or sleeper states may proceed. An inactive rule is activated at once, while an active
 * one goes through the view's confirmation dialog. updateRestartRule(User, Cycle) flips the rule,
 * sends the user through the data source, saves the returned user in the session, and navigates
 * home with a success or error message. All requests share one CompositeSubscription, which clean
 * unsubscribes.
 */
package com.brirario.my20.features.settings.restartmenu;

import com.brirario.eldlogapi.model.LogState;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.RestingRules;
import com.brirario.my20.models.User;
import com.brirario.my20.repositories.restartcycle.RestartCycleDataSource;
import com.brirario.my20.utils.DateUtils;
import com.brirario.timeclockgraphapi.model.Cycle;

import org.joda.time.DateTime;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class RestartCyclePresenter implements RestartCycleContract.Presenter {

    private Session session;
    private RestartCycleContract.View view;
    /**
     * Collects every Rx request started here so that clean can stop them together.
     */
    private CompositeSubscription subscriptions;
    private RestartCycleDataSource restartCycleDataSource;

    public RestartCyclePresenter(RestartCycleContract.View view, Session session, RestartCycleDataSource restartCycleDataSource) {
        this.view = view;
        this.session = session;
        this.restartCycleDataSource = restartCycleDataSource;
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void updateRestartRule(final Cycle cycle) {
        // Errors from the status stream go only to Timber::e, so a failed lookup leaves the screen
        // unchanged.
        subscriptions.add(
                restartCycleDataSource.getDriverStatus()
                        .map(logState -> {
                            // Mapping the special-use states to their base states lets the check
                            // below compare only against OFF_DUTY and SLEEPER, so personal
                            // conveyance counts as off duty.
                            if (logState.equals(LogState.OFF_DUTY_PC)) {
                                return LogState.OFF_DUTY;
                            } else if (logState.equals(LogState.ON_DUTY_YM)) {
                                return LogState.ON_DUTY;
                            }
                            return logState;
                        })
                        .subscribe(state -> {
                                    // States are compared by readable name, ignoring case.
                                    // Anything other than off duty or sleeper, including on duty
                                    // after the mapping, produces the error dialog.
                                    if (state.getReadableName().equalsIgnoreCase(LogState.OFF_DUTY.getReadableName()) || state.getReadableName().equalsIgnoreCase(LogState.SLEEPER.getReadableName())) {
                                        // The session user's active flag picks the path. An
                                        // inactive rule is activated without asking; an active
                                        // rule asks for confirmation, and the dialog's Yes then
                                        // calls the two-argument overload.
                                        if (!session.getUser().getRestartRule().isActive()) {
                                            updateRestartRule(session.getUser(), cycle);
                                        } else {
                                            view.desactivateRestartRuleDialog(cycle);
                                        }
                                    } else {
                                        view.showDialogErrStatus(R.string.error_status_restart_cycle);
                                    }
                                },
                                Timber::e
                        ));
    }

    @Override
    public void updateRestartRule(User user, final Cycle cycle) {

        // Captured once, so the activation start time is the moment this call began.
        DateTime nowDateTime = DateUtils.nowDate();

        // if is not active, set active
        if (!user.getRestartRule().isActive()) {
            // Only the activation branch shows progress itself. The deactivation branch relies on
            // its caller, as the dialog's Yes handler does.
            view.showProgress();

            // add hours for update restart cycle rule
            String hours = cycle.getRules().getWeeklyOffDutyHours() + "h";

            // The new rule is set on the passed user before sending, with the current time as a
            // full UTC timestamp. The session receives the server's returned user only on success.
            user.setRestartRule(
                    new RestingRules(
                            DateUtils.toFullZUtc(nowDateTime.toDate()),
                            hours,
                            true
                    )
            );

            subscriptions.add(
                    restartCycleDataSource.updateRestartCycle(user)
                            .subscribe(
                                    user1 -> {
                                        Timber.d("Restart time updated");
                                        session.saveUser(user1);
                                        // Only activation sets setNewActionRestartReaded to false
                                        // and schedules the job; the deactivation path does
                                        // neither.
                                        session.setNewActionRestartReaded(false);
                                        view.hideProgress();
                                        // goToHome runs before schedulerJob, so the job is
                                        // scheduled after the home screen starts. The hours passed
                                        // here are the cycle's integer value, not the string
                                        // ending in "h".
                                        view.goToHome(cycle.getRules().getWeeklyOffDutyHours(), R.string.settings_activity_restart_menu_activate_success_update);
                                        view.schedulerJob();

                                    }, e -> {
                                        Timber.d("Error updating restart time", e.getMessage());
                                        view.hideProgress();
                                        // On failure the screen still navigates home, with the
                                        // error message, and no job is scheduled.
                                        view.goToHome(cycle.getRules().getWeeklyOffDutyHours(), R.string.settings_activity_restart_menu_activate_error_update);

                                    }
                            ));

        } else { // else set inactive

            String hours = cycle.getRules().getWeeklyOffDutyHours() + "h";
            user.setRestartRule(
                    new RestingRules(null, hours, false)
            );

            subscriptions.add(
                    restartCycleDataSource.updateRestartCycle(user)
                            .subscribe(
                                    user1 -> {
                                        Timber.d("Restart time updated");
                                        session.saveUser(user1);
                                        view.hideProgress();
                                        view.goToHome(cycle.getRules().getWeeklyOffDutyHours(), R.string.settings_activity_restart_menu_deactivate_success_update);
                                    }, e -> {
                                        Timber.d("Error updating restart time", e.getMessage());
                                        view.hideProgress();
                                        view.goToHome(cycle.getRules().getWeeklyOffDutyHours(), R.string.settings_activity_restart_menu_deactivate_error_update);

                                    }
                            ));
        }

    }

    @Override
    public void setRecyclerData() {
        // The list is filled from the session's stored cycle, not from the data source.
        view.setRecyclerView(session.getCycle());
    }

    @Override
    public void clean() {
        // Skips unsubscribe when nothing has been added.
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

}
