// Stand-in for the backend's live service: the chat websocket (/mobile_messaging) that stores
// and relays messages between the members of a channel, and the live view websocket
// (/live_view_source) that keeps the frames a truck streams.
package com.brirario.backend;

import com.brirario.backend.BackendData.Account;
import com.brirario.backend.BackendData.Channel;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Answers a handshake only for a signed-in account, giving 401 otherwise and 404 for any path but
 * the two sockets, and attaches a listener bound to that account. The open set, the per-account
 * chat sets, channels and each account's frames are changed only while holding the server.data
 * lock; closeAll copies the open set under that lock and closes the sockets outside it. A peer's
 * close is echoed with the same code, and a close or failure removes the socket from both sets.
 * Chat input that is "ping", is not a JSON object or names no channel the sender belongs to is
 * dropped; a repeated content uuid is not stored again but is still relayed and acknowledged. Live
 * view keeps the newest 200 frames, dropping the oldest first.
 */
final class BackendSockets {

    private static final int LIVE_VIEW_FRAMES_KEPT = 200;

    private final BackendServer server;
    /** Open chat sockets per account id. */
    private final Map<Integer, Set<WebSocket>> chatSockets = new LinkedHashMap<>();
    private final Set<WebSocket> open = new HashSet<>();

    BackendSockets(BackendServer server) {
        this.server = server;
    }

    /**
     * Answers a websocket handshake; called with the server data locked.
     */
    MockResponse upgrade(String path, Account account) {
        if (account == null) {
            return BackendServer.error(401, "You need to sign in before continuing.");
        }
        if ("/mobile_messaging".equals(path)) {
            return new MockResponse().withWebSocketUpgrade(new ChatListener(account));
        }
        if ("/live_view_source".equals(path)) {
            return new MockResponse().withWebSocketUpgrade(new LiveViewListener(account));
        }
        return BackendServer.error(404, "Not found");
    }

    void closeAll() {
        List<WebSocket> sockets;
        synchronized (server.data) {
            sockets = new ArrayList<>(open);
        }
        for (WebSocket socket : sockets) {
            socket.close(1001, "Server stopping");
        }
    }

    private abstract class Listener extends WebSocketListener {
        final Account account;

        Listener(Account account) {
            this.account = account;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (server.data) {
                open.add(webSocket);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            forget(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            forget(webSocket);
        }

        void forget(WebSocket webSocket) {
            synchronized (server.data) {
                open.remove(webSocket);
                Set<WebSocket> sockets = chatSockets.get(account.id);
                if (sockets != null) {
                    sockets.remove(webSocket);
                }
            }
        }
    }

    /**
     * Content messages (text, image_url, audio_url) are stored in their channel, relayed to the
     * other members and acknowledged to the sender with a sent_status. Status and typing messages
     * are relayed; read statuses also mark the stored messages as read.
     */
    private final class ChatListener extends Listener {

        ChatListener(Account account) {
            super(account);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            synchronized (server.data) {
                chatSockets.computeIfAbsent(account.id, id -> new HashSet<>()).add(webSocket);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if ("ping".equals(text)) {
                return;
            }
            JsonObject content;
            try {
                JsonElement element = JsonParser.parseString(text);
                content = element.getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            synchronized (server.data) {
                Channel channel = content.has("channel_id")
                        ? server.data.channels.get(content.get("channel_id").getAsInt()) : null;
                if (channel == null || !channel.members.contains(account.id)) {
                    return;
                }
                String type = BackendData.string(content, "message_type");
                String about = BackendData.string(content, "message");
                switch (type) {
                    case "text":
                    case "image_url":
                    case "audio_url":
                        store(channel, content, text, type);
                        relay(channel, text);
                        webSocket.send(sentStatus(BackendData.string(content, "uuid"), channel.id).toString());
                        break;
                    case "read_status":
                        for (JsonObject message : channel.messages) {
                            if (BackendData.string(message, "uuid").equals(about)) {
                                message.addProperty("status", "Read");
                            }
                        }
                        relay(channel, text);
                        break;
                    case "read_all_messages":
                        for (JsonObject message : channel.messages) {
                            if (message.get("user_id").getAsInt() != account.id) {
                                message.addProperty("status", "Read");
                            }
                        }
                        relay(channel, text);
                        break;
                    default:
                        relay(channel, text);
                        break;
                }
            }
        }

        private void store(Channel channel, JsonObject content, String text, String type) {
            String uuid = BackendData.string(content, "uuid");
            for (JsonObject message : channel.messages) {
                if (BackendData.string(message, "uuid").equals(uuid)) {
                    return;
                }
            }
            Long sentAt = BackendServer.time(content.get("sent_at"));
            JsonObject message = new JsonObject();
            message.addProperty("uuid", uuid);
            message.addProperty("user_id", account.id);
            message.addProperty("message", text);
            message.addProperty("message_type", type);
            message.addProperty("status", "Sent");
            message.addProperty("created_at", BackendServer.ISO_MILLIS.format(
                    sentAt == null ? Instant.now() : Instant.ofEpochMilli(sentAt)));
            message.add("profile_image", JsonNull.INSTANCE);
            message.addProperty("first_name", BackendData.string(account.user, "first_name"));
            message.addProperty("last_name", BackendData.string(account.user, "last_name"));
            channel.messages.add(message);
        }

        private void relay(Channel channel, String text) {
            for (int member : channel.members) {
                if (member == account.id) {
                    continue;
                }
                Set<WebSocket> sockets = chatSockets.get(member);
                if (sockets != null) {
                    for (WebSocket socket : sockets) {
                        socket.send(text);
                    }
                }
            }
        }

        private JsonObject sentStatus(String messageUuid, int channelId) {
            JsonObject status = new JsonObject();
            status.addProperty("uuid", UUID.randomUUID().toString());
            status.addProperty("message_type", "sent_status");
            status.addProperty("message", messageUuid);
            status.addProperty("extra", "");
            status.addProperty("channel_id", channelId);
            status.addProperty("user_id", account.id);
            status.addProperty("sent_at", BackendServer.ISO_MILLIS.format(Instant.now()));
            return status;
        }
    }

    /**
     * Keeps the last frames ("VIN:...", then "|"-separated readings) of the account's truck.
     */
    private final class LiveViewListener extends Listener {

        LiveViewListener(Account account) {
            super(account);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (server.data) {
                account.liveView.add(text);
                while (account.liveView.size() > LIVE_VIEW_FRAMES_KEPT) {
                    account.liveView.remove(0);
                }
            }
        }
    }
}
