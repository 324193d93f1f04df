/*
 * Keeps one chat websocket that sends new messages, flushes stored pending ones and turns incoming
 * frames into stored messages and EventBus posts on the main thread. Channels are restored over
 * the REST api from the last sync date, both on demand and every time a socket opens. A socket is
 * opened either while the chat is open or, in flush mode, only until no pending message is left.
 * Close and failure callbacks act only for the current ws, stop its ping timer and schedule a
 * reconnect, which connectToSocket refuses once the chat is closed.
 */
package com.brirario.eldlogapi.service

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.config.BackendHostInterceptor
import com.brirario.eldlogapi.config.BrirarioClientUserService
import com.brirario.eldlogapi.logsource.ChatPersistentLayer
import com.brirario.eldlogapi.logsource.api.LogUserServiceApi
import com.brirario.eldlogapi.logsource.api.model.ChatContact
import com.brirario.eldlogapi.logsource.api.model.ChatMessage
import com.brirario.eldlogapi.logsource.api.model.ChatMessage.Companion.MessageType
import com.brirario.eldlogapi.logsource.api.model.ChatMessageContent
import com.brirario.eldlogapi.model.ChatChannelsUpdated
import com.brirario.eldlogapi.util.dummy.normalizeParseUtc

import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

import rx.internal.subscriptions.SequentialSubscription

class ChatService: WebSocketListener() {
    companion object {
        /**
         * Creating this instance reads ElectronicDeviceManager.instance.preferences with !!, so
         * preferences must exist before first access or init throws.
         */
        val instance = ChatService()
    }
    private var chatOpened = false
    /**
     * Flush mode: when true and the chat is closed, sendPendingMessages closes the socket once
     * nextPendingMessage returns null.
     */
    private var killConnectionAfterPendingMessagesSent = false
    private var pingTimer: Timer? = null
    private var ws: WebSocket? = null
    private var subscription = SequentialSubscription()
    private val chatService: LogUserServiceApi
    val chatPersistentLayer = ChatPersistentLayer()
    private val gson: Gson
    /**
     * Read only when connectToSocket builds its request, so setToken has to run before connecting.
     */
    private var token: String = ""
    /**
     * Owner used by nextPendingMessage to select which stored messages still need sending.
     */
    var userId: Int = 0
    init {
        val deviceManager = ElectronicDeviceManager.instance

        chatService = BrirarioClientUserService.create(deviceManager.preferences!!)
        gson = BrirarioClientUserService.buildGson()

    }
    fun restoreChannels() {
        val deviceManager = ElectronicDeviceManager.instance
        // With no recorded sync the restore looks back 15 days; now is taken before the request so
        // the next sync starts at request time.
        val startDate = deviceManager.preferences!!.lastChatSync() ?: DateTime().minusDays(15)
        val now = DateTime()
        // Errors from the restore are dropped by the empty error handler, leaving the sync date
        // unchanged.
        subscription.set(this.chatService.restoreChatChannels(startDate.normalizeParseUtc())
            .subscribe({ list ->
                list.forEach { chatPersistentLayer.addMessagesToChannel(it) }
                // The sync date only advances when channels came back, so an empty result retries
                // from the same start next time.
                if (list.isNotEmpty()) {
                    deviceManager.preferences!!.updateLastChatSync(now)
                    Handler(Looper.getMainLooper()).post {
                        EventBus.getDefault().post(ChatChannelsUpdated(now))
                    }
                }

            }) {})
    }
    /**
     * Used when an incoming message names a channel that is not stored; the channel is saved only
     * if still missing, then the message is added.
     */
    private fun restoreChannelById(channelId: Int, chatMessage: ChatMessage) {
        this.chatService.fetchChannelById(channelId)
            .subscribe({ channel ->
                if (chatPersistentLayer.channel(channelId) == null) chatPersistentLayer.saveChannel(channel)
                chatPersistentLayer.addMessagesToChannelId(channelId, chatMessage, true)
                Handler(Looper.getMainLooper()).post { EventBus.getDefault().post(ChatChannelsUpdated(DateTime())) }
            }) {}
    }
    fun firstRestore() {
        val deviceManager = ElectronicDeviceManager.instance
        // Runs a restore only when no sync date has ever been stored.
        if (deviceManager.preferences!!.lastChatSync() == null) restoreChannels()
    }

    fun setToken(token: String) {
        this.token = token
    }

    fun setChatOpened() {
        // Marks the chat open, but does not connect while a socket exists.
        chatOpened = true
        if (ws != null) return
        connectToSocket(false)
    }

    fun checkForPendingMessages() {
        // Opens a socket in flush mode only if a message is pending; passing true lets
        // connectToSocket proceed even with the chat closed.
        if (chatPersistentLayer.nextPendingMessage(userId) == null) return
        connectToSocket(true)
    }

    fun setChatClosed() {
        chatOpened = false
        // The later onClosed clears ws and schedules a reconnect, but connectToSocket(false)
        // returns at once because chatOpened is now false.
        ws?.close(1000, null)
    }

    fun createMessage(
        type: String,
        message: String,
        extra: String,
        channelId: Int,
        user: ChatContact
    ) {
        val chatMessage = ChatMessageContent(
            UUID.randomUUID().toString(),
            type,
            message,
            extra,
            channelId,
            user.id,
            Date()
        )
        // Stored status stays DELIVERED unless ws exists and send returns true; with no socket
        // ws?.send yields null, which is not true.
        val cm = ChatMessage(
            chatMessage.uuid,
            chatMessage.userId,
            gson.toJson(chatMessage),
            chatMessage.messageType,
            ChatMessage.Companion.MessageStatus.DELIVERED.text,
            chatMessage.sentAt,
            user.profileImage,
            user.firstName,
            user.lastName
        )
        val sent = ws?.send(cm.message)
        if (sent == true) {
            cm.status = ChatMessage.Companion.MessageStatus.SENT.text
        }
        // Only text, image and audio messages are stored and shown; other types are just sent.
        if (type == MessageType.TEXT.text || type == MessageType.IMAGE_URL.text || type == MessageType.AUDIO_URL.text) {
            if (chatPersistentLayer.addMessagesToChannelId(channelId, cm)) {
                Handler(Looper.getMainLooper()).post {
                    EventBus.getDefault().post(cm)
                }
            }
        }
    }

    private fun sendPendingMessages() {
        // No pending message left: in flush mode with the chat closed, the socket is closed with
        // normal code 1000.
        val message = chatPersistentLayer.nextPendingMessage(userId) ?: run {
            if (killConnectionAfterPendingMessagesSent && !chatOpened) ws?.close(1000, null)
            return
        }
        // One message per call; after a successful status update the next call is posted 500 ms
        // later, so three pending messages go out at 0, 500 and 1000 ms and the fourth call finds
        // none.
        val sent = ws?.send(message.message)
        if (sent == true) {
            val updated =
                chatPersistentLayer.updateMessageStatus(message.uuid, ChatMessage.Companion.MessageStatus.SENT.text)
            if (updated) {
                message.status = ChatMessage.Companion.MessageStatus.SENT.text
                Handler(Looper.getMainLooper()).postDelayed({ sendPendingMessages() }, 500)
                Handler(Looper.getMainLooper()).post {
                    // Posts a synthetic SENT_STATUS whose message field carries the sent message's
                    // uuid, the same shape updateReadStatusReceived receives from the server.
                    val chatMessage = gson.fromJson(message.message, ChatMessageContent::class.java)
                    EventBus.getDefault().post(
                        ChatMessageContent(
                            UUID.randomUUID().toString(),
                            MessageType.SENT_STATUS.text,
                            message.uuid,
                            "",
                            chatMessage.channelId,
                            chatMessage.userId,
                            Date()
                        )
                    )
                }
            }
        } else {
            // OkHttp send returns false when the socket is closing or its outgoing buffer is full;
            // closing with 1001 leads to the reconnect path in onClosed or onFailure.
            ws?.close(1001, null)
        }
    }

    private fun connectToSocket(killAfterPend: Boolean) {
        // Refuses to connect unless the chat is open or a flush was requested.
        if (!chatOpened && !killAfterPend) return
        killConnectionAfterPendingMessagesSent = killAfterPend
        val request = Request.Builder()
            .url("wss://live-service.example/mobile_messaging")
            .header("Authorization", "Bearer $token")
            .build()
        // A new client is built for each connection, with 1 s connect, write and read timeouts.
        val client = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.SECONDS)
            .writeTimeout(1, TimeUnit.SECONDS)
            .readTimeout(1, TimeUnit.SECONDS)
            .addInterceptor(BackendHostInterceptor())
            .build()
        // The previous socket is closed before replacement; its later callbacks are ignored
        // because it no longer equals ws.
        ws?.close(1001, null)
        ws = client.newWebSocket(request, this)
    }

    private fun reconnectWS() {
        // Reconnects after 1000 ms with flush mode off, so a reconnect only takes place while the
        // chat is open.
        Handler(Looper.getMainLooper()).postDelayed({ connectToSocket(false) }, 1000)
    }

    /**
     * For READ_STATUS and SENT_STATUS the message field holds the uuid of the message whose status
     * changes; every status frame is forwarded to EventBus whichever branch ran.
     */
    private fun updateReadStatusReceived(chatMessage: ChatMessageContent) {
        if (chatMessage.messageType == MessageType.READ_STATUS.text) {
            chatPersistentLayer.updateMessageStatus(chatMessage.message, ChatMessage.Companion.MessageStatus.READ.text)
        } else if (chatMessage.messageType == MessageType.SENT_STATUS.text) {
            chatPersistentLayer.updateMessageStatus(chatMessage.message, ChatMessage.Companion.MessageStatus.SENT.text)
        } else if (chatMessage.messageType == MessageType.MARK_READ_ALL_MESSAGES.text) {
            chatPersistentLayer.markReadAllMessages(chatMessage.channelId)
        }
        Handler(Looper.getMainLooper()).post {
            EventBus.getDefault().post(chatMessage)
        }

    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        // Callbacks from a replaced socket must not clear the current ws or its timer.
        if (webSocket !== ws) return
        ws = null
        pingTimer?.cancel()
        pingTimer?.purge()
        pingTimer = null
        // Flush mode ends with the socket, so a reconnect never inherits it.
        killConnectionAfterPendingMessagesSent = false
        reconnectWS()
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        if (webSocket !== ws) return
        ws = null
        pingTimer?.cancel()
        pingTimer?.purge()
        pingTimer = null
        killConnectionAfterPendingMessagesSent = false
        reconnectWS()
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        // Each open restores channels and starts the pending-message chain before the ping timer
        // is set.
        restoreChannels()
        sendPendingMessages()
        pingTimer?.cancel()
        pingTimer?.purge()
        // A fresh timer is made per connection and sends through whatever ws is current when it
        // fires.
        pingTimer = Timer(UUID.randomUUID().toString())
        // java.util.Timer.schedule with a delay and period runs the task every 30 s after open.
        pingTimer?.schedule(object : TimerTask() {
            override fun run() {
                ws?.send("ping")
            }
        }, 30000, 30000)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        try {
            val chatMessage = gson.fromJson(text, ChatMessageContent::class.java)
            val cm = ChatMessage(
                chatMessage.uuid,
                chatMessage.userId,
                gson.toJson(chatMessage),
                chatMessage.messageType,
                ChatMessage.Companion.MessageStatus.SENT.text,
                chatMessage.sentAt,
                "",
                "",
                ""
            )

            // The first array lists content types that are stored in channels; the second lists
            // status types.
            val isTyping = arrayOf(MessageType.IMAGE_URL.text, MessageType.TEXT.text, MessageType.AUDIO_URL.text)
            val isReadorSent = arrayOf(MessageType.READ_STATUS.text, MessageType.SENT_STATUS.text, MessageType.MARK_READ_ALL_MESSAGES.text)

            if (isTyping.any {element -> chatMessage.messageType == element}) {
                // A false result is treated as the channel being unknown, so the channel is
                // fetched and the message added there.
                if (!chatPersistentLayer.addMessagesToChannelId(
                        chatMessage.channelId,
                        cm,
                        true
                    )
                ) {
                    restoreChannelById(chatMessage.channelId, cm)
                }
                Handler(Looper.getMainLooper()).post {
                    EventBus.getDefault().post(cm)
                }
                // Receiving content advances the sync date, so the next restore starts from now.
                ElectronicDeviceManager.instance.preferences!!.updateLastChatSync(DateTime())
            } else if (isReadorSent.any {element -> chatMessage.messageType == element}) {
                updateReadStatusReceived(chatMessage)
            } else if (chatMessage.messageType == MessageType.TYPING_START.text) {
                // Typing notices are forwarded only and never stored.
                Handler(Looper.getMainLooper()).post {
                    EventBus.getDefault().post(chatMessage)
                }
            }
        } catch (e: Exception) {
            // Messages that cannot be handled are ignored
        }
    }

}
