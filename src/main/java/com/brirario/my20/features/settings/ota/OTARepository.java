/*
 * Wraps the logging device for the firmware screen and turns its connection state stream into a
 * stream of true or false. Work is subscribed on the IO scheduler and results come back on the
 * Android main thread, so presenter callbacks can touch views. Update and disconnect calls pass
 * straight through to the device.
 */
package com.brirario.my20.features.settings.ota;

import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.my20.repositories.ota.OTADataSource;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OTARepository {
    private OTADataSource otaDataSource;
    private ElectronicLoggingDevice logApi;

    public OTARepository(OTADataSource otaDataSource, ElectronicLoggingDevice logApi) {
        this.otaDataSource = otaDataSource;
        this.logApi = logApi;
    }

    public Observable<Boolean> isEldConnected() {
        return logApi.currentEldConnectionState()
                .flatMap(this::checkEldStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<Boolean> checkEldStatus(EldStatus status) {
        // Maps EldStatus.CONNECTED to true and every other state to false.
        return Observable.fromCallable(() -> status.equals(EldStatus.CONNECTED))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void updateEld(String fwVersion) {
        logApi.updateEldFirmware(fwVersion);
    }

    public void disconnectFromEld() {
        logApi.disconnectFromEld();
    }
}
