/*
 * Decides whether a driver's active restart rule should be turned off and reports back to the job
 * service. The consecutive off-duty check first runs the current-status check. Either path can end
 * in updateRestartCycle, which disables the rule remotely, saves the returned user and posts a
 * notification. clean empties the CompositeSubscription this class owns, and the service calls
 * clean whenever it finishes or reschedules.
 */
package com.brirario.my20.services.restartCycle;

import com.brirario.eldlogapi.model.LogState;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.RestingRules;
import com.brirario.my20.models.User;
import com.brirario.my20.repositories.restartcycle.RestartCycleDataSource;
import com.brirario.my20.utils.DateUtils;
import com.brirario.my20.utils.EventBus;
import com.brirario.timeclockgraphapi.GraphClockAPI;
import com.brirario.timeclockgraphapi.model.Cycle;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class RestartCycleManager implements RestartCycleContract.Manager {

    private Session session;
    private RestartCycleDataSource restartCycleDataSource;
    private RestartCycleContract.Service service;
    private CompositeSubscription subscriptions;

    public RestartCycleManager(Session session, RestartCycleDataSource restartCycleDataSource) {
        this.session = session;
        this.restartCycleDataSource = restartCycleDataSource;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void init() {
        // The check runs on a new thread so the job's start callback, which runs on the main
        // thread, returns at once.
        Thread thread = new Thread(() -> checkConsecutiveOffDutyHours());
        thread.start();
    }

    @Override
    public void setService(RestartCycleContract.Service service) {
        this.service = service;
    }

    @Override
    public void checkConsecutiveOffDutyHours() {
        // With no user there is nothing to check, so the job finishes without rescheduling.
        if (session.getUser() == null) {
            service.finishJob();
            return;
        }
        checkCurrentStatus();
        subscriptions.add(restartCycleDataSource.getLastConsecutiveHours().subscribe(consecutiveHours -> {
            if (!session.getUser().getRestartRule().isActive()) {
                service.finishJob();
            } else if (consecutiveHours >= session.getCycle().getRules().getWeeklyOffDutyHours()) {
                Timber.d("RRestart mandar a finalizar");
                updateRestartCycle(session.getUser(), session.getCycle(), R.string.settings_service_cycle_has_been_restarted);
            } else {
                service.reSchedulerJob();
            }
        }, error -> {
            Timber.e(error);
            service.reSchedulerJob();
        }));
    }

    @Override
    public void checkCurrentStatus() {
        // OFF_DUTY_PC is treated as OFF_DUTY and ON_DUTY_YM as ON_DUTY, so only the base states
        // matter below.
        subscriptions.add(restartCycleDataSource.getDriverStatus().map((r) -> {
            LogState s = r;
            if(s.equals(LogState.OFF_DUTY_PC))
                s = LogState.OFF_DUTY;
            else if(s.equals(LogState.ON_DUTY_YM))
                s = LogState.ON_DUTY;
            return s;
        }).subscribe(status -> {
            // Being on duty or driving while the rule is active ends it, with the cancelled
            // message instead of the restarted one.
            if ((status.getReadableName().equalsIgnoreCase(LogState.ON_DUTY.getReadableName()) || status.getReadableName().equalsIgnoreCase(LogState.DRIVING.getReadableName())) && session.getUser().getRestartRule().isActive()) {
                updateRestartCycle(session.getUser(), session.getCycle(), R.string.settings_service_cycle_has_been_cancelled);
            }
        }, Timber::e));
    }

    @Override
    public void updateRestartCycle(User user, Cycle cycle, int stringResource) {
        DateUtils.nowDate();
        RestingRules restartRule = user.getRestartRule();
        // The rule text is the weekly off-duty hours followed by h, so 34 becomes 34h.
        String hoursRule = cycle.getRules().getWeeklyOffDutyHours() + "h";
        Timber.d("RRestart va a revisar si esta activo");
        if (restartRule.isActive()){
            // The user's rule is replaced with an inactive one before the request, and the
            // repository receives this modified user.
            user.setRestartRule(new RestingRules(null, hoursRule, false));
            Timber.d("RRestart va a hacer la peticion");
            // On success the user is saved, the graph reset flag cleared and an event posted
            // before notifying, and the job ends without rescheduling. On failure the job is
            // rescheduled.
            restartCycleDataSource.updateRestartCycle(user).subscribe(result -> {
                Timber.d("RRestart time finished");
                session.saveUser(result);
                GraphClockAPI.instance.setResetCycle(false);
                EventBus.getInstance().post(EventBus.Events.RestartCycleTurnOff);
                service.createNotification(stringResource);
                service.finishJob();
            }, error -> {
                Timber.d("Error updating restart time: %s", error.getMessage());
                service.reSchedulerJob();
            });
        }
    }

    @Override
    public void clean() {
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
            subscriptions.clear();
        }
    }

}
