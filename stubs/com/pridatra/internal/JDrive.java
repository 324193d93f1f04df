// Stand-in for the native driver-screen engine (com.pridatra.internal.JDrive; the native library that EventQueue loads has its own stand-in, stubs/native/jdrive.c, which calls this class): the real engine runs the SDK's scripts in a JavaScript engine inside a native library that has no Linux build. This one keeps options, properties, bound functions and scripts, records what it is asked to do, calls nothing native, and answers a "showScreen" event with the UI event that shows that frame, with a plain screen template of what it holds (driver, vehicle, last position).
package com.pridatra.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JDrive {

    private static JDrive instance;

    private final Map<String, Object> options = new HashMap<>();
    private final Map<String, String> defaultOptions = new HashMap<>();
    private final Map<String, String> properties = new HashMap<>();
    private final Map<String, Object[]> externalFunctions = new HashMap<>();
    private final List<String> scripts = new ArrayList<>();
    private final LinkedList<String> pendingEvents = new LinkedList<>();
    private final Map<Long, Subscription> subscriptions = new HashMap<>();
    private long nextSubscription = 1;

    private String[] paths;
    private boolean initialized;
    private String ident;
    private String credential;
    private double[] lastFix;

    public static synchronized JDrive instance() {
        if (instance == null) {
            instance = new JDrive();
        }
        return instance;
    }

    /* ** lifecycle ** */

    public synchronized void initialize(String configFilesPath, String logFilesPath, String resourcesPath, String dynamicResourcesPath) {
        paths = new String[]{configFilesPath, logFilesPath, resourcesPath, dynamicResourcesPath};
        initialized = true;
    }

    public synchronized void login(String ident, String credential) {
        this.ident = ident;
        this.credential = credential;
    }

    public synchronized void shutdown() {
        initialized = false;
        pendingEvents.clear();
        subscriptions.clear();
    }

    public synchronized void gps(long time, double latitude, double longitude, float bearing, float speed, float accuracy, int flags) {
        lastFix = new double[]{time, latitude, longitude, bearing, speed, accuracy, flags};
    }

    /* ** events ** */

    public synchronized void emit(String event) {
        pendingEvents.add(event);
    }

    /**
     * Hands every emitted event to the subscriptions whose query it matches. A "showScreen" event
     * is answered with a "UI2" "show" event for its screen and frame, which the engine would
     * otherwise build from its scripts.
     */
    public synchronized void processWork() {
        while (!pendingEvents.isEmpty()) {
            String event = pendingEvents.poll();
            publish(event);
            try {
                JSONObject json = new JSONObject(event);
                if ("showScreen".equals(json.optString("eventType"))) {
                    JSONObject show = new JSONObject();
                    show.put("eventType", "UI2");
                    show.put("action", "show");
                    show.put("screenName", json.optString("screenName"));
                    show.put("frameName", json.optString("frameName"));
                    show.put("TS", String.valueOf(System.currentTimeMillis()));
                    show.put("name", json.optString("screenName"));
                    show.put(json.optString("screenName"), screen());
                    publish(show.toString());
                }
            } catch (JSONException e) {
                // not an event object: delivered as it is
            }
        }
    }

    /**
     * The plainest screen the renderer draws: a column of texts naming the driver and vehicle the
     * engine was logged in with and the last position it was given, the same in both orientations.
     */
    private JSONObject screen() throws JSONException {
        JSONObject entityInfo = ident != null ? new JSONObject(ident).optJSONObject("entityInfo") : null;
        JSONObject driver = entityInfo != null ? entityInfo.optJSONObject("driver") : null;
        JSONObject vehicle = entityInfo != null ? entityInfo.optJSONObject("vehicle") : null;
        String[] lines = {
                "Driver: " + (driver != null ? driver.optString("id") : "not logged in"),
                "Vehicle: " + (vehicle != null ? vehicle.optString("id") : "none"),
                "Position: " + (lastFix != null ? String.format(Locale.US, "%.5f, %.5f", lastFix[1], lastFix[2]) : "unknown")
        };
        JSONArray objects = new JSONArray();
        for (String line : lines) {
            objects.put(new JSONObject().put("type", "text").put("text", line).put("textSize", 20).put("textColor", "#212121"));
        }
        JSONObject root = new JSONObject().put("yg_direction", "column").put("objects", objects);
        JSONObject layout = new JSONObject().put("main", new JSONObject().put("root", root));
        return new JSONObject().put("layouts", new JSONObject().put("portrait", layout).put("landscape", layout));
    }

    public synchronized String execute(String script, String context) {
        scripts.add(script);
        return "";
    }

    public synchronized void raiseException(String source, String message, int code) {
        try {
            JSONObject event = new JSONObject();
            event.put("eventType", "exception");
            event.put("source", source);
            event.put("message", message);
            event.put("code", code);
            pendingEvents.add(event.toString());
        } catch (JSONException e) {
            // the values are plain strings and numbers
        }
    }

    public synchronized void bindExternalFunction(String name, String className, String methodName, Object target, boolean option) {
        externalFunctions.put(name, new Object[]{className, methodName, target, option});
    }

    public void log(String tag, String category, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    /* ** options, properties and configuration ** */

    public synchronized String getStringOption(String key) {
        Object value = options.get(key);
        if (value == null) {
            value = defaultOptions.get(key);
        }
        return value != null ? value.toString() : "";
    }

    public synchronized void setStringOption(String key, String value) {
        options.put(key, value);
    }

    public synchronized void setDefaultStringOption(String key, String value) {
        defaultOptions.put(key, value);
    }

    public synchronized boolean getBoolOption(String key) {
        Object value = options.get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public synchronized void setBoolOption(String key, boolean value) {
        options.put(key, value);
    }

    public synchronized void setIntOption(String key, int value) {
        options.put(key, value);
    }

    public synchronized String getProperty(String name) {
        return properties.get(name);
    }

    public synchronized void setProperty(String name, String value) {
        properties.put(name, value);
    }

    /**
     * The engine's configuration has no attributes here: "" for every path.
     */
    public String stringAttr(String path) {
        return "";
    }

    public boolean booleanAttr(String path, boolean defaultValue) {
        return defaultValue;
    }

    /* ** event-queue listeners: the native side of EventQueue, called by its native library
       stand-in (stubs/native/jdrive.c) ** */

    public synchronized long addQueueListener(String query) {
        return addQueueListenerWithOptions(query, false, false);
    }

    public synchronized long addQueueListenerWithOptions(String query, boolean updateLastEvent, boolean newSubscription) {
        long handle = nextSubscription++;
        subscriptions.put(handle, new Subscription(parse(query)));
        return handle;
    }

    public synchronized String pop(long handle) {
        Subscription subscription = subscriptions.get(handle);
        String event = subscription != null ? subscription.events.poll() : null;
        return event != null ? event : "";
    }

    public synchronized int size(long handle) {
        Subscription subscription = subscriptions.get(handle);
        return subscription != null ? subscription.events.size() : 0;
    }

    public synchronized void removeQueueListener(long handle) {
        subscriptions.remove(handle);
    }

    private void publish(String event) {
        JSONObject json;
        try {
            json = new JSONObject(event);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        for (Subscription subscription : subscriptions.values()) {
            if (truth(evaluate(subscription.query, json))) {
                subscription.events.add(event);
            }
        }
    }

    private static class Subscription {
        final Object query;
        final LinkedList<String> events = new LinkedList<>();

        Subscription(Object query) {
            this.query = query;
        }
    }

    /* Queries are s-expressions such as ((eq argv.eventType 'UI2')) or (true): a list of clauses
       that must all hold, built from eq, and, or, not, true, false, 'text' and argv.<path>. */

    private static class Text {
        final String value;

        Text(String value) {
            this.value = value;
        }
    }

    private static Object parse(String query) {
        int[] position = {0};
        Object expression = read(query, position);
        return expression != null ? expression : new ArrayList<>();
    }

    private static Object read(String s, int[] position) {
        while (position[0] < s.length() && Character.isWhitespace(s.charAt(position[0]))) {
            position[0]++;
        }
        if (position[0] >= s.length()) {
            return null;
        }
        char c = s.charAt(position[0]);
        if (c == '(') {
            position[0]++;
            List<Object> list = new ArrayList<>();
            while (true) {
                while (position[0] < s.length() && Character.isWhitespace(s.charAt(position[0]))) {
                    position[0]++;
                }
                if (position[0] >= s.length() || s.charAt(position[0]) == ')') {
                    position[0]++;
                    return list;
                }
                list.add(read(s, position));
            }
        }
        if (c == '\'') {
            int end = s.indexOf('\'', position[0] + 1);
            if (end < 0) {
                end = s.length();
            }
            String text = s.substring(position[0] + 1, end);
            position[0] = end + 1;
            return new Text(text);
        }
        int start = position[0];
        while (position[0] < s.length() && !Character.isWhitespace(s.charAt(position[0]))
                && s.charAt(position[0]) != '(' && s.charAt(position[0]) != ')') {
            position[0]++;
        }
        return s.substring(start, position[0]);
    }

    private static Object evaluate(Object expression, JSONObject event) {
        if (expression instanceof Text) {
            return ((Text) expression).value;
        }
        if (expression instanceof String) {
            String symbol = (String) expression;
            if (symbol.equals("true") || symbol.equals("false")) {
                return Boolean.valueOf(symbol);
            }
            if (symbol.startsWith("argv.")) {
                Object value = event;
                for (String key : symbol.substring("argv.".length()).split("\\.")) {
                    value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
                }
                return value != null && value != JSONObject.NULL ? value.toString() : null;
            }
            return symbol;
        }
        List<?> list = (List<?>) expression;
        String operator = !list.isEmpty() && list.get(0) instanceof String ? (String) list.get(0) : "";
        switch (operator) {
            case "eq": {
                Object left = list.size() > 1 ? evaluate(list.get(1), event) : null;
                Object right = list.size() > 2 ? evaluate(list.get(2), event) : null;
                return left != null && right != null && left.toString().equals(right.toString());
            }
            case "or":
                for (Object item : list.subList(1, list.size())) {
                    if (truth(evaluate(item, event))) {
                        return true;
                    }
                }
                return false;
            case "not":
                return list.size() < 2 || !truth(evaluate(list.get(1), event));
            case "and":
                return all(list.subList(1, list.size()), event);
            default:
                return all(list, event);
        }
    }

    private static boolean all(List<?> clauses, JSONObject event) {
        for (Object clause : clauses) {
            if (!truth(evaluate(clause, event))) {
                return false;
            }
        }
        return true;
    }

    private static boolean truth(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && !value.toString().isEmpty() && !"false".equals(value);
    }
}
