/*
 * Holds a message text and channel_type, both set once by the constructor; there are no getters or
 * setters.
 */
package com.brirario.my20.network.requests;

public class CreateBroadCastMessageRequest {
	private String text;
	private String channel_type;

	public CreateBroadCastMessageRequest(String text, String channel_type) {
		this.text = text;
		this.channel_type = channel_type;
	}
}
