/*
 * Feeds the ELD status screen with user, device and live ELD data. User and device data are pushed
 * once, on request. ELD data is polled: a timer ticks every few seconds, and each tick joins the
 * device's API version, its connection state and the session's stored ELD information into one
 * update for the view. clean() cancels the timer subscription, which stops further ticks.
 */
package com.brirario.my20.features.settings.eldstatus;

import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.User;
import com.brirario.my20.models.eld.EldInformationModel;
import com.brirario.my20.utils.LogUtils;
import com.brirario.my20.utils.TimerUtil;

import rx.Observable;
import rx.Subscription;

import timber.log.Timber;

public class EldStatusPresenter implements EldStatusContract.Presenter {

    /**
     * Polling period in seconds, passed to TimerUtil.intervalInSeconds, so the view refreshes
     * every 5 seconds.
     */
    private static final int CHECK_ELD_INTERVAL = 5;

    private final User user;
    private final EldStatusContract.View view;
    private final TimerUtil timerUtil;
    private final Session session;
    /**
     * Subscription to the polling timer; null until loadEldInformation runs.
     */
    private Subscription eldSubscription;
    private ElectronicLoggingDevice logApi;

    EldStatusPresenter(EldStatusContract.View view, User user, TimerUtil timerUtil, Session session) {
        this.view = view;
        this.user = user;
        this.timerUtil = timerUtil;
        this.session = session;
    }

    @Override
    public void setLogApi(ElectronicLoggingDevice logApi) {
        this.logApi = logApi;
    }

    /**
     * load user information
     */
    @Override
    public void loadUserInformation() {
        // The numeric user id is turned into a string because the view takes both values as text.
        view.showUserInformation(user.getEmail(), String.valueOf(user.getId()));
    }

    /**
     * load device information
     */
    @Override
    public void loadDeviceInformation() {
        view.showDeviceInformation();
    }

    /**
     * load eld information
     */
    @Override
    public void loadEldInformation() {
        // Each tick first lets the view run its own status check, then reads the session's ELD
        // information at that moment, so changes saved in the session show up on the next tick.
        eldSubscription = timerUtil.intervalInSeconds(CHECK_ELD_INTERVAL)
                .subscribe(aLong -> {
                    view.checkEldStatus();
                    EldInformationModel eldInformationModel = session.getEldInformation();
                    // zip waits until the API version, the connection state and the wrapped
                    // session value have each emitted, then calls the combiner once with all
                    // three.
                    Observable.zip(
                            logApi.getApiDeviceEld(),
                            logApi.currentEldConnectionState(),
                            Observable.just(eldInformationModel),
                            (apiVersion, eldStatus, eldInformation) -> {
                                view.presentEldStatus(eldStatus);
                                if (eldStatus == EldStatus.CONNECTED) {
                                    // The truck number is derived from the VIN through
                                    // LogUtils.searchTruckNumber and is shown only while
                                    // connected.
                                    view.showTruckNumber(LogUtils.searchTruckNumber(eldInformationModel.getVin()));
                                    view.presentEldInformation(eldInformationModel);
                                    view.presentApiVersion(apiVersion);
                                } else {
                                    view.presentEmptyEld();
                                }
                                // The combiner's result only feeds Timber::d, so an empty string
                                // is returned; errors from either device call go to Timber::e.
                                return "";
                            }).subscribe(Timber::d, Timber::e);
                }, Timber::e);
    }

    @Override
    public void clean() {
        // The check guards the case where clean() runs before loadEldInformation, when the field
        // is still null, and the case of a second clean().
        if (isEldStatusSubscribed()) {
            eldSubscription.unsubscribe();
        }
    }

    private boolean isEldStatusSubscribed() {
        return eldSubscription != null && !eldSubscription.isUnsubscribed();
    }
}
