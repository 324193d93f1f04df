// Stand-in for FirebaseCrashlytics (com.google.firebase.crashlytics): a crash-reporting service; keeps what it is given in memory (readable through the get* accessors).
// Started by FirebaseApp (CrashlyticsRegistrar), it records every uncaught crash and hands it on to the handler it replaced.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();
    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private String userId;

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    static FirebaseCrashlytics start() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            INSTANCE.recordException(throwable);
            if (previous != null) previous.uncaughtException(thread, throwable);
        });
        return INSTANCE;
    }

    public synchronized void setUserId(String identifier) { userId = identifier; }
    public synchronized void log(String message) { logs.add(message); }
    public synchronized void recordException(Throwable throwable) { exceptions.add(throwable); }
    public synchronized void setCustomKey(String key, String value) { customKeys.put(key, value); }

    public synchronized String getUserId() { return userId; }
    public synchronized List<String> getLogs() { return new ArrayList<>(logs); }
    public synchronized List<Throwable> getRecordedExceptions() { return new ArrayList<>(exceptions); }
    public synchronized Map<String, String> getCustomKeys() { return new LinkedHashMap<>(customKeys); }
}
