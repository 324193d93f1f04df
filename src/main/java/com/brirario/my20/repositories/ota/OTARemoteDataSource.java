package com.brirario.my20.repositories.ota;

import com.brirario.my20.network.api.FirmwareService;

/**
 * Implementation of the data source that communicates over remote connections.
 */

public class OTARemoteDataSource implements OTADataSource {

    FirmwareService firmwareService;

    /**
     * Stores the given firmware service; the class holds no other state.
     */
    public OTARemoteDataSource(FirmwareService firmwareService) {
        this.firmwareService = firmwareService;
    }
}
