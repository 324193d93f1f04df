/*
 * Holds the set of message ids passed to the constructor, with no accessors.
 */
package com.brirario.my20.network.requests;

import java.util.Set;

public class MarkAsReadMessageRequest {

	private Set<Integer> messageIds;

	public MarkAsReadMessageRequest(Set<Integer> ids) {
		this.messageIds = ids;
	}
}
