/*
 * Holds the app's signed-in session as one lazily created object that keeps its state in three
 * places: the "current_session" SharedPreferences file, the separate "encrypted_session" and
 * "realm_settings" files, and plain fields that last only as long as the process. Sign-in goes
 * through saveDataFromSignIn into saveUser. saveUser stores the user as Gson JSON and pushes
 * derived settings into ChatService, GateCrash and ElectronicDeviceManager: the cycle, the warning
 * lead time, the odometer unit, the allowed ELDs and the driving-behavior defaults. getUser and
 * getToken read from preferences and hand the user id and token to ChatService again on every
 * call, so that service is refilled after a restart. Enum settings are stored as ordinals. clear()
 * wipes the default and "current_session" preferences, the caches, three odometer keys and every
 * Realm object.
 */
package com.brirario.my20.app;

import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iosix.eldblelib.EldBleConnectionStateChangeCallback;
import com.iosix.eldblelib.EldDataRecord;
import com.iosix.eldblelib.EldManager;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.eldconnection.EldConnectionManagerKt;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport;
import com.brirario.eldlogapi.service.ChatService;
import com.brirario.eldlogapi.service.ViolationManagerSettings;
import com.brirario.my20.app.crasher.GateCrash;
import com.brirario.my20.features.dailyLogs.logs.Cache;
import com.brirario.my20.models.Device;
import com.brirario.my20.models.DriverStatus;
import com.brirario.my20.models.ELDStatus;
import com.brirario.my20.models.User;
import com.brirario.my20.models.eld.ELDLog;
import com.brirario.my20.models.eld.EldInformationModel;
import com.brirario.my20.models.eld.Vehicle;
import com.brirario.my20.models.logs.LogOld;
import com.brirario.my20.models.settings.Notification;
import com.brirario.my20.models.settings.Odometer;
import com.brirario.my20.models.settings.TypeExemption;
import com.brirario.my20.services.RecapService;
import com.brirario.my20.utils.Constants;
import com.brirario.my20.utils.FileUtils;
import com.brirario.timeclockgraphapi.model.Cycle;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class Session {

    /**
     * Keys for the ordinal-backed enum settings in "current_session". clearAllDefaultData erases
     * them, and getEnum then falls back to index 0.
     */
    private static final String CYCLE_KEY = "cycle";
    private static final String NOTIFICATION_KEY = "notification";
    private static final String ODOMETER_KEY = "odometer";

    /**
     * The one shared instance, created on the first getInstance call.
     */
    private static Session mSession;

    /**
     * This field and mLastKnownLocation live only in memory. Unlike the preference-backed values,
     * they are not restored after a process restart, and clear() does not reset them.
     */
    private ELDLog mLastELDLog;
    private Location mLastKnownLocation;

    // CACHED VALUES
    private EldBleConnectionStateChangeCallback bleConnectionStateChangeCallback;
    private boolean stallDialog = false;

    private boolean isCycleOver = false;

    // ELD CONTENT

    private Annotation mLastAnnotation;
    private EldManager mEldManager;
    private int eldProvider = Constants.ELDProviders.NO_PROVIDER;

    //IOSIX
    private boolean lockIOSIXScan = false;
    private EldDataRecord iosixDataRecord;
    private boolean stopIosixELD;


    /**
     * Boxed and starting at true. Since the setter accepts any Boolean, a null passed in comes
     * back from the getter as null.
     */
    private Boolean canUpdateDriverStatus = true;

    private VehicleInspectionReport dvir;

    private String signature;

    private boolean notifyUserSubscriptionStatus = false;

    private boolean allowedEldSet = false;

    private boolean autoSignInEnabled = false;

    private boolean refreshReceived = false;

    private boolean isLatestDVIR = false;

    public boolean isLatestDVIR() {
        return isLatestDVIR;
    }

    public void setLatestDVIR(boolean isLatestDVIR) {
        this.isLatestDVIR = isLatestDVIR;
    }

    public boolean isAutoSignInEnabled() {
        return autoSignInEnabled;
    }

    public boolean isRefreshReceived() {
        return refreshReceived;
    }

    public void setRefreshReceived(boolean refreshReceived) {
        this.refreshReceived = refreshReceived;
    }

    public void setAutoSignInEnabled(boolean autoSignInEnabled) {
        this.autoSignInEnabled = autoSignInEnabled;
    }

    private Session() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. The
     * constructor is private, so this is the only way to get one.
     */
    public static Session getInstance() {
        if (mSession == null) {
            mSession = new Session();
        }
        return mSession;
    }

    /**
     * BLE
     */
    @Deprecated
    public EldBleConnectionStateChangeCallback getBleConnectionStateChangeCallback() {
        return bleConnectionStateChangeCallback;
    }

    @Deprecated
    public void setBleConnectionStateChangeCallback(EldBleConnectionStateChangeCallback bleConnectionStateChangeCallback) {
        this.bleConnectionStateChangeCallback = bleConnectionStateChangeCallback;
    }

    /**
     * USER
     */

    public void updateUserRefresh(Boolean refreshNeeded) {
        // Read-modify-write of the stored user JSON in which only the refresh flag changes. Unlike
        // saveUser, it pushes no cycle, ELD or service settings. With nothing stored the method
        // does nothing. A decode failure is logged and leaves the stored JSON as it was.
        String userJson = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getString("user", null);
        if (!TextUtils.isEmpty(userJson)) {
            User user = null;
            try {
                Gson gson = new Gson();
                user = gson.fromJson(userJson, User.class);
                user.setRefreshNeeded(refreshNeeded);
                userJson = new Gson().toJson(user);
                SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
                editor.putString("user", userJson);
                editor.apply();
            } catch (Exception ex) {
                Timber.e(ex, "Error decoding User");
            }
        }
    }

    /**
     * Writes the user JSON first. It then derives the cycle, warning lead time and odometer unit
     * into this object's preferences, and hands the user id, crash-report details, allowed ELDs
     * and driving-behavior defaults to the services below.
     */
    public void saveUser(User user) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putString("user", new Gson().toJson(user));
        editor.apply();

        // hosRule must match a Cycle constant name exactly, because Enum.valueOf throws
        // IllegalArgumentException otherwise. Without a rule, only a limit of 70 hours over 8 days
        // maps to EIGHT_DAYS_SEVENTY_HOURS. Any other pair, such as 60 and 7 or 70 and 7, falls to
        // SEVEN_DAYS_SIXTY_HOURS.
        if (user.getHosRule() != null) {
            setCycle(Cycle.valueOf(user.getHosRule()));
        } else {
            if (user.getDutyCycleLimit() == 70 && user.getDutyCycleDays() == 8) {
                setCycle(Cycle.EIGHT_DAYS_SEVENTY_HOURS);
            } else {
                setCycle(Cycle.SEVEN_DAYS_SIXTY_HOURS);
            }
        }

        // The user's alert duration is in minutes and the violation manager takes seconds, so 15
        // becomes 900. Zero or a negative value falls back to 31 minutes, which is 1860 seconds.
        if (user.getHosAlertsDuration() > 0) {
            ViolationManagerSettings.Companion.setMinSecondsForWarning(user.getHosAlertsDuration() * 60);
        } else {
            ViolationManagerSettings.Companion.setMinSecondsForWarning(31 * 60);
        }

        // Each entry nests as ((VIN, (MAC address, truck number)), long-check-for-driving flag).
        // getUser builds the same shape before calling addAllowedEld.
        List<Pair<Pair<String, Pair<String, String>>, Boolean>> allowedElds = new ArrayList<Pair<Pair<String, Pair<String, String>>, Boolean>>();
        for (Vehicle vehicle : user.getAllowedElds()) {
            allowedElds.add(
                    Pair.create(
                            Pair.create(vehicle.getVin(), Pair.create(vehicle.getMacAddress(), vehicle.getTruckNumber())),
                            vehicle.getLongCheckForDriving())
            );
        }

        // The odometer setting follows the unit kept on the user ("miles" or "kilometers").
        for (Odometer unit : Odometer.values()) {
            // equalsIgnoreCase returns false for a null unit. So a null unit, or one that matches
            // no Odometer name, leaves the stored odometer setting unchanged.
            if (unit.name().equalsIgnoreCase(user.getOdometerUnit())) {
                setOdometer(unit);
            }
        }

        ChatService.Companion.getInstance().setUserId(user.getId());
        GateCrash.getInstance().setUserInformation(user);

        // Registered on every save, whatever the allowedEldSet flag that getUser checks. This
        // method never sets that flag.
        ElectronicDeviceManager.instance.addAllowedEld(allowedElds);
        ElectronicDeviceManager.instance.addDrivingBehaviorDefaults(
                user.getSpeedEventDefault(),
                user.getSpeedMaxDefault(),
                user.getBrakingEventDefault(),
                user.getAccelEventDefault()
        );
    }

    /**
     * Decodes the stored user and sets ChatService's user id on each successful read. It also
     * hands the user's allowed ELDs to ElectronicDeviceManager, but only until a non-empty list
     * has been registered once in this process.
     */
    public User getUser() {
        String userJson = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getString("user", null);
        if (!TextUtils.isEmpty(userJson)) {
            User user = null;
            try {
                Gson gson = new Gson();
                user = gson.fromJson(userJson, User.class);
            } catch (Exception ex) {
                Timber.e(ex, "Error decoding User");
            }
            // If decoding failed, user is null here, and the method returns null. It gets there
            // either through the catch below, when the ELD loop runs, or through the final return,
            // when the loop is skipped.
            List<Pair<Pair<String, Pair<String, String>>, Boolean>> allowedElds = new ArrayList<Pair<Pair<String, Pair<String, String>>, Boolean>>();
            try {
                if (!allowedEldSet) {
                    for (Vehicle vehicle : user.getAllowedElds()) {
                        allowedElds.add(
                                Pair.create(
                                        Pair.create(vehicle.getVin(), Pair.create(vehicle.getMacAddress(), vehicle.getTruckNumber())),
                                        vehicle.getLongCheckForDriving())
                        );
                    }
                    ElectronicDeviceManager.instance.addAllowedEld(allowedElds);
                    // An empty list keeps the flag false, so the next call tries again. A
                    // non-empty one stops further registration from here for the rest of the
                    // process, and clear() does not reset the flag.
                    if (!allowedElds.isEmpty()) {
                        allowedEldSet = true;
                    }
                }
            }catch (Exception ex){
                // Any failure while building or registering the list makes the whole read return
                // null, even when the user itself decoded.
                return null;
            }
            if (user != null) {
                ChatService.Companion.getInstance().setUserId(user.getId());
            }
            return user;
        }
        return null;
    }

    /**
     * Under the SharedPreferences putString contract, a null token removes the key. ChatService
     * then keeps whatever token it already had.
     */
    public void saveToken(String token) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putString("X-Auth-Token", token);
        editor.apply();
        if (token != null) {
            ChatService.Companion.getInstance().setToken(token);
        }
    }


    public String getToken() {
        // Every read hands the stored token to ChatService again, so it has one after a process
        // restart without a new saveToken call.
        String token = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getString("X-Auth-Token", null);
        if (token != null) {
            ChatService.Companion.getInstance().setToken(token);
        }
        return token;
    }

    public void saveD411Token(String token) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putString("D411AuthToken", token);
        editor.apply();
    }

    public String getD411Token() {
        String token = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getString("D411AuthToken", null);
        return token;
    }

    /**
     * Stores the sign-in email under "X-Auth-Email". saveDataFromSignIn passes user.getEmail()
     * here.
     */
    public void saveEmail(String token) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putString("X-Auth-Email", token);
        editor.apply();
    }


    public String getEmail() {
        String email = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getString("X-Auth-Email", null);
        return email;
    }

    public void saveDevice(Device device) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putString("device", new Gson().toJson(device));
        editor.apply();
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON fails to decode. The
     * failure is logged.
     */
    public Device getDevice() {
        String deviceJson = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getString("device", null);
        if (!TextUtils.isEmpty(deviceJson)) {
            Device device = null;
            try {
                Gson gson = new Gson();
                device = gson.fromJson(deviceJson, Device.class);
            } catch (Exception ex) {
                Timber.e(ex, "Error decoding Device");
            }
            return device;
        }
        return null;
    }


    /**
     * DRIVER STATUS
     */
    @Deprecated
    public DriverStatus getDriverStatus() {
        // An unset status reads as an empty string and is passed to DriverStatus.fromString as it
        // is.
        String status = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getString("user_status", "");
        return DriverStatus.fromString(status);
    }

    @Deprecated
    public void setDriverStatus(DriverStatus status) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putString("user_status", status.getValue());
        editor.apply();
    }


    /**
     * ELD
     */
    @Deprecated
    public String getELDAddress() {
        // This getter and the VIN and MAC address getters below all fall back to an empty string
        // when unset. All of these keys live in "current_session", so clear() erases them.
        return BrirarioApplication.getInstance().getSharedPreferences("current_session", 0)
                .getString("eld_address", "");
    }

    @Deprecated
    public void setELDAddress(String address) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putString("eld_address", address);
        editor.apply();
    }

    @Deprecated
    public ELDStatus getLastKnownELDStatus() {
        String status = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getString("eld_last_known_status", "");
        return ELDStatus.toELDStatus(status);
    }

    @Deprecated
    public void setLastKnownELDStatus(ELDStatus status) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putString("eld_last_known_status", status.toString());
        editor.apply();
    }

    @Deprecated
    public String getELDVIN() {
        return BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getString("eld_vin", "");
    }

    @Deprecated
    public void setELDVIN(String vin) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putString("eld_vin", vin);
        editor.apply();
    }

    @Deprecated
    public String getELDMacAddress() {
        return BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getString("eld_macaddress", "");
    }

    @Deprecated
    public void setELDMacAddress(String macAddress) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putString("eld_macaddress", macAddress);
        editor.apply();
    }

    /**
     * NOTIFICATION
     */
    public Notification getNotification() {
        // Returns the constant at the stored ordinal, or the first declared Notification constant
        // when nothing is stored.
        return getEnum(NOTIFICATION_KEY, Notification.values());
    }

    public void setNotification(Notification notification) {
        setEnum(NOTIFICATION_KEY, notification);
    }

    /**
     * CYCLE
     */
    public Cycle getCycle() {
        // Before saveUser has run, or after clear(), this is the first declared Cycle constant.
        // That may differ from the default saveUser would derive from the user's limits.
        return getEnum(CYCLE_KEY, Cycle.values());
    }

    public void setCycle(Cycle cycle) {

        setEnum(CYCLE_KEY, cycle);
    }

    /**
     * ODOMETER
     */
    public Odometer getOdometer() {
        return getEnum(ODOMETER_KEY, Odometer.values());
    }

    public void setOdometer(Odometer odometer) {
        setEnum(ODOMETER_KEY, odometer);
    }

    /**
     * REALM
     */
    public void clear() {
        // Runs in this order: preferences, then file and in-memory caches, the odometer keys in
        // the separate config file and recap totals, and last all Realm objects in one
        // transaction. Try-with-resources closes the Realm instance afterwards. The
        // "encrypted_session" and "realm_settings" files, the in-memory fields and allowedEldSet
        // are not reset.
        clearAllDefaultData();
        clearCacheData();
        clearOdometerData();
        // Day totals are recomputed from the next driver's logs.
        RecapService.Companion.getInstance().invalidateAllCache();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(realm1 -> realm1.deleteAll());
        }
    }

    /**
     * These keys live in the brirario.eldlogapi.config prefs file, which clearAllDefaultData does
     * not reach. They are set to "" rather than removed.
     */
    private void clearOdometerData() {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("brirario.eldlogapi.config", 0).edit();
        // Each key carries the file name as a prefix, so the stored key is
        // "brirario.eldlogapi.config.ODOMETER_READ_TIMESTAMP", not the bare suffix.
        editor.putString("brirario.eldlogapi.config" + ".ODOMETER_READ_TIMESTAMP", "");
        editor.putString("brirario.eldlogapi.config" + ".ODOMETER_DAILY_FIRST_READ", "");
        editor.putString("brirario.eldlogapi.config" + ".ODOMETER_DAILY_LAST_READ", "");
        editor.apply();
    }


    /**
     * LAST LOGIC LOG
     */
    public ELDLog getLastELDLog() {
        return mLastELDLog;
    }

    public void setLastELDLog(ELDLog lastELDLog) {
        mLastELDLog = lastELDLog;
    }

    public Location getLastKnownLocation() {
        return mLastKnownLocation;
    }

    public void setLastKnownLocation(Location lastKnownLocation) {
        mLastKnownLocation = lastKnownLocation;
        // Only non-null locations are logged. A null still replaces the cached location.
        if (mLastKnownLocation != null) {
            Timber.d("Last Known Location: %s, %s", mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude());
        }
    }

    /**
     * PRIVATE METHODS
     */
    private SharedPreferences preferences() {
        return BrirarioApplication.getInstance().getSharedPreferences("current_session", 0);
    }

    /**
     * Reads the stored ordinal and indexes into values, using 0 when unset, so the first declared
     * constant is the fallback. Saved values depend on declaration order: reordering or inserting
     * constants changes their meaning. An ordinal at or beyond values.length throws
     * ArrayIndexOutOfBoundsException.
     */
    private <T extends Enum<?>> T getEnum(String key, T[] values) {
        return values[preferences().getInt(key, 0)];
    }

    private void setEnum(String key, Enum value) {
        // Stores the ordinal, not the name. A null value throws NullPointerException before
        // anything is written.
        preferences().edit().putInt(key, value.ordinal()).apply();
    }

    @Deprecated
    public int getELDProvider() {
        return eldProvider;
    }

    @Deprecated
    public void setEldProvider(int eldProvider) {
        this.eldProvider = eldProvider;
    }

    @Deprecated
    public EldDataRecord getIosixDataRecord() {
        return iosixDataRecord;
    }

    @Deprecated
    public void setIOSIXDataRecord(EldDataRecord iosixDataRecord) {
        this.iosixDataRecord = iosixDataRecord;
    }

    @Deprecated
    public boolean isStopIosixELD() {
        return stopIosixELD;
    }

    @Deprecated
    public void setStopIosixELD(boolean stopIosixELD) {
        this.stopIosixELD = stopIosixELD;
    }

    /**
     * Persisted in "current_session", so clear() erases it.
     */
    public void setRunningStopService(boolean isFirsTime) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putBoolean("running_stop_service", isFirsTime);
        editor.apply();
    }

    public EldManager getmEldManager() {
        return mEldManager;
    }

    public void setLockIOSIXScan(boolean lockIOSIXScan) {
        this.lockIOSIXScan = lockIOSIXScan;
    }

    public int getExempt() {
        // Falls back to TypeExemption.getNone() when no exemption is stored, including after
        // clear().
        return BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getInt("exemptions", TypeExemption.getNone());
    }

    public boolean isHomeActivityRunning() {
        // Backed by preferences rather than a field, so the flag outlives the process. It reads
        // false when unset or after clear(). The stop-dialog flag below works the same way.
        return BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getBoolean("is_home_running", false);
    }

    public void setIsHomeActivityRunning(boolean running) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putBoolean("is_home_running", running);
        editor.apply();
    }

    public boolean isStopDialogRunning() {
        return BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getBoolean("is_stop_dialog_running", false);
    }

    public void setIsStopDialogRunning(boolean running) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putBoolean("is_stop_dialog_running", running);
        editor.apply();
    }

    public void setStallDialog(boolean watingDialog) {
        stallDialog = watingDialog;
    }

    public void clearAllDefaultData(){
        //Clearing all data from Default SharedPreferences
        PreferenceManager.getDefaultSharedPreferences(BrirarioApplication.getInstance()).edit().clear().apply();
        // "current_session" holds the user, tokens, device, status flags and enum settings. The
        // "encrypted_session" and "realm_settings" files are separate files and are not touched
        // here.
        BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit().clear().apply();
    }

    public void clearCacheData(){
        FileUtils.deleteCache();
        Cache.SingleValue.INSTANCE.delete();
    }

    /**
     * Runs saveUser first, so ChatService already has the user id when saveToken hands it the
     * token. The time zone comes from the same User object.
     */
    public void saveDataFromSignIn(User user, String token) {
        Session.getInstance().saveUser(user);
        Session.getInstance().saveEmail(user.getEmail());
        Session.getInstance().saveToken(token);
        BrirarioApplication.getTimeZoneUtils().setTimeZone(user.getTimeZone());
    }

    public void saveEncryptedSession(String encrypted) {
        //this is going to store an encrypted session
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("encrypted_session", 0).edit();
        // Kept in its own "encrypted_session" file, which neither clearAllDefaultData nor clear()
        // empties. An unset value reads as an empty string.
        editor.putString("encrypted_session", encrypted);
        editor.apply();
    }

    public String getEncryptedSession() {
        return BrirarioApplication.getInstance().getSharedPreferences("encrypted_session", 0).getString("encrypted_session", "");
    }

    public void saveEmailReminded(String email) {
        // Shares the "encrypted_session" file, so the reminded email also survives clear(). It
        // reads as an empty string when unset.
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("encrypted_session", 0).edit();
        editor.putString("reminded_email", email);
        editor.apply();
    }

    public String getEmailRemainded() {
        return BrirarioApplication.getInstance().getSharedPreferences("encrypted_session", 0).getString("reminded_email", "");
    }

    public VehicleInspectionReport getDvir() {
        return dvir;
    }

    public void setDvir(VehicleInspectionReport dvir) {
        this.dvir = dvir;
    }

    public boolean isELdDataRecActive() {
        // Defaults to true when unset, so after clear() this reads as true until set otherwise.
        return BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getBoolean("eld_data_record", true);
    }

    public void setELdDataRecActive(boolean bool) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putBoolean("eld_data_record", bool);
        editor.apply();
    }


    public long getLivingEldRecordTime() {
        // Returns 0 when unset. The setter unboxes its Long argument, so passing null throws
        // NullPointerException.
        return BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getLong("living_eld_data_record_time", 0);
    }

    public void setLivingEldRecordTime(Long longTime) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putLong("living_eld_data_record_time", longTime);
        editor.apply();
    }

    public boolean isAllowToChangeStatus() {
        // Defaults to true when unset, including after clear().
        return BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getBoolean("allow_to_change_status", true);
    }

    public void setAllowToChangeStatus(boolean launchServices) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putBoolean("allow_to_change_status", launchServices);
        editor.apply();
    }

    public long getLastUpdateInternalDB() {
        return BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getLong("last_update_internal_db", 0);
    }

    public void setLastUpdateInternalDB(Long longTime) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putLong("last_update_internal_db", longTime);
        editor.apply();
    }


    public List<LogOld> getUnidentifiedRecords(){
        String unIdenList = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getString("unidentified_records", "");
        List<LogOld> list = null;
        // An empty string yields null, not an empty list. setUnidentifiedRecords stores "" for
        // both null and an empty list, so either one reads back as null.
        if(unIdenList.isEmpty()){
            return list;
        }else{
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // LogOld objects rather than generic maps.
            return new Gson().fromJson(unIdenList, new TypeToken< ArrayList<LogOld>>(){}.getType());
        }
    }


    public void setUnidentifiedRecords(List<LogOld> listOfUnidenfitied){
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        Gson gson = new Gson();
        // A null or empty list is stored as "", which the getter turns back into null.
        if(listOfUnidenfitied != null && listOfUnidenfitied.size() > 0){
            editor.putString("unidentified_records", gson.toJson(listOfUnidenfitied));
        }else{
            editor.putString("unidentified_records", "");
        }
        editor.apply();
    }


    public int getRealmVersion() {
        // Kept in the "realm_settings" file, which clear() leaves alone, so the stored version
        // outlasts the Realm wipe. Reads 0 when unset.
        return BrirarioApplication.getInstance().getSharedPreferences("realm_settings", 0).getInt("realm_version", 0);
    }

    public void setRealmVersion(int version) {
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("realm_settings", 0).edit();
        editor.putInt("realm_version", version);
        editor.apply();
    }


    public EldInformationModel getEldInformation(){
        EldInformationModel model = new EldInformationModel();
        // Without live device data, the model comes back with its default field values. Each field
        // otherwise copies the matching live reading.
        if(EldConnectionManagerKt.getDeviceLiveData() != null){
            model.setVin(EldConnectionManagerKt.getDeviceLiveData().getVin());
            model.setFirmware(EldConnectionManagerKt.getDeviceLiveData().getFirmware());
            model.setSpeed(EldConnectionManagerKt.getDeviceLiveData().getVelocity());
            model.setMacAddress(EldConnectionManagerKt.getDeviceLiveData().getMacAddress());
            model.setOdometer(EldConnectionManagerKt.getDeviceLiveData().getOdometer());
            model.setEngineHours(EldConnectionManagerKt.getDeviceLiveData().getEngineHours());
            model.setLatitud(EldConnectionManagerKt.getDeviceLiveData().getLat());
            model.setLongitud(EldConnectionManagerKt.getDeviceLiveData().getLon());
        }
        return model;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Boolean getCanUpdateDriverStatus() {
        return canUpdateDriverStatus;
    }

    public void setCanUpdateDriverStatus(Boolean canUpdateDriverStatus) {
        this.canUpdateDriverStatus = canUpdateDriverStatus;
    }

    public void setNewActionRestartReaded(boolean actionRestartRecived){
        SharedPreferences.Editor editor = BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).edit();
        editor.putBoolean("action_restart_finished", actionRestartRecived);
        editor.apply();
    }

    public boolean getNewActionRestartReaded() {
        // Defaults to true when unset, including after clear().
        return BrirarioApplication.getInstance().getSharedPreferences("current_session", 0).getBoolean("action_restart_finished", true);
    }

    public boolean isNotifyUserSubscriptionStatus() {
        // Held in memory only, starting false. It is lost on process restart and is not reset by
        // clear().
        return notifyUserSubscriptionStatus;
    }

    public void setNotifyUserSubscriptionStatus(boolean notifyUserSubscriptionStatus) {
        this.notifyUserSubscriptionStatus = notifyUserSubscriptionStatus;
    }
}
