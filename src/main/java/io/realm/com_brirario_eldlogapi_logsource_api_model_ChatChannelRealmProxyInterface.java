/*
 * Declares getter and setter pairs in Realm's realmGet$/realmSet$ naming for a chat channel: an
 * int id, name and profilePic strings, a boxed Integer unread count that can hold null, RealmList
 * links to ChatContact members and ChatMessage messages, and a single ChatMessage link for the
 * last message.
 */
package io.realm;

import com.brirario.eldlogapi.logsource.api.model.ChatContact;
import com.brirario.eldlogapi.logsource.api.model.ChatMessage;

public interface com_brirario_eldlogapi_logsource_api_model_ChatChannelRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$profilePic();
    public void realmSet$profilePic(String value);
    public Integer realmGet$unreadCount();
    public void realmSet$unreadCount(Integer value);
    public RealmList<ChatContact> realmGet$members();
    public void realmSet$members(RealmList<ChatContact> value);
    public RealmList<ChatMessage> realmGet$messages();
    public void realmSet$messages(RealmList<ChatMessage> value);
    public ChatMessage realmGet$lastMessage();
    public void realmSet$lastMessage(ChatMessage value);
}
