/*
 * Defines a Realm-stored chat message keyed by a uuid string; its type and status are kept as
 * plain strings, and the nested enums pair constants with string values.
 */
package com.brirario.eldlogapi.logsource.api.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class ChatMessage(
    @PrimaryKey var uuid: String = "",
    var userId: Int = 0,
    var message: String = "",
    var messageType: String = "",
    var status: String = "",
    var createdAt: Date = Date(),
    var profileImage: String? = null,
    var firstName: String? = null,
    var lastName: String? = null
) : RealmObject() {
    companion object{
        enum class MessageType(val text: String) {
            TEXT("text"),
            IMAGE_URL("image_url"),
            AUDIO_URL("audio_url"),
            READ_STATUS("read_status"),
            SENT_STATUS("sent_status"),
            TYPING_START("typing_start"),
            TYPING_END("typing_end"),
            /**
             * Constant name and text differ here, so conversions must use text rather than the
             * enum name.
             */
            FLUSH("flush_messages"),
            MARK_READ_ALL_MESSAGES("read_all_messages")
        }

        enum class MessageStatus(val text: String) {
            /**
             * Status texts are capitalized, unlike the lowercase type texts.
             */
            SENT("Sent"),
            DELIVERED("Delivered"),
            READ("Read")
        }
    }
}
