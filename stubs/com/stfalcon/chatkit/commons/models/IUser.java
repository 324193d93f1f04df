// Stand-in for ChatKit 0.3.x IUser (com.stfalcon.chatkit.commons.models): a chat participant.
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();
    String getName();
    String getAvatar();
}
