/*
 * Runs the ELD firmware update screen. A button press first makes sure storage read and write
 * permissions are held, then asks the presenter whether the ELD is connected. The presenter
 * answers with a not-connected error, an up-to-date message, or a dialog offering the approved
 * firmware; that dialog's confirm button starts the update. Progress, completion and cancellation
 * arrive as events on the device manager's notification bus, which the activity joins in onCreate
 * and leaves in onDestroy. While resumed, the activity holds the FWUpdateManager update lock, and
 * it resets that lock on pause and destroy.
 */
package com.brirario.my20.features.settings.ota;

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

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.notification.UpdateCancelled;
import com.brirario.eldlogapi.notification.UpdateCompleted;
import com.brirario.eldlogapi.notification.UpdateStarted;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.common.manager.FWUpdateManager;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.network.responses.FirmwareResponse;
import com.brirario.my20.utils.Constants;
import com.brirario.my20.utils.PermissionUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class OTAActivity extends BaseActivity implements OTAContract.View {

    OTAContract.Presenter presenter;
    /**
     * Text line inside the progress view; it shows the updating message with the progress value.
     */
    TextView progressText;
    View progressView;

    @BindView(com.pridatra.R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.buttonMy20ELD02)
    Button buttonMy20ELD02;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ota_settings);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.settings_ota_activity_activity_title);
        }
        // Register for firmware update events
        ElectronicDeviceManager.instance.getNotification().register(this);

        // The progress view comes from BaseActivity. Its text line is allowed up to four lines for
        // the update messages.
        progressView = getProgressView();
        progressText = progressView.findViewById(R.id.textProgress);
        progressText.setMaxLines(4);
        // The presenter gets a repository bound to the device manager's logging device and to the
        // Session singleton.
        this.presenter = new OTAPresenter(this, OTAFactory.createOTARepository(), Session.getInstance());

        // The button only triggers the permission check, so nothing reaches the presenter until
        // storage permissions are held.
        buttonMy20ELD02.setOnClickListener(view -> { checkPermissions(); });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showDialogUpdateFirmware(FirmwareResponse fwDetails) {

        // Used as the firmware name when the response carries no approved version. The same name
        // is shown in the message and passed to the update.
        String firmwareName = "227"; // Default
        if ( fwDetails.getApprovedFirmwareVersion() != null)
            firmwareName = fwDetails.getApprovedFirmwareVersion();
        // Copied into an effectively final local so the button lambda can capture it.
        String selectedFirmware = firmwareName;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.settings_ota_activity_message, firmwareName));
        builder.setPositiveButton(getResources().getString(R.string.settings_ota_activity_update_action), (dialog, which) -> {
            presenter.updateEldFirmware(selectedFirmware);
        });
        // Cancel only closes the dialog and starts nothing.
        builder.setNegativeButton(getResources().getString(R.string.settings_ota_activity_cancel_action), (dialog, which) -> {
        });
        builder.show();
    }

    @Override
    public void eldNotConnected() {
        this.showError(R.string.settings_ota_activity_eld_not_connected);
    }

    @Override
    public void eldUpToDate() {
        this.showMessage(R.string.settings_ota_activity_up_to_date);
    }

    /**
     * Storage read and write permissions must be granted before the ELD check runs. If they are
     * not, a request is made and the check runs once they are granted.
     */
    private void checkPermissions() {
        if (PermissionUtils.hasAllPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"})) {
            presenter.checkIfEldIsConnected();
        } else {
            // Runtime permission requests exist only from API 23. On older versions nothing more
            // happens here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"}, Constants.Permissions.WriteReadExternal);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled. The permissions are checked again rather than
        // read from grantResults, so a partial grant does not start the connection check.
        if (requestCode == Constants.Permissions.WriteReadExternal && PermissionUtils.hasAllPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"})) {
            presenter.checkIfEldIsConnected();
        }
    }

    @Override
    public void showUpdateSuccessDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.settings_ota_activity_eld_update_title)
                .setMessage(R.string.settings_ota_activity_eld_update_completed)
                .setCancelable(false).setCancelable(false)
                .setPositiveButton(R.string.action_ok, null)
                .show();
    }

    @Override
    public void showUpdateFailedDialog(String error) {
        new AlertDialog.Builder(this).setTitle(R.string.settings_ota_activity_eld_update_title)
                .setMessage(getString(R.string.settings_ota_activity_error_ocurred, error))
                .setCancelable(false)
                .setPositiveButton(R.string.action_ok, null)
                .show();
    }

    @Override
    public void updateProgress(Integer progress) {
        // The progress value is passed as the format argument of the updating-firmware string.
        progressText.setText(getString(R.string.settings_ota_activity_updating_firmware, progress));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStarted(UpdateStarted updateStarted) {
        Timber.d("onUpdateStarted");
        // runOnUiThread runs the block at once when already on the UI thread, and posts it
        // otherwise.
        runOnUiThread(() -> {
            progressText.setText(getString(R.string.settings_ota_activity_updating_firmware, updateStarted.getProgress()));
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCompleted(UpdateCompleted updateCompleted) {
        Timber.d("onUpdateCompleted");
        // On completion the progress view is hidden, success is shown, and the presenter
        // disconnects the ELD.
        runOnUiThread(() -> {
            hideProgress();
            showUpdateSuccessDialog();
            presenter.disconnectFromEld();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCancelled(UpdateCancelled updateCancelled) {
        Timber.d("onUpdateCancelled");
        // The cancellation's error text is put into the failure dialog. Unlike completion, no
        // disconnect is requested here.
        runOnUiThread(() -> {
            hideProgress();
            showUpdateFailedDialog(updateCancelled.getError());
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus before cleaning the presenter, so no more update events reach
        // this activity once it is being destroyed.
        ElectronicDeviceManager.instance.getNotification().unregister(this);
        this.presenter.clean();
        // The lock is reset here as well as in onPause, matching the lockUpdate taken in onResume.
        FWUpdateManager.INSTANCE.resetForceUpdateLock();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        FWUpdateManager.INSTANCE.resetForceUpdateLock();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Holds the FWUpdateManager update lock while this screen is in front. onPause and
        // onDestroy reset it.
        FWUpdateManager.INSTANCE.lockUpdate();
        super.onResume();
    }
}
