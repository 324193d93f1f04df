/*
 * Adapts a chat channel into the dialog model that ChatKit's dialog list renders, turning members
 * into ChatUser objects and the channel's last message into a Message. Either constructor fills
 * every field; afterwards only lastMessage and unreadCount change, through their setters.
 */
package com.brirario.my20.models.messages;

import com.brirario.eldlogapi.logsource.api.model.ChatChannel;
import com.brirario.eldlogapi.logsource.api.model.ChatContact;
import com.stfalcon.chatkit.commons.models.IDialog;

import java.util.ArrayList;

public class Dialog implements IDialog<Message> {
    private String id;
    private String dialogName;
    private String dialogPhoto;
    private Message lastMessage;
    private ArrayList<ChatUser> users;
    private int unreadCount;

    public Dialog(String id, String dialogName, String dialogPhoto, ArrayList<ChatUser> users, Message lastMessage, int unreadCount) {
        this.id = id;
        this.dialogName = dialogName;
        this.dialogPhoto = dialogPhoto;
        this.users = users;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }

    /**
     * Channel members must be non-null because the loop iterates them directly; a null or empty
     * profile picture falls back to a fixed default avatar address.
     */
    public Dialog(ChatChannel channel) {
        this.id = String.valueOf(channel.getId());
        this.dialogName = channel.getName();
        this.users = new ArrayList<>();
        for (ChatContact contact: channel.getMembers()) {
            users.add(new ChatUser(contact));
        }
        if (channel.getProfilePic() != null && !channel.getProfilePic().equals("")) {
            this.dialogPhoto = channel.getProfilePic();
        } else {
            this.dialogPhoto = "https://cdn.example/assets/images/avatars/profile.jpg";
        }
        if (channel.getLastMessage() != null) {
            this.lastMessage = new Message(channel.getLastMessage(), null);
            // The preview text is replaced by a media label. The image is checked first, so a
            // message with both an image and a voice clip shows Photo, and a plain text message
            // keeps its own text.
            if (this.lastMessage.getImageUrl() != null) {
                this.lastMessage.setText("Photo");
            } else if (this.lastMessage.getVoice() != null) {
                this.lastMessage.setText("Audio");
            }
        } else {
            this.lastMessage = null;
        }
        // A null unread count from the channel becomes 0, so the primitive field is always set.
        if (channel.getUnreadCount() != null) {
            this.unreadCount = channel.getUnreadCount();
        } else {
            this.unreadCount = 0;
        }
    }

    @Override
    public String getId() { return id; }

    @Override
    public String getDialogPhoto() {
        return dialogPhoto;
    }

    @Override
    public String getDialogName() {
        return dialogName;
    }

    @Override
    public ArrayList<ChatUser> getUsers() { return users; }

    @Override
    public Message getLastMessage() {
        return lastMessage;
    }

    @Override
    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
