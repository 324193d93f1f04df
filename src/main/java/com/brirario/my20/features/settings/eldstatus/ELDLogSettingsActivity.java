/*
 * Shows a diagnostics screen for the electronic logging device: user, phone, app and device
 * readings, and the connection state. `onCreate` binds views, wires the buttons, registers for
 * device notifications, and builds the presenter. The presenter then pushes data back through the
 * show and present methods. One button emails a screenshot of the screen once storage permissions
 * are granted, asking for them first if needed. The other asks the logging device to send its
 * debug logs, with the outcome arriving through `onSendDebugEvent`. `onDestroy` cleans the
 * presenter and unregisters from notifications.
 */
package com.brirario.my20.features.settings.eldstatus;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaredrummler.android.device.DeviceName;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.eldlogapi.notification.SendDebugLog;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.models.eld.EldInformationModel;
import com.brirario.my20.utils.Constants;
import com.brirario.my20.utils.PermissionUtils;
import com.brirario.my20.utils.TimerUtil;
import com.brirario.my20.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;

public class ELDLogSettingsActivity extends BaseActivity implements EldStatusContract.View {

    /**
     * Placeholder text shown wherever a device value is absent or a status is unrecognized.
     */
    private static final String EMPTY_DASH = "-";

    @BindView(com.pridatra.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.buttonSendEldStatus)
    Button buttonSendELDStatus;
    @BindView(R.id.buttonSendEldDebug)
    Button buttonSendELDDebug;
    @BindView(R.id.textELDStatus)
    TextView textELDStatus;
    @BindView(R.id.eldApiVersion)
    TextView textEldApiVersion;
    @BindView(R.id.textTruckNumber)
    TextView textTruckNumber;
    @BindView(R.id.textUser)
    TextView textUser;
    @BindView(R.id.textPlatform)
    TextView textPlatform;
    @BindView(R.id.textOsVersion)
    TextView textOsVersion;
    @BindView(R.id.textUserID)
    TextView textUserID;
    @BindView(R.id.appVersion)
    TextView mAppVersion;
    @BindView(R.id.phoneModel)
    TextView mPhoneModel;
    @BindView(R.id.textFirmware)
    TextView textFirmware;
    @BindView(R.id.textVIN)
    TextView textVIN;
    @BindView(R.id.textSpeed)
    TextView textSpeed;
    @BindView(R.id.textMACAddress)
    TextView textMACAddress;
    @BindView(R.id.textEngineHours)
    TextView textEngineHours;
    @BindView(R.id.textOdometer)
    TextView textOdometer;
    @BindView(R.id.textLatitude)
    TextView textLatitude;
    @BindView(R.id.textLongitude)
    TextView textLongitude;


    private EldStatusContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eld_log_settings);

        // Views must be bound before the setup steps below, since those steps use the toolbar,
        // buttons and text fields.
        ButterKnife.bind(this);
        setupActionBar();
        setupListeners();
        setupPresenter();
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.eld_log_activity_title);
        }
    }

    private void setupListeners() {
        buttonSendELDStatus.setOnClickListener(view -> sendEmail());
        buttonSendELDDebug.setOnClickListener(view -> sendELDDebug());

        // Registration lets `onSendDebugEvent` receive `SendDebugLog` events; it is undone in
        // `onDestroy`.
        ElectronicDeviceManager.instance.getNotification().register(this);
    }

    private void setupPresenter() {
        // The presenter receives this view, the session's user, a timer and the session itself;
        // the logging API is set before the load calls below.
        presenter = new EldStatusPresenter(this, Session.getInstance().getUser(), new TimerUtil(), Session.getInstance());
        presenter.setLogApi(ElectronicDeviceManager.instance.getLoggingDevice());
        presenter.loadUserInformation();
        presenter.loadDeviceInformation();
        presenter.loadEldInformation();
    }

    // Region presenter View implentation

    @Override
    public void showUserInformation(String userName, String userId) {
        textUser.setText(userName);
        textUserID.setText(userId);
    }

    @Override
    public void showDeviceInformation() {
        // App name and build number are fixed literals, shown as "21.12.1 (152)".
        mAppVersion.setText(String.format("%s (%s)", "21.12.1", 152));
        mPhoneModel.setText(DeviceName.getDeviceName());
        // Shows the API level, such as "Android 30", while the OS version field shows the release
        // string.
        textPlatform.setText("Android " + android.os.Build.VERSION.SDK_INT);
        textOsVersion.setText(android.os.Build.VERSION.RELEASE);
    }

    @Override
    public void presentEldInformation(EldInformationModel eldInformationModel) {
        textFirmware.setText(eldInformationModel.getFirmware());
        textVIN.setText(eldInformationModel.getVin());

        // When speed is null, the field keeps its previous text, such as the placeholder from
        // `presentEmptyEld`.
        if (eldInformationModel.getSpeed() != null) {
            textSpeed.setText(Utils.getKmAndMilesFromKm(eldInformationModel.getSpeed()));
        }

        textMACAddress.setText(eldInformationModel.getMacAddress());
        textEngineHours.setText(eldInformationModel.getEngineHours().toString());
        textOdometer.setText(Utils.getKmAndMilesFromKm(eldInformationModel.getOdometer()));
        textLatitude.setText(String.valueOf(eldInformationModel.getLatitud()));
        textLongitude.setText(String.valueOf(eldInformationModel.getLongitud()));
    }

    @Override
    public void showTruckNumber(String truckNumber) {
        textTruckNumber.setText(truckNumber);
    }

    @Override
    public void presentEldStatus(EldStatus eldStatus) {
        // Each known connection state maps to its own string; any other value shows the dash
        // placeholder.
        switch (eldStatus) {
            case SCANNING:
                textELDStatus.setText(R.string.eld_status_scanning);
                break;
            case CONNECTED:
                textELDStatus.setText(R.string.eld_status_connected);
                break;
            case RECONNECTING:
                textELDStatus.setText(R.string.eld_status_reconnecting);
                break;
            case CONNECTING:
                textELDStatus.setText(R.string.eld_status_connecting);
                break;
            case NOT_CONNECTED:
                textELDStatus.setText(R.string.eld_status_not_connected);
                break;
            default:
                textELDStatus.setText(EMPTY_DASH);
                break;
        }
    }

    @Override
    public void presentApiVersion(String apiVersion) {
        textEldApiVersion.setText(apiVersion);
    }

    @Override
    public void presentEmptyEld() {
        textFirmware.setText(EMPTY_DASH);
        textVIN.setText(EMPTY_DASH);
        textSpeed.setText(EMPTY_DASH);
        textMACAddress.setText(EMPTY_DASH);
        textEngineHours.setText(EMPTY_DASH);
        textOdometer.setText(EMPTY_DASH);
        textLatitude.setText(EMPTY_DASH);
        textLongitude.setText(EMPTY_DASH);
    }

    @Override
    public void checkEldStatus() {
        // A `Connected` status counts only while Bluetooth is on. Otherwise the case falls through
        // to `default` and shows not connected, as every other status does.
        switch (Session.getInstance().getLastKnownELDStatus()) {
            case Connected:
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    textELDStatus.setText(R.string.eld_status_connected);
                    break;
                }
            default:
                textELDStatus.setText(R.string.eld_status_not_connected);
                break;
        }
    }

    // Region Send ELD Status by email

    private void sendEmail() {

        // The screenshot is saved to storage, so both read and write permissions must already be
        // held before sending directly.
        if (PermissionUtils.hasAllPermissions(ELDLogSettingsActivity.this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        })) {
            sendELDStatus();
        } else {
            // Below API 23 permissions are granted at install, so no request is made there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The user's answer arrives in `onRequestPermissionsResult` under this request
                // code.
                requestPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        Constants.Permissions.WriteReadExternal);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored, as are empty results, which come from an
        // interrupted request.
        if (requestCode != Constants.Permissions.WriteReadExternal || grantResults.length == 0) {
            return;
        }
        // Sending happens only when every permission was granted. For example, results of
        // [granted, denied] return without sending.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        sendELDStatus();
    }

    private void sendELDStatus() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A null Uri means the screenshot could not be taken or saved; the email is then sent
            // without an attachment.
            Uri uri = getScreenshotPath();
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, Constants.Email.To);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "ELD Status - User: " + Session.getInstance().getUser().getEmail());

            if (uri != null)
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // Any exception raised while building or starting the intent shows the no-email-app
            // error instead.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.eld_log_activity_email_provider)));
        } catch (Exception e) {
            showError(R.string.eld_log_activity_error_no_email_intent);
        }
    }

    /**
     * Returns null on any failure while taking or saving the screenshot, so sending never fails
     * for lack of an attachment.
     */
    private Uri getScreenshotPath() {
        try {
            return Uri.fromFile(Utils.saveScreensShot(Utils.takeScreenShot(this)));
        } catch (Exception e) {
            return null;
        }
    }

    private void sendELDDebug() {
        // This only triggers the send; the user sees the outcome when a `SendDebugLog` event
        // reaches `onSendDebugEvent`.
        ElectronicDeviceManager.instance.getLoggingDevice().sendDebugLogs();
    }

    /**
     * `ThreadMode.MAIN` delivers the event on the main thread, where messages and errors can be
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendDebugEvent(SendDebugLog sendDebugLogEvent) {
        if (sendDebugLogEvent.getSuccess()) {
            showMessage(R.string.eld_log_activity_sending_eld_debug);
        } else {
            showError(R.string.eld_log_activity_eld_not_connected);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The presenter is cleaned and notifications unregistered before `super.onDestroy`, so
        // neither keeps calling into the destroyed activity.
        presenter.clean();
        ElectronicDeviceManager.instance.getNotification().unregister(this);
        super.onDestroy();
    }
    // endregion
}
