package com.brirario.my20.network.api;

/**
 * Held by the OTA and splash sources; none of them calls an endpoint on it.
 */
public interface FirmwareService {
}
