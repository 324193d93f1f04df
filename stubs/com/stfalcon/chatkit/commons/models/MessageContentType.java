// Stand-in for ChatKit 0.3.x MessageContentType (com.stfalcon.chatkit.commons.models): marks a message with non-text content.
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType extends IMessage {
    interface Image extends IMessage {
        String getImageUrl();
    }
}
