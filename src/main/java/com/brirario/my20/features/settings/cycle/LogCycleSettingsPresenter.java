/*
 * Sends the session's current cycle to the duty-limit service and reports the outcome to the view
 * on the main thread. `init` must supply the view before `saveCycle` is called. The request is
 * built from the cycle's rules. The progress indicator is shown before the call and hidden on both
 * success and failure. `onPause` drops any pending result by clearing the subscription set.
 */
package com.brirario.my20.features.settings.cycle;

import com.brirario.my20.app.Session;
import com.brirario.my20.models.settings.DutyLimit;
import com.brirario.my20.network.api.DutyLimitService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.requests.DutyLimitRequest;
import com.brirario.timeclockgraphapi.model.Cycle;
import com.brirario.timeclockgraphapi.model.Rules;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LogCycleSettingsPresenter implements LogCycleSettingsContract.Presenter {

    private LogCycleSettingsContract.View view;
    /**
     * Holds in-flight save calls so `onPause` can unsubscribe them. In RxJava 1, `clear` leaves
     * the set usable for later saves.
     */
    private CompositeSubscription subscriptions;

    public LogCycleSettingsPresenter() {
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void init(LogCycleSettingsContract.View view) {
        this.view = view;
    }

    @Override
    public void onPause() {
        subscriptions.clear();
    }

    @Override
    public void saveCycle() {
        // Reads whatever cycle the caller last put into the session, so the session must be
        // updated before this call.
        Cycle cycle = Session.getInstance().getCycle();
        DutyLimitService service = ServiceFactory.createService(DutyLimitService.class);

        DutyLimit dutyLimit = new DutyLimit();
        Rules rules = cycle.getRules();

        // The server receives the cycle length in days as the period, weekly driving hours as the
        // limit, and the rules' name as the rule set.
        dutyLimit.setDutyCyclePeriod(rules.getCycleDays());
        dutyLimit.setDutyCycleLimit(rules.getWeeklyDrivingHours());
        dutyLimit.setRuleSet(rules.getName());

        DutyLimitRequest dutyLimitRequest = new DutyLimitRequest();
        dutyLimitRequest.setDutyLimit(dutyLimit);

        view.showProgress();
        // The network call runs on a new thread, while both callbacks are delivered on the Android
        // main thread where the view may touch its widgets.
        subscriptions.add(service.updateLimit(dutyLimitRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    view.hideProgress();
                    view.finishActivity();
                }, error -> {
                    view.hideProgress();
                    view.showError();
                }));
    }
}
