/*
 * Describes the client device: its type, app version and OS as strings, plus a display sleep time
 * as an int. Each value is set through its own setter; the strings stay null and the sleep time
 * stays 0 until set.
 */
package com.brirario.my20.network.requests;

public class UserUpdateRequest {

	private String deviceType;
	private String deviceAppVersion;
	private String deviceOs;
	private int displaySleepTime;

	public UserUpdateRequest() {
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setDeviceAppVersion(String deviceAppVersion) {
		this.deviceAppVersion = deviceAppVersion;
	}

	public void setDeviceOs(String deviceOs) {
		this.deviceOs = deviceOs;
	}

	public void setDisplaySleepTime(int displaySleepTime) {
		this.displaySleepTime = displaySleepTime;
	}
}
