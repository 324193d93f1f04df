/*
 * Reports an unread message count, with the messages held as one string rather than a parsed list.
 */
package com.brirario.my20.network.responses;

public class UnreadDispatcherConversationResponse {
    private int unreadMessageCount;
    private String messages;

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public String getMessages() {
        return messages;
    }
}
