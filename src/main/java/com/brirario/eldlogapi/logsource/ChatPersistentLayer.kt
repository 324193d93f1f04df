package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.logsource.api.model.ChatChannel
import com.brirario.eldlogapi.logsource.api.model.ChatMessage
import com.brirario.eldlogapi.logsource.api.model.ChatMessage.Companion.MessageStatus.DELIVERED
import com.brirario.eldlogapi.logsource.api.model.ChatMessage.Companion.MessageStatus.READ
import com.brirario.eldlogapi.storage.EldRealm
import io.realm.Sort

class ChatPersistentLayer {
    /**
     * Opened at construction and held until clean(). Results from channels() are live and tied to
     * this instance.
     */
    private val realm = EldRealm.getDefault()

    fun saveChannel(channel: ChatChannel) {
        EldRealm.getDefault().use { realm ->
            realm.executeTransaction {
                it.copyToRealmOrUpdate(channel)
            }
        }
    }

    fun channels(): List<ChatChannel> {
        return realm.where(ChatChannel::class.java)
            .sort("lastMessage.createdAt", Sort.DESCENDING)
            .findAll()
    }

    fun channel(id: Int): ChatChannel? {
        // Returns a detached copy that stays usable after this realm closes; null when no channel
        // has the id.
        EldRealm.getDefault().use { realm ->
            val chatChannel = realm.where(ChatChannel::class.java)
                .equalTo("id", id).findFirst()
            if (chatChannel != null) return realm.copyFromRealm(chatChannel)
        }
        return null
    }

    /**
     * Incoming messages already stored are dropped from the incoming list. A stored message whose
     * status differs takes the incoming status. Only new messages are appended and counted as
     * unread: 5 unread plus 3 incoming, one already stored, gives 7.
     */
    fun addMessagesToChannel(channel: ChatChannel) {
        val chatChannel = channel(channel.id)
        if (chatChannel == null) {
            saveChannel(channel)
        } else {
            EldRealm.getDefault().use { realm ->
                realm.executeTransaction {
                    chatChannel.messages.forEach { message ->
                        channel.messages.toList().forEach { m ->
                            if (m.uuid == message.uuid) {
                                channel.messages.remove(m)
                                if (m.status != message.status) {
                                    message.status = m.status
                                    it.copyToRealmOrUpdate(message)
                                }
                            }
                        }
                    }
                    chatChannel.messages.addAll(channel.messages)
                    // Replaced unconditionally, unlike in addMessagesToChannelId.
                    chatChannel.lastMessage = channel.lastMessage
                    chatChannel.unreadCount = (chatChannel.unreadCount ?: 0) + channel.messages.size
                    // chatChannel is a detached copy, so it must be written back.
                    it.copyToRealmOrUpdate(chatChannel)
                }
            }
        }
    }

    fun nextPendingMessage(userId: Int): ChatMessage? {
        // No sort is applied, so which pending message comes first is not fixed.
        EldRealm.getDefault().use { realm ->
            val data = realm.where(ChatMessage::class.java)
                .equalTo("status", DELIVERED.text).and()
                .equalTo("userId", userId)
                .findFirst()
            if (data != null) return realm.copyFromRealm(data)
        }
        return null
    }


    fun updateMessageStatus(uuid: String, status: String): Boolean {
        EldRealm.getDefault().use { realm ->
            val message = realm.where(ChatMessage::class.java)
                .equalTo("uuid", uuid).findFirst() ?: return false
            realm.executeTransaction {
                message.status = status
                it.copyToRealmOrUpdate(message)
            }
        }
        return true
    }

    fun resetChannelCounter(channelId: Int): Boolean {
        EldRealm.getDefault().use { realm ->
            val chatChannel = realm.where(ChatChannel::class.java)
                .equalTo("id", channelId).findFirst() ?: return false
            realm.executeTransaction {
                chatChannel.unreadCount = 0
                it.copyToRealmOrUpdate(chatChannel)
            }
        }
        return true
    }

    /**
     * Only DELIVERED messages become READ; unreadCount is left unchanged.
     */
    fun markReadAllMessages(channelId: Int): Boolean {
        EldRealm.getDefault().use { realm ->
            val chatChannel = realm.where(ChatChannel::class.java)
                .equalTo("id", channelId).findFirst() ?: return false
            realm.executeTransaction {
                chatChannel.messages.forEach { message ->
                    if (message.status == DELIVERED.text) message.status = READ.text
                }
                it.copyToRealmOrUpdate(chatChannel)
            }
        }
        return true
    }

    fun addMessagesToChannelId(
        channelId: Int, message: ChatMessage, increaseMessageCount: Boolean = false
    ): Boolean {
        val chatChannel = channel(channelId) ?: return false
        EldRealm.getDefault().use { realm ->
            realm.executeTransaction {
                // The last message changes only for a strictly newer message; an equal createdAt
                // keeps the existing one.
                if (chatChannel.lastMessage != null) {
                    if (message.createdAt > chatChannel.lastMessage?.createdAt)
                        chatChannel.lastMessage = message
                } else chatChannel.lastMessage = message
                if (increaseMessageCount) chatChannel.unreadCount =
                    (chatChannel.unreadCount ?: 0) + 1
                chatChannel.messages.add(message)
                it.copyToRealmOrUpdate(chatChannel)
            }
        }
        return true
    }

    fun clean() {
        // Results from channels() can no longer be used after this.
        realm.close()
    }
}
