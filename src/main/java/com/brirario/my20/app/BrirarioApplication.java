/*
 * Runs once per process, when Android creates the application. It publishes the instance, the
 * time-zone helper and the preference store as statics, installs crash capture, sets Realm's
 * default schema version and migration, and then sets up the ELD and clock libraries. The static
 * getters return null until onCreate has run.
 */
package com.brirario.my20.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.my20.app.crasher.GateCrash;
import com.brirario.my20.app.crasher.GateCrashKeeper;
import com.brirario.my20.app.crasher.GateCrashUncaughtExceptionHandler;
import com.brirario.my20.app.crasher.RequestlyticsStorage;
import com.brirario.my20.repositories.Migration;
import com.brirario.my20.utils.TimeZoneUtils;
import com.brirario.timeclockgraphapi.GraphClockAPI;
import com.google.firebase.FirebaseApp;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Application entry point: sets up the default Realm, the ELD and HOS clock libraries and crash
 * reporting, and holds the app-wide singletons.
 */
public class BrirarioApplication extends Application {

    /**
     * Schema version of the default Realm; matches InitialPresenter's REALM_VERSION.
     */
    private static final int REALM_SCHEMA_VERSION = 37;

    private static BrirarioApplication instance;
    private static TimeZoneUtils timeZoneUtils;
    private static Preference preference;

    public static BrirarioApplication getInstance() {
        return instance;
    }

    public static TimeZoneUtils getTimeZoneUtils() {
        return timeZoneUtils;
    }

    public static Preference getPreference() {
        return preference;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set first, so code reached from the later setup steps can already call
        // getInstance.
        instance = this;
        // FirebaseInitProvider does this where the library manifests are merged.
        FirebaseApp.initializeApp(this);
        timeZoneUtils = new TimeZoneUtils();
        preference = new Preference(getSharedPreferences("my20_preferences", MODE_PRIVATE));

        // The crash handler is installed before Realm and the libraries are set up, so it is in
        // place while they start. It is given the handler that was the default before it.
        GateCrash.getInstance().initialize(new GateCrashKeeper(new RequestlyticsStorage()), this);
        Thread.setDefaultUncaughtExceptionHandler(
                new GateCrashUncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));

        // Realm.init must run before a default configuration is set. A store with a lower schema
        // version is handed to Migration when it is opened.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(REALM_SCHEMA_VERSION)
                .migration(new Migration())
                .build());

        ElectronicDeviceManager.instance.setup(this);
        GraphClockAPI.instance.setup(this);
    }

    /**
     * Small key-value store for app-wide flags that outlive a session (the accepted terms
     * version, for one).
     */
    public static class Preference {

        private final SharedPreferences preferences;

        /**
         * The constructor is package-private, so instances are made inside this package, as
         * onCreate does.
         */
        Preference(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public int get(String key, int defaultValue) {
            return preferences.getInt(key, defaultValue);
        }

        public boolean get(String key, boolean defaultValue) {
            return preferences.getBoolean(key, defaultValue);
        }

        /**
         * apply writes to disk in the background, but SharedPreferences updates its in-memory copy
         * at once, so a get right after a save sees the new value.
         */
        public void save(String key, int value) {
            preferences.edit().putInt(key, value).apply();
        }

        public void save(String key, boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }
}
