/*
 * Holds a single text value, fixed by the constructor, with no accessors.
 */
package com.brirario.my20.network.requests;

public class GenericRequest {
	private String text;

	public GenericRequest(String text) {
		this.text = text;
	}
}
