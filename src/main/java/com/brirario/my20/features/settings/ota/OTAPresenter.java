/*
 * Drives the firmware check and update for the connected ELD. checkIfEldIsConnected asks the
 * repository for the connection state. If connected, getFirmwareAvailable matches the device
 * against the user's allowed ELDs and either reports it up to date or offers an update.
 * updateEldFirmware shows progress and hands the version to the repository, and the activity calls
 * disconnectFromEld after completion. Only the connection check is a subscription, so clean can
 * cancel only that.
 */
package com.brirario.my20.features.settings.ota;

import com.brirario.eldlogapi.eldconnection.EldConnectionManagerKt;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.eld.Vehicle;
import com.brirario.my20.network.responses.FirmwareResponse;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class OTAPresenter implements OTAContract.Presenter {

    private OTAContract.View view;
    private OTARepository otaRepository;
    private CompositeSubscription compositeSubscription;
    private Session session;

    public OTAPresenter(OTAContract.View view, OTARepository otaRepository, Session session) {
        this.view = view;
        this.otaRepository = otaRepository;
        this.session = session;
        this.compositeSubscription = new CompositeSubscription();
    }

    @Override
    public void clean() {
        if (this.compositeSubscription.hasSubscriptions())
            this.compositeSubscription.unsubscribe();
    }

    @Override
    public void getFirmwareAvailable() {

        // With no device data there is nothing to compare, and the view gets no callback.
        if (EldConnectionManagerKt.getDeviceLiveData() == null)
            return;

        // Compare the connected ELD against the user's allowed ELDs by MAC address
        for (Vehicle vehicle: Session.getInstance().getUser().getAllowedElds()) {
            // MAC addresses are compared ignoring colons and case, and vehicles without a MAC are
            // skipped. If no vehicle matches, the view gets no callback.
            if (vehicle.getMacAddress() != null &&
                    vehicle.getMacAddress().replace(":", "").toLowerCase().compareTo(EldConnectionManagerKt.getDeviceLiveData().getMacAddress().replace(":", "").toLowerCase()) == 0) {
                // The versions must be equal strings to count as up to date. For example, approved
                // "1.2" against device "1.2" shows the up-to-date message, while any other device
                // value leads to an update offer.
                if (vehicle.getApprovedFirmwareVersion().compareTo(EldConnectionManagerKt.getDeviceLiveData().getFirmware()) == 0) {
                    view.eldUpToDate();
                } else {
                    // The offer is built from the vehicle record, not from a server response. It
                    // carries the approved version and the release date.
                    FirmwareResponse fr = new FirmwareResponse();
                    fr.setApprovedFirmwareVersion(vehicle.getApprovedFirmwareVersion());
                    fr.setReleaseDate(vehicle.getFwReleaseDate());
                    view.showDialogUpdateFirmware(fr);
                }
                // Stops at the first match, so later vehicles with the same MAC are never checked.
                return;
            }
        }
    }

    @Override
    public void updateEldFirmware(String fwVersion) {
        // Progress is shown before the call. Completion or cancellation comes back through the
        // activity's device events, not through this presenter.
        view.showProgress();
        otaRepository.updateEld(fwVersion);
    }

    @Override
    public void disconnectFromEld() {
        otaRepository.disconnectFromEld();
    }

    @Override
    public void checkIfEldIsConnected() {
        compositeSubscription.add(otaRepository.isEldConnected()
                .subscribe(isEldConnected -> {
                    if (isEldConnected) {
                        this.getFirmwareAvailable();
                    } else {
                        view.eldNotConnected();
                    }
                }, error -> {
                    // Errors are only logged, and the view gets no callback.
                    Timber.e(error);
                })
        );
    }
}
