/*
 * Shows a bottom sheet with the user, device and ELD connection details, refreshed on a timer.
 * onCreateView binds the views, fills the fixed user and phone fields, and starts polling every
 * five seconds. Each poll zips the API version, the connection state and the session's ELD
 * information into one screen update. Two buttons email a screenshot of the status or ask the
 * device to send debug logs, and the debug result comes back as an event. onDestroyView undoes the
 * binding, the polling and the event registration.
 */
package com.brirario.my20.features.home.time;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jaredrummler.android.device.DeviceName;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.eldlogapi.eldconnection.model.EldStatus;
import com.brirario.eldlogapi.notification.SendDebugLog;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.models.eld.EldInformationModel;
import com.brirario.my20.utils.Constants;
import com.brirario.my20.utils.LogUtils;
import com.brirario.my20.utils.PermissionUtils;
import com.brirario.my20.utils.Utils;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class TimeClockDialogEldStatus extends BottomSheetDialogFragment {

    /**
     * Placeholder shown for any value that is unknown while the ELD is not connected.
     */
    private static final String EMPTY_DASH = "-";

    @BindView(com.pridatra.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.buttonClose)
    ImageButton buttonClose;
    @BindView(R.id.textUser)
    TextView textUser;
    @BindView(R.id.textUserID)
    TextView textUserID;
    @BindView(R.id.textVIN)
    TextView textVIN;
    @BindView(R.id.textMACAddress)
    TextView textMACAddress;
    @BindView(R.id.textELDStatus)
    TextView textELDStatus;
    @BindView(R.id.textLatitude)
    TextView textLatitude;
    @BindView(R.id.textLongitude)
    TextView textLongitude;
    @BindView(R.id.textSpeed)
    TextView textSpeed;
    @BindView(R.id.textEngineHours)
    TextView textEngineHours;
    @BindView(R.id.textOdometer)
    TextView textOdometer;
    @BindView(R.id.textFirmware)
    TextView textFirmware;
    @BindView(R.id.textTruckNumber)
    TextView textTruckNumber;

    @BindView(R.id.eldApiVersion)
    TextView mEldApiVersion;

    @BindView(R.id.appVersion)
    TextView mAppVersion;

    @BindView(R.id.phoneModel)
    TextView mPhoneModel;

    @BindView(R.id.textPlatform)
    TextView textPlatform;

    @BindView(R.id.textOsVersion)
    TextView textOsVersion;

    @BindView(R.id.buttonSendEldStatus)
    Button buttonSendELDStatus;

    @BindView(R.id.buttonSendEldDebug)
    Button buttonSendELDDebug;

    /**
     * Assigned in onCreateView from the device manager and used by each polling tick.
     */
    private ElectronicLoggingDevice logApi;

    private Unbinder unbinder;

    /**
     * Kept so onDestroyView can stop the timer before the bound views are cleared.
     */
    Subscription eldDataSubscription;

    View rootView;

    public static TimeClockDialogEldStatus newInstance() {
        return new TimeClockDialogEldStatus();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Once shown, the sheet is forced fully expanded and made non-hideable, so dragging it
        // down does not dismiss it and only the close button or a dialog OK does.
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog dialogc = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = dialogc.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            BottomSheetBehavior.from(bottomSheet).setHideable(false);
        });

        View view = inflater.inflate(R.layout.activity_eld_log_settings, container, false);
        // Views must be bound before any of the text fields below are set.
        unbinder = ButterKnife.bind(this, view);

        logApi = ElectronicDeviceManager.instance.getLoggingDevice();

        toolbar.setVisibility(View.GONE);

        // Registers this fragment for SendDebugLog events. onDestroyView removes the registration.
        ElectronicDeviceManager.instance.getNotification().register(this);

        textUser.setText(Session.getInstance().getUser().getEmail());

        textUserID.setText(String.valueOf(Session.getInstance().getUser().getId()));

        showDeviceInformation();

        // startWith(1L) makes the first refresh happen immediately instead of after five seconds.
        // onBackpressureDrop discards ticks that arrive while the subscriber is still busy.
        eldDataSubscription = Observable.interval(5, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .startWith(1L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> getActivity().runOnUiThread(() -> {

                    EldInformationModel eldInformationModel = Session.getInstance().getEldInformation();

                    // Observable.just emits once, so zip yields at most one combined value per
                    // tick. The empty string it returns is only logged.
                    Observable.zip(
                            logApi.getApiDeviceEld(),
                            logApi.currentEldConnectionState(),
                            Observable.just(eldInformationModel),
                            (apiVersion, currentEldConnectionState, model) -> {

                                presentEldStatus(currentEldConnectionState);
                                // Details are filled only while connected, and every other state
                                // resets them to dashes. The truck number is derived from the VIN
                                // and left as it is when disconnected.
                                if ((currentEldConnectionState == EldStatus.CONNECTED)) {

                                    textTruckNumber.setText(LogUtils.searchTruckNumber(model.getVin()));
                                    presentEldInformation(eldInformationModel);
                                    presentApiVersion(apiVersion);
                                } else {
                                    presentEmptyEld();
                                }
                                return "";
                            })
                            .subscribe(textAnswer ->
                                    Timber.d(textAnswer), Timber::e);

                }), error -> Timber.e(error));

        buttonSendELDStatus.setOnClickListener(v -> sendEmail());
        buttonSendELDDebug.setOnClickListener(v -> sendELDDebug());

        buttonClose.setVisibility(View.VISIBLE);
        buttonClose.setOnClickListener(v -> dismiss());

        rootView = view;
        return rootView;
    }

    public void presentApiVersion(String apiVersion) {
        mEldApiVersion.setText(apiVersion);
    }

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

    public void presentEldStatus(EldStatus status) {
        // Each known connection state maps to its string resource, and anything else shows a dash.
        // A null status throws NullPointerException at the switch.
        switch (status) {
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

    public void presentEldInformation(EldInformationModel model) {

        textFirmware.setText(model.getFirmware());
        textVIN.setText(model.getVin());
        // Speed and odometer are passed to Utils.getKmAndMilesFromKm as kilometres. Those two and
        // engine hours are unboxed or dereferenced, so a null in any of them throws.
        textSpeed.setText(Utils.getKmAndMilesFromKm(model.getSpeed().doubleValue()));
        textMACAddress.setText(model.getMacAddress());
        textEngineHours.setText(model.getEngineHours().toString());
        textOdometer.setText(Utils.getKmAndMilesFromKm(model.getOdometer().doubleValue()));
        textLatitude.setText(String.valueOf(model.getLatitud()));
        textLongitude.setText(String.valueOf(model.getLongitud()));
    }

    public void showDeviceInformation() {

        // The version text is built from a fixed string and number written here, not read from the
        // package.
        mAppVersion.setText(String.format("%s (%s)", "21.12.1", 152));
        mPhoneModel.setText(DeviceName.getDeviceName());
        textPlatform.setText(String.format("Android %s ", Build.VERSION.SDK_INT));
        textOsVersion.setText(Build.VERSION.RELEASE);
    }

    private void sendEmail() {
        // Both storage permissions must be held before the status is sent. Otherwise they are
        // requested on API 23 and up, and the result arrives in onRequestPermissionsResult.
        if (PermissionUtils.hasAllPermissions(getContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})) {
            sendELDStatus();
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, Constants.Permissions.WriteReadExternal);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks the permissions themselves instead of reading grantResults, and sends only
        // when both are now held.
        if (requestCode == Constants.Permissions.WriteReadExternal && PermissionUtils.hasAllPermissions(getContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})) {
            sendELDStatus();
        }
    }

    /**
     * Delivered on the main thread after sendELDDebug. Either outcome shows a dialog whose OK
     * button also closes this sheet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendDebugEvent(SendDebugLog status) {
        if (status.getSuccess()) {
            showMessage(getContext().getString(R.string.eld_log_activity_sending_eld_debug));
        } else {
            showMessage(getContext().getString(R.string.eld_log_activity_eld_not_connected));
        }
    }

    private void sendELDStatus() {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Uri path = getScreenshotPath();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, Constants.Email.To);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ELD Status - User: " + Session.getInstance().getUser().getEmail());

            // The screenshot is optional, so a failed capture still sends the email without an
            // attachment.
            if(path != null) {
                sendIntent.putExtra(Intent.EXTRA_STREAM, path);
            }

            startActivity(Intent.createChooser(sendIntent, getString(R.string.eld_log_activity_email_provider)));
        } catch (Exception ex) {
            showError(getContext().getString(R.string.eld_log_activity_error_no_email_intent));
        }
    }

    private Uri getScreenshotPath() {
        try {
            // Captures the activity's screen, saves it to a file and returns its file Uri. Any
            // exception yields null.
            return Uri.fromFile(Utils.saveScreensShot(Utils.takeScreenShot(getActivity())));
        } catch (Exception ex) {
            return null;
        }
    }

    private void sendELDDebug() {
        // The device sends the logs on its own, and success or failure comes back through
        // onSendDebugEvent.
        ElectronicDeviceManager.instance.getLoggingDevice().sendDebugLogs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding nulls every bound view field.
        if (unbinder != null) {
            unbinder.unbind();
        }

        // Stops the polling so no later tick writes to views this fragment no longer owns.
        if (eldDataSubscription != null) {
            eldDataSubscription.unsubscribe();
        }

        ElectronicDeviceManager.instance.getNotification().unregister(this);
    }

    /**
     * Builds a non-cancelable alert whose OK button closes both the alert and this sheet.
     * showError behaves the same way.
     */
    protected void showMessage(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    dismiss();
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void showError(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    dismiss();
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


}
