/*
 * Declares realmGet$/realmSet$ pairs for a chat message: a primitive int userId, the sender's name
 * and profile image strings, uuid, status and messageType strings, a createdAt Date and the
 * message text. Every field except userId uses a reference type.
 */
package io.realm;

import java.util.Date;

public interface com_brirario_eldlogapi_logsource_api_model_ChatMessageRealmProxyInterface {
    public int realmGet$userId();
    public void realmSet$userId(int value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$profileImage();
    public void realmSet$profileImage(String value);
    public String realmGet$uuid();
    public void realmSet$uuid(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$messageType();
    public void realmSet$messageType(String value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public String realmGet$message();
    public void realmSet$message(String value);
}
