/*
 * Wires a presenter to a repository built over the device manager's logging device and a new local
 * endpoint-queue repository. Each call builds a new presenter and repository, but the logging
 * device is taken from the shared manager instance.
 */
package com.brirario.my20.features.pendingdata;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.my20.repositories.endpointqueue.LocalEndPointQueueRepository;

class PendingDataFactory {
    public static PendingDataContract.Presenter buildPresenter(PendingDataActivity view){
        return new PendingDataPresenter(view, buildRepository());
    }

    private static PendingDataRepository buildRepository() {
        return new PendingDataRepository(buildEldApi(), buildCallLocalRepo());
    }

    private static LocalEndPointQueueRepository buildCallLocalRepo() {
        return new LocalEndPointQueueRepository();
    }

    private static ElectronicLoggingDevice buildEldApi() {
        return ElectronicDeviceManager.instance.getLoggingDevice();
    }
}
