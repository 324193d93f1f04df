/*
 * Request body pairing a carrier id with a list of DailyLogRequest.LogRequest entries; both are
 * set through setters and stay null until then.
 */
package com.brirario.my20.network.requests;

import java.util.List;

public class UnidentifiedLogsRequest {

	private String carrierId;
	private List<DailyLogRequest.LogRequest> eldLogs;

	public void setCarrierId(String carrierId) {
		this.carrierId = carrierId;
	}

	public void setEldLogs(List<DailyLogRequest.LogRequest> eldLogs) {
		this.eldLogs = eldLogs;
	}
}
