/*
 * Base screen for the app's drawer activities. It builds a presenter from location, session and
 * daily-log sources, fills the navigation drawer header and routes menu picks. Between onStart and
 * onStop it listens on the event bus for logging-device, session, lock and update events, and
 * answers them with dialogs, status changes or screen switches. onCreate builds the presenter and
 * asks for location permission. onStart registers with the bus, runs a refresh check and may start
 * the lock scanner, and onStop undoes both. When the logging device connects, the VIN is matched
 * to the user's allowed vehicles and the Pridatra DriveManager is signed in and started, with a
 * retry dialog on failure.
 */
package com.brirario.my20.features.base.basedrawer;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridatra.DriveManager;
import com.pridatra.entities.CredentialEntity;
import com.pridatra.entities.DriverEntity;
import com.pridatra.entities.EntityInfo;
import com.pridatra.entities.VehicleEntity;
import com.google.android.material.navigation.NavigationView;
import com.noke.nokemobilelibrary.NokeDevice;
import com.noke.nokemobilelibrary.NokeScanner;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.model.HideStillDrivingPromptEvent;
import com.brirario.eldlogapi.model.LocalNotificationMessage;
import com.brirario.eldlogapi.model.Log;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.SessionEvents;
import com.brirario.eldlogapi.model.ShowStillDrivingPromptEvent;
import com.brirario.eldlogapi.model.TruckVin;
import com.brirario.eldlogapi.model.ViolationWarningEvent;
import com.brirario.eldlogapi.notification.ELDConnected;
import com.brirario.eldlogapi.notification.ELDDisconnected;
import com.brirario.eldlogapi.notification.ErrorWithPhonesTimeAlert;
import com.brirario.eldlogapi.notification.SplitSleeperCompleted;
import com.brirario.my20.R;
import com.brirario.my20.app.BrirarioApplication;
import com.brirario.my20.app.Session;
import com.brirario.my20.common.manager.FWUpdateManager;
import com.brirario.my20.features.authentication.signin.SignInActivity;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.features.dailyLogs.logs.DailyLogRepository;
import com.brirario.my20.features.home.HomeActivity;
import com.brirario.my20.features.home.common.violationwarning.ViolationWarning;
import com.brirario.my20.features.info.AboutActivity;
import com.brirario.my20.features.info.HelpActivity;
import com.brirario.my20.features.lock.LockBottomSheet;
import com.brirario.my20.features.messages.MessageActivity;
import com.brirario.my20.features.settings.SettingsActivity;
import com.brirario.my20.features.settings.ota.OTAActivity;
import com.brirario.my20.features.unidentifiedLogs.UnidentifiedLogsActivity;
import com.brirario.my20.models.LockWasDisconnected;
import com.brirario.my20.models.LockWasLocked;
import com.brirario.my20.models.LockWasUnlocked;
import com.brirario.my20.models.ShowForceFWUpdateEvent;
import com.brirario.my20.models.ShowForceMasterAppUpdateEvent;
import com.brirario.my20.models.ShowWarningFWUpdateEvent;
import com.brirario.my20.models.ShowWarningMasterAppUpdateEvent;
import com.brirario.my20.models.eld.Vehicle;
import com.brirario.my20.network.api.DriversService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.api.ThirdLocationService;
import com.brirario.my20.network.requests.PridatraLoginRequest;
import com.brirario.my20.repositories.LogModuleDataSource;
import com.brirario.my20.repositories.LogModuleRepository;
import com.brirario.my20.repositories.auth.AuthRemoteDataSource;
import com.brirario.my20.repositories.dailylog.DailyLogLocalDataSource;
import com.brirario.my20.repositories.location.LocationRemoteDataSource;
import com.brirario.my20.services.BrirarioFirebaseMessaging;
import com.brirario.my20.utils.AndroidAssetHelpers;
import com.brirario.my20.utils.Constants;
import com.brirario.my20.utils.LocationManager;
import com.brirario.my20.utils.PermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BaseDrawerActivity extends BaseActivity implements BaseDrawerContract.View {
    public @BindView(R.id.drawerLayout) DrawerLayout drawer;
    public @BindView(R.id.navigationView) NavigationView navigationView;
    public @BindView(R.id.messages_count)
    TextView messagesCount;
    public @BindView(R.id.toolbar)
    Toolbar toolbar;
    public @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Created in onCreate and used by the drawer, permission result, pause, refresh and 401
     * handling, so none of these may run before onCreate.
     */
    BaseDrawerContract.Presenter mPresenter;
    /**
     * Found in setupDrawer from the first drawer header; the update* view methods write to them,
     * so they hit null until setupDrawer has run.
     */
    private TextView textName, textLocation, textDriverId, textVersion;
    /**
     * Holds the Pridatra login calls started by initializePridatra; onDestroy clears it so a late
     * response is not delivered to a destroyed screen.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Keeps the latest still-driving prompt so onHideStillDriving can hide it; each new prompt
     * event replaces the reference.
     */
    private MaterialDialog areYouStillDrivingDialog;
    /**
     * Built during field initialization, so it takes whatever logging device
     * ElectronicDeviceManager holds when the activity object is created.
     */
    private LocationRemoteDataSource locationRemoteDataSource = new LocationRemoteDataSource(ServiceFactory.createService(ThirdLocationService.class), ElectronicDeviceManager.instance.getLoggingDevice());
    /**
     * A smart lock found nearby opens the lock sheet; what the lock then does reaches the sheet as
     * events.
     */
    private final NokeScanner.Listener lockListener = new NokeScanner.Listener() {
        @Override
        public void onConnected(NokeDevice lock) {
            LockBottomSheet.Companion.showNewInstance(getSupportFragmentManager(), lock);
        }

        @Override
        public void onUnlocked(NokeDevice lock) {
            EventBus.getDefault().post(new LockWasUnlocked());
        }

        @Override
        public void onLocked(NokeDevice lock) {
            EventBus.getDefault().post(new LockWasLocked());
        }

        @Override
        public void onDisconnected(NokeDevice lock) {
            EventBus.getDefault().post(new LockWasDisconnected());
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FWUpdateManager manager = FWUpdateManager.INSTANCE;

        // The presenter gets two separate LogModuleDataSource objects, one for the location
        // manager and one for the daily-log repository, both over the same logging device.
        mPresenter = new BaseDrawerPresenter(this,
                new LocationManager(this, new LogModuleDataSource(
                        ElectronicDeviceManager.instance.getLoggingDevice())),
                Session.getInstance(),
                new DailyLogRepository(
                        new DailyLogLocalDataSource(ElectronicDeviceManager.instance.getLoggingDevice()),
                        new LogModuleDataSource(ElectronicDeviceManager.instance.getLoggingDevice())
                ));

        mPresenter.setAuthDataSource(new AuthRemoteDataSource());

        // The location is read only if both permissions are held; otherwise the request's answer
        // arrives in onRequestPermissionsResult under Constants.Permissions.Location.
        if (PermissionUtils.hasAllPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            mPresenter.getLastKnownLocation();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    Constants.Permissions.Location);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus refuses a second registration of the same subscriber, so the check keeps a
        // repeated onStart from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A pending refresh flag turns into a forced refresh; the flag is cleared first so the
        // next start only does a plain check.
        if (Session.getInstance().isRefreshReceived()) {
            Session.getInstance().setRefreshReceived(false);
            onCheckTowerRefresh(SessionEvents.ForceRefresh);
        } else {
            onCheckTowerRefresh(SessionEvents.CheckForRefresh);
        }

        // Only a driver with a smart lock assigned looks for one.
        if (Session.getInstance().getUser() != null && Boolean.TRUE.equals(Session.getInstance().getUser().getNokeLockAssigned())) {
            NokeScanner.start(lockListener);
        }
    }

    @Override
    public void onStop() {
        // Events posted while the screen is stopped are not delivered here, so no dialog is opened
        // on a hidden activity.
        EventBus.getDefault().unregister(this);
        NokeScanner.stop(lockListener);
        super.onStop();

    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the location request is handled here; a denial leaves the header location as it
        // was.
        if (requestCode == Constants.Permissions.Location) {
            if (PermissionUtils.isGranted(grantResults)) {
                mPresenter.getLastKnownLocation();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    public void setupDrawer() {
        // Needs the bound toolbar, drawer and navigation view, so subclasses can only call this
        // after view binding.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The action bar's own title is emptied; the title text shown comes from elsewhere.
            getSupportActionBar().setTitle("");
        }

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        // syncState sets the toggle icon to match the drawer's current open or closed state.
        toggle.syncState();

        // All four header fields come from header index 0, the first header of the navigation
        // view.
        textName = navigationView.getHeaderView(0).findViewById(R.id.textName);
        textDriverId = navigationView.getHeaderView(0).findViewById(R.id.textDriverId);
        textLocation = navigationView.getHeaderView(0).findViewById(R.id.textLocation);
        textVersion = navigationView.getHeaderView(0).findViewById(R.id.textVersion);

        navigationView.setNavigationItemSelectedListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.nav_about:
                    startActivity(new Intent(this, AboutActivity.class));
                    break;
                case R.id.nav_daily_log:
                // Home and daily log share one path: inside HomeActivity they switch to tab 1;
                // elsewhere HomeActivity is started with CLEAR_TOP and this screen finishes.
                case R.id.nav_home:
                    if (this instanceof HomeActivity) {
                        ((HomeActivity) this).setActiveTab(1);
                    } else {
                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case R.id.nav_help:
                    startActivity(new Intent(this, HelpActivity.class));
                    break;
                case R.id.nav_logout:
                    // Logout is not carried out here; it goes to the presenter's check for
                    // unsynchronized data.
                    mPresenter.verifyDataNotSynchronized();
                    break;

                case R.id.nav_messages:
                    startActivity(new Intent(this, MessageActivity.class));
                    break;
                case R.id.nav_settings:
                    // Settings replaces this screen: CLEAR_TOP plus finish leaves no copy of it
                    // behind.
                    Intent intentSettings = new Intent(this, SettingsActivity.class);
                    intentSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentSettings);
                    finish();
                    break;
                case R.id.nav_unidentified_log:
                    Intent intent = new Intent(this, UnidentifiedLogsActivity.class);
                    // Unlike settings, this screen is not finished, so back from unidentified logs
                    // returns here; SINGLE_TOP reuses an instance already on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
            }

            // Every pick, including ids with no case, closes the drawer, and returning true marks
            // the item as selected.
            drawer.closeDrawer(GravityCompat.START);
            return true;
        });

        // Runs after the header views are found, so the presenter's header updates have views to
        // write to.
        mPresenter.onSetupDrawer();
    }

    @Override
    public void goToSignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        // CLEAR_TASK empties the back stack, so back from sign-in cannot return to a signed-in
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        // The presenter is cleaned on every pause, not only when the screen ends.
        mPresenter.clean();
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViolationWarning(ViolationWarningEvent violationWarningEvent) {
        // Negative minutes are ignored, and the shared showing flag keeps a second warning screen
        // from stacking on one already open.
        if (violationWarningEvent.getMinutes() >= 0 && !ViolationWarning.Companion.getWarningIsBeingShown()) {
            Intent intent = new Intent(this, ViolationWarning.class);
            intent.putExtra("minutes", violationWarningEvent.getMinutes());
            intent.putExtra("description", violationWarningEvent.getDescription());
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTowerRefresh(SessionEvents event) {
        Session.getInstance().setRefreshReceived(false);
        if (event == SessionEvents.CheckForRefresh || event == SessionEvents.ForceRefresh) {
            // ForceRefresh updates the user's refresh state first, then the same check as
            // CheckForRefresh follows; a null refreshNeeded counts as no refresh.
            if (event == SessionEvents.ForceRefresh) {
                Session.getInstance().updateUserRefresh(true);
            }
            if (Session.getInstance().getUser() != null
                    && Session.getInstance().getUser().getRefreshNeeded() != null) {
                if (Session.getInstance().getUser().getRefreshNeeded()) {
                    mPresenter.refreshNeeded();
                }
            }
        }
    }

    @Override
    public void updateLocationText(String address) {
        textLocation.setText(address);
    }

    @Override
    public void updateUserName(String name) {
        textName.setText(name);
    }

    @Override
    public void updateDriverId(int driverId) {
        // The numeric id is formatted into the driver_id_header string resource.
        textDriverId.setText(getString(R.string.driver_id_header, driverId));
    }

    @Override
    public void updateVersionText(String version) {
        textVersion.setText(version);
    }

    @Override
    public void showLogoutConfirmationDialogs() {
        // Information only: the OK button has no listener and just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.info_not_synchronized_message)
                .setPositiveButton(R.string.action_ok, null)
                .create().show();
    }

    @Override
    public void showStatusLogoutConfirmationDialogs() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.info_invalid_status_message)
                .setPositiveButton(R.string.action_ok, null)
                .create().show();
    }

    @Override
    public void cleanTermConditionState() {
        // Stores false under the terms-accepted key in the app preferences.
        BrirarioApplication.getPreference().save("my20.TERM_CONDITION_ACCEPTED", false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVinChangeEvent(TruckVin truckVin) {
        // Dashes are dropped before the value is shown and written, e.g. "1AB-23-X" becomes
        // "1AB23X"; only the positive button writes it, the negative does nothing.
        String vin = truckVin.getVin().replace("-", "");
        new MaterialDialog.Builder(this)
                .title(R.string.change_vin_prompt_title)
                .content(vin)
                .positiveText(R.string.change_vin_prompt_yes)
                .negativeText(R.string.change_vin_prompt_no)
                .onNegative((dialog, which) -> {

                })
                .onPositive((dialog, which) -> LogModuleRepository.newInstance().writeVin(vin))
                .build().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateError(ErrorWithPhonesTimeAlert errorWithPhonesTimeAlert) {
        new MaterialDialog.Builder(this)
                .title(R.string.vehicle_selection_eld_time_alert)
                .content(R.string.vehicle_selection_eld_time_alert_body)
                .positiveText(R.string.action_ok)
                .build().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateError(SplitSleeperCompleted splitSleeperCompleted) {
        new MaterialDialog.Builder(this)
                .title(R.string.sleeper_berth_warning_title)
                .content("Split Sleeper accomplished")
                .positiveText(R.string.action_ok)
                .build().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewLog(Log log) {
        // Only manual status changes by the user send their timestamp and coordinates for a
        // location lookup; both the result and any error are discarded.
        if (log.isManualStatusChangeByUser()) {
            locationRemoteDataSource.getLocation(Long.toString(log.getTimestamp()),
                    log.getLatitude(), log.getLongitude()).subscribe(result -> {
                    }, throwable -> {
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowStillDriving(ShowStillDrivingPromptEvent showStillDrivingPromptEvent) {
        // The negative button means the driver stopped: from OFF_DUTY_PC or OFF_DUTY_AG the new
        // status is OFF_DUTY, from any other state it is ON_DUTY; e.g. OFF_DUTY_AG becomes
        // OFF_DUTY. The positive button changes nothing.
        areYouStillDrivingDialog = new MaterialDialog.Builder(this)
                .title(R.string.stop_driving_dialog_title)
                .content(R.string.stop_driving_dialog_message)
                .positiveText(R.string.stop_driving_dialog_action_still_driving)
                .negativeText(R.string.stop_driving_dialog_action_ok)
                .onNegative((dialog, which) ->

                        ElectronicDeviceManager.instance.getLoggingDevice().currentStatusWithExceptions()
                                .subscribe(state -> {
                                    if (state == LogState.OFF_DUTY_PC)
                                        ElectronicDeviceManager.instance.getLoggingDevice().newStatus(LogState.OFF_DUTY,
                                                DateTime.now(),
                                                "Changed manually by User. Driving alert.", null);
                                    else if (state == LogState.OFF_DUTY_AG)
                                        ElectronicDeviceManager.instance.getLoggingDevice().newStatus(
                                                LogState.OFF_DUTY,
                                                DateTime.now(),
                                                "Changed manually by User. Driving alert.", null);
                                    else
                                        ElectronicDeviceManager.instance.getLoggingDevice().newStatus(
                                                LogState.ON_DUTY,
                                                DateTime.now(),
                                                "Changed manually by User. Driving alert.", null);
                                }, throwable -> {
                                }))
                .onPositive((dialog, which) -> {

                })
                .build();

        areYouStillDrivingDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMasterAppForceUpdate(ShowForceMasterAppUpdateEvent showForceMasterAppUpdateEvent) {
        // autoDismiss(false) keeps the dialog open after the update button; if it is dismissed
        // another way, the dismiss listener builds a new copy, so it keeps reappearing.
        new MaterialDialog.Builder(this)
                .autoDismiss(false)
                .title(R.string.force_update_master_app_title)
                .content(R.string.force_update_master_app_description)
                .positiveText(R.string.force_update_update)
                .onPositive((dialog, which) -> openGooglePlayForUpdate() )
                .dismissListener(dialogInterface -> onMasterAppForceUpdate(new ShowForceMasterAppUpdateEvent()))
                .build().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMasterAppForceUpdate(ShowWarningMasterAppUpdateEvent showWarningMasterAppUpdateEvent) {
        new MaterialDialog.Builder(this)
                .title(R.string.force_update_master_app_title)
                .content(getString(R.string.force_update_master_app_warning_description, showWarningMasterAppUpdateEvent.getLimitDate()))
                .positiveText(R.string.force_update_update)
                .negativeText(R.string.force_update_cancel)
                .onPositive((dialog, which) -> openGooglePlayForUpdate() )
                .build().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppConnectedToEld(ELDConnected eldConnected) {
        // Runs only for users with a Pridatra id. The first allowed vehicle whose normalized VIN
        // matches starts Pridatra; no match gives error code 2.
        if (Session.getInstance().getUser() != null && Session.getInstance().getUser().getPridatraId() != null) {
            String currentVIN = eldConnected.getVin();
            for (Vehicle vehicle: Session.getInstance().getUser().getAllowedElds()) {
                // Both VINs are normalized by cleanVin, e.g. " 1AB-cd " and "1ABCD" both become
                // "1abcd", so dashes, case and outer spaces do not block a match.
                boolean isSameDriverId = cleanVin(vehicle.getVin()).equals(cleanVin(currentVIN));
                if (isSameDriverId) {
                    showMessage("Starting Pridatra");
                    initializePridatra(vehicle.getPridatraId(), Session.getInstance().getUser().getPridatraId(), cleanVin(currentVIN));
                    return;
                }
            }

            showAlert("Pridatra can't be started. Error code: 2");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppDisconnectedToEld(ELDDisconnected eldDisconnected) {
        // Stops the DriveManager started last, if one exists, but only for users with a Pridatra
        // id.
        if (Session.getInstance().getUser() != null && Session.getInstance().getUser().getPridatraId() != null) {
            DriveManager latestInstance = DriveManager.latestInstance;
            if (latestInstance != null) {
                latestInstance.stop();
            }
        }
    }

    /**
     * Removes every dash, trims, then lowercases; the result is used only for comparison and for
     * the login request.
     */
    private String cleanVin(String vin) {
        return vin.replace("-", "").trim().toLowerCase();
    }

    private void initializePridatra(String vehicleId, String driverId, String vin) {
        // Error code 3 means the vehicle or the user lacks a Pridatra id, so nothing is started.
        if (vehicleId == null || driverId == null) {
            showAlert("Pridatra can't be started. Error code: 3");
            return;
        }

        // The latest DriveManager is reused when one exists; a new one is created only when none
        // does.
        DriveManager latestInstance = DriveManager.latestInstance;
        if (latestInstance == null) {
            String DRIVE_API_BASE_URL = "https://partner-kube.test.roadflo.com/bus/eventrepl/";
            latestInstance = new DriveManager(DRIVE_API_BASE_URL, this);
        }
        DriveManager finalLatestInstance = latestInstance;
        // The login runs on a new thread and its result is handled on the main thread; adding it
        // to subscriptions lets onDestroy drop it.
        subscriptions.add(ServiceFactory.createService(DriversService.class)
                .authPridatra(new PridatraLoginRequest(vin))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authLogin -> {
                    try {
                        // The manager is stopped before starting, so a session already running is
                        // replaced instead of doubled.
                        finalLatestInstance.stop();

                        EntityInfo entityInfo = new EntityInfo();
                        CredentialEntity credentialEntity = new CredentialEntity();
                        credentialEntity.setId(authLogin.getId());
                        credentialEntity.setToken(authLogin.getToken());
                        entityInfo.setCredential(credentialEntity);
                        DriverEntity driverEntity = new DriverEntity();
                        driverEntity.setId(driverId);
                        VehicleEntity vehicleEntity = new VehicleEntity();
                        vehicleEntity.setId(vehicleId);
                        entityInfo.setVehicle(vehicleEntity);
                        entityInfo.setDriver(driverEntity);

                        // The gpx file path option is set before start so it is in place when the
                        // session begins.
                        finalLatestInstance.setOption("gpxFilePath", AndroidAssetHelpers.extractGpxFile(getApplicationContext()));
                        finalLatestInstance.start(entityInfo);

                        showMessage("Pridatra has been started");
                    } catch (Exception ex) {
                        // Any exception while building or starting leads to the same retry dialog
                        // as a failed login.
                        showDrivewyzwErrorMessage(vehicleId, driverId, vin);
                    }
                }, throwable -> showDrivewyzwErrorMessage(vehicleId, driverId, vin)));
    }

    /**
     * Try again calls initializePridatra with the same ids and VIN, so each retry does a new
     * login; dismiss does nothing.
     */
    private void showDrivewyzwErrorMessage(String vehicleId, String driverId, String vin) {
        new MaterialDialog.Builder(this)
                .title("Pridatra can't be started. Please try again or call support for help. Error code: 1")
                .positiveText("Try again")
                .onPositive((dialog, which) -> initializePridatra(vehicleId, driverId, vin))
                .negativeText("Dismiss")
                .onNegative((dialog, which) -> {
                })
                .build().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusChanged(SessionEvents event) {
        // A 401 from the server signs the user out through the presenter; other session events are
        // ignored here.
        if (event == SessionEvents.HTTP401ErrorWasReceivedEvent) {
            mPresenter.logout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFWForceUpdate(ShowForceFWUpdateEvent showForceFWUpdateEvent) {
        // Update opens the firmware update screen and locks the update state; disconnect drops the
        // logging device. Any dismissal clears the update manager's state.
        new MaterialDialog.Builder(this)
                .title(R.string.force_update_fw_title)
                .content(R.string.force_update_fw_description)
                .positiveText(R.string.force_update_update)
                .onPositive((dialog, which) -> {
                    startActivity(new Intent(this, OTAActivity.class));
                    FWUpdateManager.INSTANCE.lockUpdate();
                })
                .negativeText(R.string.force_update_disconnect)
                .onNegative((dialog, which) -> ElectronicDeviceManager.instance.getLoggingDevice().disconnectFromEld())
                .dismissListener(dialogInterface -> FWUpdateManager.INSTANCE.clearState())
                .build().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFWUpdate(ShowWarningFWUpdateEvent showWarningFWUpdateEvent) {
        new MaterialDialog.Builder(this)
                .title(R.string.force_update_fw_title)
                .content(getString(R.string.force_update_fw_description_warning, showWarningFWUpdateEvent.getLimitDate()))
                .positiveText(R.string.force_update_update)
                .negativeText(R.string.force_update_cancel)
                .onPositive((dialog, which) -> startActivity(new Intent(this, OTAActivity.class)))
                .build().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideStillDriving(HideStillDrivingPromptEvent hideStillDrivingPromptEvent) {
        // Hides the last still-driving prompt, if one was ever created.
        if (areYouStillDrivingDialog != null) {
            areYouStillDrivingDialog.hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessage(LocalNotificationMessage localNotificationMessage) {
        // Turns the event's title and message into a system notification.
        BrirarioFirebaseMessaging.Companion.sendNotification(localNotificationMessage.getMessage(), localNotificationMessage.getTitle(), this);
    }

    private void openGooglePlayForUpdate() {
        // The store app link is tried first; if no app handles it, startActivity throws
        // ActivityNotFoundException and the web store page opens instead.
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brirario.my20.android2"));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brirario.my20.android2"));
            startActivity(intent);
        }
    }
}
