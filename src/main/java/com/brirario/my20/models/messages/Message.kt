/*
 * Message is a chat message model that the ChatKit interfaces read through their getters. It can
 * be built directly from its parts, or decoded from a ChatMessage whose message field holds a JSON
 * ChatMessageContent. The message type picks exactly one payload: image URL, voice clip or text.
 * Voice clips carry mutable playback state that UI code updates while playing. Only the text,
 * date, image and user have setters; id is set once in a constructor.
 */
package com.brirario.my20.models.messages

import com.brirario.eldlogapi.config.BrirarioClientService
import com.brirario.eldlogapi.logsource.api.model.ChatMessage
import com.brirario.eldlogapi.logsource.api.model.ChatMessageContent
import com.brirario.my20.features.messages.IncomingAudioMessageViewHolder.AudioMessageViewHolderListener
import com.stfalcon.chatkit.commons.models.IMessage
import com.stfalcon.chatkit.commons.models.MessageContentType
import java.util.Date

class Message : IMessage, MessageContentType.Image, MessageContentType {
    private lateinit var id: String
    private var image: Image? = null
    var voice: Voice? = null

    private var rawText: String? = null
    private lateinit var user: ChatUser
    private lateinit var createdAt: Date
    var channelId = 0
    var status: String? = null

    //region Constructors
    constructor(id: String, user: ChatUser, text: String?, createdAt: Date) {
        this.id = id
        rawText = text
        this.user = user
        this.createdAt = createdAt
    }

    /**
     * The audio listener is only stored when the message decodes as a voice clip; for image or
     * text messages it is dropped.
     */
    constructor(message: ChatMessage, audioListener: AudioMessageViewHolderListener? = null) {
        val msg = BrirarioClientService.buildGson().fromJson(message.message, ChatMessageContent::class.java)
        id = msg.uuid

        // Any message type other than the image or audio URL types is treated as plain text, so
        // unknown types still show their raw content.
        if (message.messageType.equals(ChatMessage.Companion.MessageType.IMAGE_URL.text)) {
            image = Image(msg.message)
        } else if (message.messageType.equals(ChatMessage.Companion.MessageType.AUDIO_URL.text)) {
            // Audio messages require extra to be present; "12" gives a 12-second duration, while a
            // non-numeric value such as "abc" falls back to 0.
            var duration = msg.extra!!.toIntOrNull()
            if (duration == null) {
                duration = 0
            }
            voice = Voice(msg.message, duration, audioListener)
        } else {
            rawText = msg.message
        }

        // The display name joins the first and last name with a space, so "Ana" and "Lee" become
        // "Ana Lee".
        user = ChatUser(message.userId.toString(), "${message.firstName} ${message.lastName}", message.profileImage, false)
        createdAt = msg.sentAt
        channelId = msg.channelId
        status = message.status
    }
    //endregion
    override fun getId(): String {
        return id
    }

    override fun getText(): String {
        // Image and voice messages never set rawText, so they report an empty string rather than
        // null.
        return rawText ?: ""
    }

    override fun getCreatedAt(): Date {
        return createdAt
    }

    override fun getUser(): ChatUser {
        return user
    }

    override fun getImageUrl(): String? {
        return image?.url
    }

    fun setText(text: String?) {
        rawText = text
    }

    fun setCreatedAt(createdAt: Date) {
        this.createdAt = createdAt
    }

    fun setImage(image: Image?) {
        this.image = image
    }

    fun setUser(user: ChatUser) {
        this.user = user
    }

    class Image(val url: String)
    /**
     * isReady, isPlaying and progressInSeconds start at false, false and 0, and are changed later
     * during playback.
     */
    class Voice(val url: String, val duration: Int, val listener: AudioMessageViewHolderListener?) {
        var isReady: Boolean = false
        var isPlaying: Boolean = false
        var progressInSeconds: Int = 0
    }
}
