/*
 * Holds a time range and a state as three strings. The constructor sets all three, and getters and
 * setters let callers read or replace each one afterwards. Nothing here parses the timestamps or
 * checks that the start comes before the end.
 */
package com.brirario.my20.network.requests;

public class UpdateStatusRequest {

	private String startTimestamp;
	private String endTimestamp;
	private String state;

	public UpdateStatusRequest(String startTimestamp, String endTimestamp, String state) {
		this.startTimestamp = startTimestamp;
		this.endTimestamp = endTimestamp;
		this.state = state;
	}

	public String getStartTimestamp() {
		return startTimestamp;
	}

	public String getEndTimestamp() {
		return endTimestamp;
	}

	public String getState() {
		return state;
	}

	public void setStartTimestamp(String startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public void setEndTimestamp(String endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	public void setState(String state) {
		this.state = state;
	}
}
