/*
 * Adds one Device to BaseResponse's error flag and reason.
 */
package com.brirario.my20.network.responses;

import com.brirario.my20.models.Device;

public class DeviceResponse extends BaseResponse {
    private Device device;

    public Device getDevice() {
        return device;
    }
}
