// Stand-in for the backend's database: the accounts, carriers, logs, documents, loads and chat of
// the stand-in server, kept in memory for as long as the server runs.
package com.brirario.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BackendData {

    static final class Carrier {
        final int id;
        String name;
        /** The carrier as the carrier endpoint stores and returns it (snake case keys). */
        final JsonObject details = new JsonObject();
        /** Unidentified driving records of the carrier; "assigned_to" holds a driver id or 0. */
        final Map<String, JsonObject> unidentifiedLogs = new LinkedHashMap<>();
        /** Smart locks by id. */
        final Map<Integer, JsonObject> locks = new LinkedHashMap<>();

        Carrier(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class Account {
        final int id;
        String email;
        String password;
        final Carrier carrier;
        /** The profile as the app reads it (snake case keys, no password). */
        final JsonObject user;
        /** Own logs keyed by from_timestamp. */
        final Map<String, JsonObject> logs = new LinkedHashMap<>();
        final Map<String, JsonObject> trips = new LinkedHashMap<>();
        final Map<String, JsonObject> exemptions = new LinkedHashMap<>();
        final Map<String, JsonObject> annotations = new LinkedHashMap<>();
        final Map<String, JsonObject> violations = new LinkedHashMap<>();
        /** Signed daily logs keyed by yyyy-MM-dd. */
        final Map<String, JsonObject> signatures = new LinkedHashMap<>();
        final List<JsonObject> dvirs = new ArrayList<>();
        final List<JsonObject> drivingEvents = new ArrayList<>();
        final List<JsonObject> malfunctionReports = new ArrayList<>();
        final List<JsonObject> fmcsaUploads = new ArrayList<>();
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        /** Co-drivers this driver added by hand. */
        final List<JsonObject> coDrivers = new ArrayList<>();
        /** Last live-view frames received over the live view socket. */
        final List<String> liveView = new ArrayList<>();
        String passwordResetToken;

        Account(int id, String email, String password, Carrier carrier, JsonObject user) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.carrier = carrier;
            this.user = user;
        }

        String fullName() {
            return string(user, "first_name") + " " + string(user, "last_name");
        }

        JsonObject contact() {
            JsonObject contact = new JsonObject();
            contact.addProperty("first_name", string(user, "first_name"));
            contact.addProperty("last_name", string(user, "last_name"));
            contact.addProperty("id", id);
            contact.add("profile_image", JsonNull.INSTANCE);
            return contact;
        }
    }

    static final class Channel {
        final int id;
        final String name;
        final String type;
        final int carrierId;
        final Set<Integer> members = new HashSet<>();
        final List<JsonObject> messages = new ArrayList<>();
        final long createdAt;

        Channel(int id, String name, String type, int carrierId, long createdAt) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.carrierId = carrierId;
            this.createdAt = createdAt;
        }
    }

    static final class Document {
        final int id;
        final String type;
        final String note;
        final String fileName;
        final String contentType;
        final byte[] bytes;
        String url;

        Document(int id, String type, String note, String fileName, String contentType, byte[] bytes) {
            this.id = id;
            this.type = type;
            this.note = note;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final Map<Integer, Carrier> carriers = new LinkedHashMap<>();
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    /** Session token to account; a login replaces the account's earlier token. */
    final Map<String, Account> tokens = new LinkedHashMap<>();
    final Map<Integer, Document> documents = new LinkedHashMap<>();
    final Map<Integer, Channel> channels = new LinkedHashMap<>();
    /** The load board; "driver_id" is set once a driver accepts. */
    final Map<Integer, JsonObject> loads = new LinkedHashMap<>();
    /** Load ids a driver rejected, per driver. */
    final Map<Integer, Set<Integer>> rejectedLoads = new LinkedHashMap<>();
    final Map<String, String> d411Users = new LinkedHashMap<>();
    int nextId = 1;

    int nextId() {
        return nextId++;
    }

    Account accountByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (account.email.equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    static String string(JsonObject object, String key) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return "";
        }
        return object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : object.get(key).toString();
    }

    static JsonArray array(Iterable<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }
}
