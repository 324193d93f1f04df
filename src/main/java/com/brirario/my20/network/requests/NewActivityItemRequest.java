/*
 * Holds an activity text and a delivery id; the constructor sets only the text.
 */
package com.brirario.my20.network.requests;

public class NewActivityItemRequest {
	private String text;
	private int deliveryId;

	public NewActivityItemRequest(String text) {
		this.text = text;
	}
}
