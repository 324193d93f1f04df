/*
 * Builds an OTARepository from two parts. One is a FirmwareService network proxy wrapped in an
 * OTARemoteDataSource. The other is the logging device held by the ElectronicDeviceManager
 * singleton. Each call makes a new service and data source.
 */
package com.brirario.my20.features.settings.ota;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.my20.network.api.FirmwareService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.repositories.ota.OTARemoteDataSource;

public class OTAFactory {

    private static FirmwareService createFirmwareService() {
        return ServiceFactory.createService(FirmwareService.class);
    }

    private static OTARemoteDataSource createOTARemoteRepository() {
        return new OTARemoteDataSource(createFirmwareService());
    }

    public static OTARepository createOTARepository() {
        return new OTARepository(createOTARemoteRepository(), ElectronicDeviceManager.instance.getLoggingDevice());
    }
}
