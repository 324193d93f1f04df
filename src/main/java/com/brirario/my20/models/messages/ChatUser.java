package com.brirario.my20.models.messages;

import com.brirario.eldlogapi.logsource.api.model.ChatContact;
import com.stfalcon.chatkit.commons.models.IUser;

/**
 * A chat participant as the chat lists show it.
 */
public class ChatUser implements IUser {

    private String id;
    private String name;
    private String avatar;
    private Boolean online;

    public ChatUser(String id, String name, String avatar, Boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
    }

    /**
     * A contact without a last name is shown by its first name; one without a picture gets the
     * default picture.
     */
    public ChatUser(ChatContact contact) {
        this(String.valueOf(contact.getId()),
                contact.getLastName() == null ? contact.getFirstName()
                        : contact.getFirstName() + " " + contact.getLastName(),
                contact.getProfileImage() == null || contact.getProfileImage().isEmpty()
                        ? ChatContact.defaultImagePic : contact.getProfileImage(),
                false);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public Boolean getOnline() {
        return online;
    }
}
