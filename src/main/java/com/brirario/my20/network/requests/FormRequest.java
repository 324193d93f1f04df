/*
 * Sends a DailyLogRequest.FormAttributes by itself, without the log entries or other daily-log
 * fields.
 */
package com.brirario.my20.network.requests;

public class FormRequest {

	private DailyLogRequest.FormAttributes formAttributes;

	public void setFormAttributes(DailyLogRequest.FormAttributes formAttributes) {
		this.formAttributes = formAttributes;
	}
}
