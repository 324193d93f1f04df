// Stand-in for ChatKit 0.3.x IDialog (com.stfalcon.chatkit.commons.models): a conversation in the dialogs list.
package com.stfalcon.chatkit.commons.models;

import java.util.List;

public interface IDialog<MESSAGE extends IMessage> {
    String getId();
    String getDialogPhoto();
    String getDialogName();
    List<? extends IUser> getUsers();
    MESSAGE getLastMessage();
    void setLastMessage(MESSAGE message);
    int getUnreadCount();
}
