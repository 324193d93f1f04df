// Stand-in for ChatKit 0.3.x IMessage (com.stfalcon.chatkit.commons.models): a chat message.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {
    String getId();
    String getText();
    IUser getUser();
    Date getCreatedAt();
}
