/*
 * Runs an over-the-air firmware update on a connected ELD device and shows its progress.
 * updateDialogIosix asks the user to confirm the target version and checks through Session that an
 * EldManager exists and that the last known status is Connected. It then starts the update with
 * fwUpdateCallback, which posts each text status message to the UI thread and, by matching
 * substrings, drives the progress view, the success dialog or an error message. The static
 * completed flag is shared by every instance and reset before each attempt, so errors that arrive
 * after a success are not shown.
 */
package com.brirario.my20.features.settings;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iosix.eldblelib.EldFirmwareUpdateCallback;
import com.iosix.eldblelib.EldManager;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.models.ELDStatus;
import com.brirario.my20.network.api.FirmwareService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.responses.FirmwareResponse;
import com.brirario.my20.utils.Constants;
import com.brirario.my20.utils.PermissionUtils;

import rx.Subscription;

import timber.log.Timber;

public class OTASettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.buttonMy20ELD01) Button buttonMy20ELD01;
    @BindView(R.id.buttonMy20ELD02) Button buttonMy20ELD02;
    /**
     * Kept so the callback can build the error text with the status inserted.
     */
    private Context context;
    View progressView;
    EldManager eldManager;
    TextView progressText;
    FirmwareService firmwareService;
    /**
     * Static, so its value is shared across instances and outlives a re-created activity;
     * updateDialogIosix resets it.
     */
    static boolean completed;
    /**
     * Holds the last uploaded count parsed from a progress message.
     */
    int currentValue;
    Subscription mApprovedFirmwareVersion;

    /**
     * Each branch returns or ends after handling, so a message is matched in the order progress,
     * completion, error, and messages matching none of these are ignored.
     */
    private EldFirmwareUpdateCallback fwUpdateCallback = new EldFirmwareUpdateCallback() {
        public void onUpdateNotification(final String status) {
            runOnUiThread(() -> {
                if(status.contains("Bytes Uploaded")){
                    try {
                        // the fourth word of a progress message is the uploaded count
                        String[] sValue = status.split(" ");
                        // If the status has fewer than four space-separated tokens, or the fourth
                        // is not an integer, the catch hides progress and shows a generic error
                        // unless the update has already completed.
                        currentValue = Integer.parseInt(sValue[3]);
                        progressText.setText(getString(R.string.settings_ota_activity_updating_firmware, currentValue));
                    } catch (Exception e) {
                        hideProgress();
                        if (!completed) {
                            showError(R.string.settings_ota_activity_error_ocurred);
                        }
                    }
                    return;
                }
                if (status.contains("Update completed")) {
                    // This is set before hiding progress, so any error message that follows the
                    // success is suppressed.
                    completed = true;
                    hideProgress();
                    showUpdateSuccessDialog();
                    return;
                }
                if (status.contains("Error downloading") || status.contains("Error processing")){
                    hideProgress();
                    if (!completed) {
                        showError(context.getString(R.string.settings_ota_activity_error_ocurred, status));
                    }
                }
            });
        }
    };

    public void updateDialogIosix(final FirmwareResponse firmwareResponse) {
        // This is the default target used when the response carries no approved version.
        String firmwareVersion = "227";
        if (firmwareResponse.getApprovedFirmwareVersion() != null)
            firmwareVersion = firmwareResponse.getApprovedFirmwareVersion();
        eldManager = Session.getInstance().getmEldManager();
        // Cleared for this attempt so that errors from the new update are shown.
        completed = false;
        final String finalFirmwareVersion = firmwareVersion;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.settings_ota_activity_message, finalFirmwareVersion));
        builder.setPositiveButton(getResources().getString(R.string.settings_ota_activity_update_action), (dialog, which) -> {
            if (eldManager != null && Session.getInstance().getLastKnownELDStatus().equals(ELDStatus.Connected)) {
                Timber.d("Firmware version: " + eldManager.GetFirmwareVersion() + "\r\n");
                // Both versions are compared as integers. For example, device 5 with target 6
                // starts the update, while device 6 with target 6, or any target of 1 or below,
                // shows the up-to-date message.
                if (Integer.parseInt(eldManager.GetFirmwareVersion()) != Integer.parseInt(finalFirmwareVersion) && Integer.parseInt(finalFirmwareVersion) > 1) {
                    eldManager.StartUpdate(fwUpdateCallback, finalFirmwareVersion);
                    // The progress view shows a downloading message until the callback reports
                    // uploaded bytes.
                    showProgress();
                    progressText.setText(R.string.settings_ota_activity_downloading_firmware);
                } else {
                    showMessage(R.string.settings_ota_activity_up_to_date);
                }
            } else {
                // This is reached when no manager is held or the device is not Connected.
                showError(R.string.settings_ota_activity_eld_not_connected);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.settings_ota_activity_cancel_action), (dialog, which) -> { });
        builder.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ota_settings);
        context = this;
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.settings_ota_activity_activity_title);
        }
        // progressView comes from BaseActivity, and its textProgress child is reused for every
        // status line, with up to three lines allowed.
        progressView = getProgressView();
        progressText = progressView.findViewById(R.id.textProgress);
        progressText.setMaxLines(3);
        buttonMy20ELD02.setOnClickListener(view -> requestPermission());
        firmwareService = ServiceFactory.createService(FirmwareService.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow closes the screen, and the call then falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateIOSIX() {
    }

    private void requestPermission() {
        // When both storage permissions are already held, updateIOSIX runs at once. Otherwise the
        // permissions are requested under the Constants.Permissions.WriteReadExternal request
        // code. requestPermissions exists only from API 23, so below that level nothing is
        // requested.
        if (PermissionUtils.hasAllPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE })) {
            updateIOSIX();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, Constants.Permissions.WriteReadExternal);
        }
    }

    private void showUpdateSuccessDialog() {
        // The OK button has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.settings_ota_activity_eld_update_title)
                .setMessage(R.string.settings_ota_activity_eld_update_completed)
                .setPositiveButton(R.string.action_ok, null)
                .show();
    }
}
