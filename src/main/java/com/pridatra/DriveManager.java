/*
 * Supplies the Android defaults an AbstractDriveManager asks for: network, UI and location
 * providers built on the application context, storage folders under the app's files directory, and
 * strings for the OS, device, carrier, installation id and SDK version. The constructor passes
 * four nulls and the application context to the superclass, stores the context, calls initialize()
 * and then publishes itself in the static latestInstance. ScreenActivity reads latestInstance to
 * find its UI provider, and finishes at once when it is null.
 */
package com.pridatra;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pridatra.internal.JDrive;
import com.pridatra.providers.AndroidUiProvider;
import com.pridatra.providers.NetworkProvider;
import com.pridatra.providers.UiProvider;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * The Android drive manager: Android defaults for the providers, paths and device information.
 * The last one created is kept in latestInstance.
 */
public class DriveManager extends AbstractDriveManager {
    /**
     * The two version constants reach the engine only through setVersion.
     */
    private static final String DRIVE_SDK_VERSION = "1.0";
    private static final String DRIVE_SDK_BUILD_NUMBER = "1";
    /**
     * Name of the private preferences file that holds the installation id.
     */
    private static final String PREFERENCES = "com.pridatra";
    private static final String INSTALLATION_ID_KEY = "installationId";

    public static DriveManager latestInstance;

    private final Context context;

    /**
     * Paths default to folders under the app's files directory. The application context is kept,
     * since the manager outlives the screen that creates it.
     */
    public DriveManager(String apiUrl, Context context) {
        super(apiUrl, null, null, null, null, context.getApplicationContext());
        // Set before initialize(), so any override below that is reached from it finds the
        // context.
        this.context = context.getApplicationContext();
        initialize();
        // Published only after initialize() returns; if initialize() throws, latestInstance keeps
        // the previous manager.
        latestInstance = this;
    }

    @Override
    protected NetworkProvider createDefaultNetworkProvider() {
        return new NetworkProvider();
    }

    @Override
    protected UiProvider createDefaultUiProvider() {
        return new AndroidUiProvider(context);
    }

    @Override
    protected LocationProvider createDefaultLocationProvider() {
        return new NativeLocationProvider(context);
    }

    @Override
    protected String getDefaultLanguage() {
        // The bare language code, such as "en", without the country.
        return Locale.getDefault().getLanguage();
    }

    @Override
    protected String getDefaultConfigFilesPath() {
        // Each path getter gives a folder named after its kind inside a "pridatra" folder in
        // getFilesDir(), creating it on the way.
        return directory("config");
    }

    @Override
    protected String getDefaultLogFilesPath() {
        return directory("logs");
    }

    @Override
    protected String getDefaultResourcesPath() {
        return directory("resources");
    }

    @Override
    protected String getDefaultDynamicResourcesPath() {
        return directory("dynamic");
    }

    @Override
    protected String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    protected String getPhoneType() {
        // Manufacturer and model joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The mobile network operator's name, or "" when there is none.
     */
    @Override
    protected String getCarrier() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The service lookup can give null, and a null name is mapped to "" below.
        String carrier = telephonyManager != null ? telephonyManager.getNetworkOperatorName() : null;
        return carrier != null ? carrier : "";
    }

    /**
     * A random id made on first use and kept in the app's preferences.
     */
    @Override
    protected String getInstallationId() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String installationId = preferences.getString(INSTALLATION_ID_KEY, null);
        if (installationId == null) {
            installationId = UUID.randomUUID().toString();
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so the next call reads back the same id.
            preferences.edit().putString(INSTALLATION_ID_KEY, installationId).apply();
        }
        return installationId;
    }

    @Override
    protected String getDriveSdkVersion() {
        return DRIVE_SDK_VERSION;
    }

    @Override
    protected String getDriveSdkBuildNumber() {
        return DRIVE_SDK_BUILD_NUMBER;
    }

    @Override
    protected void setVersion() {
        // Both values go to the engine as the properties "driveSdkVersion" and
        // "driveSdkBuildNumber".
        JDrive.instance().setProperty("driveSdkVersion", getDriveSdkVersion());
        JDrive.instance().setProperty("driveSdkBuildNumber", getDriveSdkBuildNumber());
    }

    private String directory(String name) {
        File directory = new File(new File(context.getFilesDir(), "pridatra"), name);
        // mkdirs creates both levels when absent and leaves existing ones as they are; the path is
        // returned either way.
        directory.mkdirs();
        return directory.getPath();
    }
}
